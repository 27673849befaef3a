/*
 * Channel record read from the server; title and link have no setters and are only read by the
 * app.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

/**
 * A TV channel: its name and the page that plays it.
 */
public class ChannelLink extends BaseEntity {
    private String title;
    private String link;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}

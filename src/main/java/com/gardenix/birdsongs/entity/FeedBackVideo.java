/*
 * Report record that is only written: the setters fill it, and it is posted as the body of
 * addFeedBackVideo, with source a Pointer naming the reported server object.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.entity.base.Pointer;

/**
 * A report about one video source: the source, the reason picked and an optional contact.
 */
public class FeedBackVideo extends BaseEntity {
    private Pointer source;
    private String reason;
    private String contact;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSource(Pointer source) {
        this.source = source;
    }
}

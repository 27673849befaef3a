/*
 * Pairs a user id string with one VideoAlbum on top of BaseEntity, with plain accessors and no
 * checks between the two.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

public class VideoCollect extends BaseEntity {
    private String userId;
    private VideoAlbum collectVideo;

    public VideoAlbum getCollectVideo() {
        return collectVideo;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the given album reference itself, so later changes to that object show through here.
     */
    public void setCollectVideo(VideoAlbum collectVideo) {
        this.collectVideo = collectVideo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

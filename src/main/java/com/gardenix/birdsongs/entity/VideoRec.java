/*
 * One recommended album with the title of its section and an integer recTitleSort, on top of
 * BaseEntity, with plain accessors.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

public class VideoRec extends BaseEntity {
    private VideoAlbum video;
    /**
     * A plain int defaulting to 0; this class neither compares nor sorts by it.
     */
    private int recTitleSort;
    private String recTitle;


    public String getRecTitle() {
        return recTitle;
    }

    public int getRecTitleSort() {
        return recTitleSort;
    }

    public VideoAlbum getVideo() {
        return video;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public void setRecTitleSort(int recTitleSort) {
        this.recTitleSort = recTitleSort;
    }

    public void setVideo(VideoAlbum video) {
        this.video = video;
    }
}

/*
 * Groups albums under one recType and orders groups by recTitleSort ascending through compareTo,
 * so sorting a list of groups puts smaller numbers first.
 */
package com.gardenix.birdsongs.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoRecGroup implements Serializable, Comparable<VideoRecGroup> {
    private String recType;
    private int recTitleSort;
    /**
     * Null until setVideos is called; the given list is stored without copying.
     */
    private ArrayList<VideoAlbum> videos;

    @Override
    public int compareTo(VideoRecGroup o) {
        // Integer.compare avoids the overflow that subtraction could cause; with sorts 2 and 5 the
        // result is negative, so 2 comes first, and groups with equal sorts compare as 0 whatever
        // their recType.
        return Integer.compare(getRecTitleSort(), o.getRecTitleSort());
    }

    public int getRecTitleSort() {
        return recTitleSort;
    }

    public String getRecType() {
        return recType;
    }

    public ArrayList<VideoAlbum> getVideos() {
        return videos;
    }

    public void setRecTitleSort(int recTitleSort) {
        this.recTitleSort = recTitleSort;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public void setVideos(ArrayList<VideoAlbum> videos) {
        this.videos = videos;
    }
}

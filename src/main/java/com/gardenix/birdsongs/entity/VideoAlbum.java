/*
 * Album record read from the server; its text fields are shown as they arrive and its year is
 * turned into display text. Identity rests on objectId alone, overriding BaseEntity's comparison,
 * which also includes the timestamps. As a result, an album fetched twice at different update
 * times still counts as one in sets and in list lookups.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

/**
 * One title. type is the category ("电影", "电视剧", "综艺", "动漫"), subType its genre; isAlbum marks a
 * title with several episodes. Equal objectIds mean the same album.
 */
public class VideoAlbum extends BaseEntity {
    private String title;
    private String type;
    private String subType;
    private String area;
    private int year;
    private String director;
    private String actors;
    private String desc;
    private String image;
    private boolean isAlbum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two albums without an objectId are never equal unless they are the same instance.
        return getObjectId() != null && getObjectId().equals(((VideoAlbum) o).getObjectId());
    }

    public String getActors() {
        return actors;
    }

    public String getArea() {
        return area;
    }

    public String getDesc() {
        return desc;
    }

    public String getDirector() {
        return director;
    }

    public String getImage() {
        return image;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * An unset year (0) gives "".
     */
    public String getYearStr() {
        return year > 0 ? String.valueOf(year) : "";
    }

    @Override
    public int hashCode() {
        // A null objectId hashes to 0, which keeps hashCode consistent with equals for id-less
        // albums.
        return getObjectId() == null ? 0 : getObjectId().hashCode();
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    @Override
    public String toString() {
        return "VideoAlbum{" +
                "objectId=" + getObjectId() +
                ", title=" + title +
                '}';
    }
}

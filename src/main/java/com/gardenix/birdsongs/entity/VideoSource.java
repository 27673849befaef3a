/*
 * Describes one playable source of an album: the platform name, the play URL and an albumIndex.
 * compareTo orders sources by albumIndex from high to low. equals and hashCode combine
 * BaseEntity's equality with all three fields, so two sources match only when the base fields,
 * platform, URL and index all agree.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

import java.util.Objects;

public class VideoSource extends BaseEntity implements Comparable<VideoSource> {
    private String detailSrcPlat;
    private String playUrl;
    private int albumIndex;

    @Override
    public int compareTo(VideoSource o) {
        // The other object's index comes first, which reverses the order: indices 1, 3, 2 sort as
        // 3, 2, 1.
        return Integer.compare(o.getAlbumIndex(), getAlbumIndex());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VideoSource that = (VideoSource) o;
        return albumIndex == that.albumIndex &&
                Objects.equals(detailSrcPlat, that.detailSrcPlat) &&
                Objects.equals(playUrl, that.playUrl);
    }

    public int getAlbumIndex() {
        return albumIndex;
    }

    public String getDetailSrcPlat() {
        return detailSrcPlat;
    }

    public String getDetailSrcPlatStr() {
        // Prepends a fixed display label to the platform name; a null platform gives the label
        // followed by "null".
        return "资源: " + detailSrcPlat;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, including BaseEntity's hash, so equal
        // sources land in the same bucket.
        return Objects.hash(super.hashCode(), detailSrcPlat, playUrl, albumIndex);
    }

    public void setAlbumIndex(int albumIndex) {
        this.albumIndex = albumIndex;
    }

    public void setDetailSrcPlat(String detailSrcPlat) {
        this.detailSrcPlat = detailSrcPlat;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        // Shows only the index and URL; the platform name is left out of the text.
        return "VideoSource{" +
                "albumIndex='" + albumIndex + '\'' +
                ", playUrl=" + playUrl +
                '}';
    }
}

/*
 * Records a video album together with the source chosen for it and a playback position. Equality
 * and hashing look only at the video, so two records for the same album count as one entry in a
 * HashSet, or for list indexOf and remove, even when their sources or positions differ.
 */
package com.gardenix.birdsongs.entity;

import java.io.Serializable;
import java.util.Objects;

public class VideoHistory implements Serializable {
    private VideoAlbum video;
    private VideoSource source;

    /**
     * Starts at 0 and changes only through setPosition; this class sets no unit for it.
     */
    private long position;

    public VideoHistory(VideoAlbum video, VideoSource source) {
        this.video = video;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoHistory that = (VideoHistory) o;
        // Source and position are ignored: records (A, s1, 10) and (A, s2, 500) are equal.
        return Objects.equals(video, that.video);
    }

    public long getPosition() {
        return position;
    }

    public VideoSource getSource() {
        return source;
    }

    public VideoAlbum getVideo() {
        return video;
    }

    @Override
    public int hashCode() {
        return Objects.hash(video);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSource(VideoSource source) {
        this.source = source;
    }

    public void setVideo(VideoAlbum video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "VideoHistory{" +
                "video=" + video +
                ", source=" + source +
                ", position=" + position +
                '}';
    }
}

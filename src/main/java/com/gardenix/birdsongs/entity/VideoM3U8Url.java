/*
 * Wraps a video album and one of its sources as a download entry for the m3u8 downloader library's
 * M3U8Url type, taking the URL from the source on each getUrl call. Equality and hashing use both
 * video and source, so one album from two sources gives two distinct entries. isMp4 is a flag that
 * callers set; it is false by default.
 */
package com.gardenix.birdsongs.entity;

import java.util.Objects;

import jaygoo.library.m3u8downloader.bean.M3U8Url;

public class VideoM3U8Url extends M3U8Url {
    private VideoAlbum video;
    private VideoSource source;
    private boolean isMp4;

    public VideoM3U8Url(VideoAlbum video, VideoSource source) {
        this.video = video;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoM3U8Url that = (VideoM3U8Url) o;
        return Objects.equals(video, that.video) && Objects.equals(source, that.source);
    }

    public VideoSource getSource() {
        return source;
    }

    @Override
    public String getUrl() {
        // Reads the current source each time, so setSource changes the URL; a null source throws
        // NullPointerException here.
        return source.getPlayUrl();
    }

    public VideoAlbum getVideo() {
        return video;
    }

    @Override
    public int hashCode() {
        return Objects.hash(video, source);
    }

    public boolean isMp4() {
        return isMp4;
    }

    public void setMp4(boolean mp4) {
        isMp4 = mp4;
    }

    public void setSource(VideoSource source) {
        this.source = source;
    }

    public void setVideo(VideoAlbum video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "VideoDownloadInfo{" +
                "video=" + video +
                ", source=" + source +
                '}';
    }
}

// Stand-in for the m3u8downloader library: one download task. State: 0 none, -1 waiting,
// 1 preparing, 2 downloading, 3 done, 4 error, 5 paused, 6 storage full. Tasks are equal when
// their URLs are equal.
package jaygoo.library.m3u8downloader.bean;

import java.util.Locale;
import java.util.Objects;

public class M3U8Task<T extends M3U8Url> {
    private T url;
    private volatile int state;
    private volatile float progress;
    private volatile long speed;
    private volatile long totalSize;
    private boolean mp4;
    private int mp4Id;
    private M3U8 m3u8;

    public M3U8Task(T url) {
        this.url = url;
    }

    public T getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Fraction done, 0 to 1.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSpeed(long bytesPerSecond) {
        this.speed = bytesPerSecond;
    }

    public String getFormatSpeed() {
        return formatSize(speed) + "/s";
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Empty while the size is not known.
     */
    public String getFormatTotalSize() {
        return totalSize > 0 ? formatSize(totalSize) : "";
    }

    public boolean isMp4() {
        return mp4;
    }

    public int getMp4Id() {
        return mp4Id;
    }

    public void setMp4Id(int mp4Id) {
        this.mp4 = true;
        this.mp4Id = mp4Id;
    }

    public void setM3U8(M3U8 m3u8) {
        this.m3u8 = m3u8;
    }

    /**
     * A copy of the state at this moment, without the playlist.
     */
    public M3U8Task<T> copy() {
        M3U8Task<T> task = new M3U8Task<>(url);
        task.state = state;
        task.progress = progress;
        task.speed = speed;
        task.totalSize = totalSize;
        task.mp4 = mp4;
        task.mp4Id = mp4Id;
        return task;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / 1024f / 1024f);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof M3U8Task && Objects.equals(url, ((M3U8Task<?>) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}

// Stand-in for the m3u8downloader library: EventBus event posted on every change of a download
// task, carrying a snapshot of the task and, for failures, the error message.
package jaygoo.library.m3u8downloader.bean;

public class DownloadListenerEvent {
    private final M3U8Task task;
    private final String message;

    public DownloadListenerEvent(M3U8Task task, String message) {
        this.task = task;
        this.message = message;
    }

    public M3U8Task getTask() {
        return task;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for the m3u8downloader library's download manager: fetches an m3u8 playlist and its
// segments on a small thread pool into MUtils.getVideoDir() (the local playlist plays the local segments), hands
// mp4 files to FileDownloader, and posts a DownloadListenerEvent on EventBus at every change.
package jaygoo.library.m3u8downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;
import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.M3U8Url;
import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8Downloader {
    private static final int WAITING = -1, PREPARING = 1, DOWNLOADING = 2, SUCCESS = 3, ERROR = 4, PAUSE = 5, NO_SPACE = 6;
    private static final M3U8Downloader INSTANCE = new M3U8Downloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "m3u8-download");
        thread.setDaemon(true);
        return thread;
    });
    private final List<M3U8Task<?>> tasks = new ArrayList<>();
    private final Map<M3U8Task<?>, Job> jobs = new HashMap<>();

    public static M3U8Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts downloading url and returns its task (null for an empty URL). A running task is
     * paused instead unless onlyStart is set; a finished one is returned as done.
     */
    public synchronized <T extends M3U8Url> M3U8Task<T> download(T url, boolean onlyStart) {
        if (url == null || url.getUrl() == null || url.getUrl().isEmpty()) {
            return null;
        }
        M3U8Task<T> task = getTask(url);
        if (task == null) {
            task = new M3U8Task<>(url);
            tasks.add(task);
        }
        if (MUtils.isDownloaded(url.getUrl())) {
            task.setState(SUCCESS);
            task.setProgress(1);
            return task;
        }
        int state = task.getState();
        if (state == WAITING || state == PREPARING || state == DOWNLOADING) {
            if (!onlyStart) {
                pause(task);
            }
            return task;
        }
        if (MUtils.isMp4(url.getUrl())) {
            startMp4(task);
        } else {
            Job job = new Job(task);
            jobs.put(task, job);
            report(job, task, WAITING, null);
            executor.execute(job);
        }
        return task;
    }

    /**
     * The task of this URL known since start, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends M3U8Url> M3U8Task<T> getTask(T url) {
        int index = tasks.indexOf(new M3U8Task<>(url));
        return index == -1 ? null : (M3U8Task<T>) tasks.get(index);
    }

    /**
     * Pauses the download of this task (an equal one is enough).
     */
    public synchronized void pause(M3U8Task task) {
        int index = tasks.indexOf(task);
        if (index == -1) {
            return;
        }
        M3U8Task<?> known = tasks.get(index);
        if (known.isMp4()) {
            FileDownloader.getImpl().pause(known.getMp4Id());
            return;
        }
        Job job = jobs.remove(known);
        if (job != null) {
            job.stopped = true;
            report(null, known, PAUSE, null);
        }
    }

    /**
     * Stops the task and deletes its files; onDeleted (may be null) runs afterwards.
     */
    public void cancelAndDelete(M3U8Task task, Runnable onDeleted) {
        synchronized (this) {
            tasks.remove(task);
            Job job = jobs.remove(task);
            if (job != null) {
                job.stopped = true;
            }
        }
        String path = task.getUrl() == null || task.getUrl().getUrl() == null ? null : MUtils.getSaveFilePath(task.getUrl().getUrl());
        if (path != null) {
            if (task.isMp4()) {
                FileDownloader.getImpl().clear(task.getMp4Id(), path);
            }
            File file = new File(path);
            deleteAll(task.isMp4() ? file : file.getParentFile());
        }
        if (onDeleted != null) {
            onDeleted.run();
        }
    }

    /**
     * Local path of the download of this URL (it exists once the download is done).
     */
    public String getM3U8Path(String url) {
        return MUtils.getSaveFilePath(url);
    }

    private void startMp4(M3U8Task<?> task) {
        BaseDownloadTask download = FileDownloader.getImpl().create(task.getUrl().getUrl())
                .setPath(MUtils.getSaveFilePath(task.getUrl().getUrl()))
                .setCallbackProgressMinInterval(300)
                .setListener(new Mp4Listener(task));
        task.setMp4Id(download.getId());
        task.setState(WAITING);
        download.start();
    }

    /**
     * Sets the state and posts a snapshot, unless the job was stopped or the task deleted.
     */
    private boolean report(Job job, M3U8Task<?> task, int state, String message) {
        M3U8Task<?> snapshot;
        synchronized (this) {
            if (job != null ? job.stopped : !tasks.contains(task)) {
                return false;
            }
            task.setState(state);
            snapshot = task.copy();
        }
        EventBus.getDefault().post(new DownloadListenerEvent(snapshot, message));
        return true;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private class Mp4Listener extends FileDownloadListener {
        private final M3U8Task<?> task;

        Mp4Listener(M3U8Task<?> task) {
            this.task = task;
        }

        @Override
        protected void pending(BaseDownloadTask download, int soFar, int total) {
            report(null, task, WAITING, null);
        }

        @Override
        protected void connected(BaseDownloadTask download, String etag, boolean isContinue, int soFar, int total) {
            task.setTotalSize(download.getLargeFileTotalBytes());
            report(null, task, PREPARING, null);
        }

        @Override
        protected void progress(BaseDownloadTask download, int soFar, int total) {
            long size = download.getLargeFileTotalBytes();
            task.setProgress(size > 0 ? (float) download.getLargeFileSoFarBytes() / size : 0);
            task.setSpeed(download.getSpeed() * 1024L);
            task.setTotalSize(size);
            report(null, task, DOWNLOADING, null);
        }

        @Override
        protected void completed(BaseDownloadTask download) {
            task.setProgress(1);
            task.setTotalSize(new File(download.getTargetFilePath()).length());
            report(null, task, SUCCESS, null);
        }

        @Override
        protected void paused(BaseDownloadTask download, int soFar, int total) {
            report(null, task, PAUSE, null);
        }

        @Override
        protected void error(BaseDownloadTask download, Throwable e) {
            report(null, task, ERROR, String.valueOf(e.getMessage()));
        }

        @Override
        protected void warn(BaseDownloadTask download) {
            // the same file is already being downloaded
        }
    }

    /**
     * Downloads one playlist: segments that are already on disk are kept, so a resumed task goes on
     * where it stopped.
     */
    private class Job implements Runnable {
        private final M3U8Task<?> task;
        private volatile boolean stopped;

        Job(M3U8Task<?> task) {
            this.task = task;
        }

        @Override
        public void run() {
            String url = task.getUrl().getUrl();
            String path = MUtils.getSaveFilePath(url);
            try {
                if (path == null) {
                    throw new IOException("no download folder");
                }
                if (!report(this, task, PREPARING, null)) {
                    return;
                }
                M3U8 m3u8 = new M3U8(url, new String(fetch(url), StandardCharsets.UTF_8));
                for (int depth = 0; m3u8.isMaster() && !m3u8.getSegments().isEmpty() && depth < 3; depth++) {
                    String variant = m3u8.getSegments().get(0);
                    m3u8 = new M3U8(variant, new String(fetch(variant), StandardCharsets.UTF_8));
                }
                task.setM3U8(m3u8);
                File dir = new File(path).getParentFile();
                dir.mkdirs();
                List<String> segments = m3u8.getSegments();
                long start = System.currentTimeMillis();
                long fetched = 0;
                long size = 0;
                for (int i = 0; i < segments.size(); i++) {
                    File file = new File(dir, i + ".ts");
                    if (!file.isFile()) {
                        fetched += fetch(segments.get(i), file);
                        if (stopped) {
                            return;
                        }
                    }
                    size += file.length();
                    task.setProgress((i + 1f) / segments.size());
                    task.setSpeed(fetched * 1000 / Math.max(1, System.currentTimeMillis() - start));
                    task.setTotalSize(size * segments.size() / (i + 1));
                    if (!report(this, task, DOWNLOADING, null)) {
                        return;
                    }
                }
                File tmp = new File(dir, "index.m3u8.tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    out.write(m3u8.toLocalPlaylist().getBytes(StandardCharsets.UTF_8));
                }
                synchronized (M3U8Downloader.this) {
                    if (stopped || !tmp.renameTo(new File(path))) {
                        return;
                    }
                    jobs.remove(task);
                }
                task.setTotalSize(size);
                report(this, task, SUCCESS, null);
            } catch (Exception e) {
                File folder = MUtils.getVideoDir();
                boolean full = folder != null && folder.getUsableSpace() < 1024 * 1024;
                synchronized (M3U8Downloader.this) {
                    if (jobs.get(task) == this) {
                        jobs.remove(task);
                    }
                }
                report(this, task, full ? NO_SPACE : ERROR, String.valueOf(e.getMessage()));
            }
        }

        private byte[] fetch(String url) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(url, out);
            return out.toByteArray();
        }

        /**
         * Writes url to file through a temporary file; returns the bytes read.
         */
        private long fetch(String url, File file) throws IOException {
            File tmp = new File(file.getPath() + ".tmp");
            long count;
            try (OutputStream out = new FileOutputStream(tmp)) {
                count = copy(url, out);
            }
            if (stopped || !tmp.renameTo(file)) {
                tmp.delete();
            }
            return count;
        }

        private long copy(String url, OutputStream out) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                long count = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream()) {
                    for (int n; !stopped && (n = in.read(buffer)) != -1; count += n) {
                        out.write(buffer, 0, n);
                    }
                }
                return count;
            } finally {
                connection.disconnect();
            }
        }
    }
}

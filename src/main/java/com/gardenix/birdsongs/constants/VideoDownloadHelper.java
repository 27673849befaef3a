/*
 * Keeps a JSON record file of M3U8 download tasks in the download directory and passes those tasks
 * to M3U8Downloader. Each record method reads the whole file through get(), parses it with Gson
 * into a task list, changes the list and writes it all back through save(). The methods that do
 * this are synchronized on the singleton, so one read-change-write cycle cannot interleave with
 * another. If the constructor cannot set up the file, downloadInfoFile stays null and the record
 * methods return false, null or an empty result. pauseDownloading and startAll take the list from
 * getDownloadList and hand each task to the downloader.
 */
package com.gardenix.birdsongs.constants;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gardenix.birdsongs.activity.BaseActivity;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoM3U8Url;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;

public class VideoDownloadHelper {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile VideoDownloadHelper instance;

    /**
     * Stays null when the download directory is missing or the file cannot be created, and every
     * record method checks for that.
     */
    private File downloadInfoFile;

    private static final String KEY = "list";

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two threads from each creating one.
     */
    public static VideoDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadHelper.class) {
                if (instance == null) {
                    instance = new VideoDownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "[]" when there is no file, the file is empty or reading fails, so that callers
     * parse an empty list.
     */
    private synchronized String get() {
        String res = "[]";
        if (downloadInfoFile != null) {
            try {
                FileInputStream fis = new FileInputStream(downloadInfoFile);
                // The buffer is sized from available(), so a single read() is meant to take in the
                // whole file.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                // A freshly created empty file leaves res as "[]", so Gson parses it to an empty
                // list rather than null.
                if (buffer.length > 0) {
                    res = new String(buffer, StandardCharsets.UTF_8);
                }
                return res;
            } catch (Exception e) {
            }
        }

        return res;
    }

    /**
     * Replaces the whole file with the given list, and write errors are swallowed, so the caller
     * gets no signal if this fails.
     */
    private synchronized void save(ArrayList<M3U8Task<VideoM3U8Url>> data) {
        if (downloadInfoFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(downloadInfoFile);
            // M3U8 data and "desc" fields are not written to the file
            ExclusionStrategy strategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Drops any field whose declared type is M3U8, so only the task wrapper and
                    // its URL object are persisted.
                    if (M3U8.class.equals(f.getDeclaredClass())) {
                        return true;
                    }
                    if ("desc".equals(f.getName())) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            byte[] buffer = new GsonBuilder().setExclusionStrategies(strategy).create().toJson(data).getBytes(StandardCharsets.UTF_8);
            fos.write(buffer);
            fos.close();
            return;
        } catch (Exception e) {
        }
    }

    /**
     * 初始化
     */
    private VideoDownloadHelper() {
        try {
            // Creates an empty downloadInfo.json on first use; get() then reads it as "[]".
            File downloadDir = FileUtils.getDownloadDir();
            if (downloadDir != null) {
                File file = new File(downloadDir, "downloadInfo.json");
                if (!file.exists()) {
                    file.createNewFile();
                    Log.i("DDD", "first use VideoDownloadHelper in sdcard");
                }
                downloadInfoFile = file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载
     */
    public synchronized boolean download(BaseActivity activity, VideoAlbum album, VideoSource source) {
        if (downloadInfoFile == null) {
            activity.showToast("初始化失败，请尝试 重新打开软件 或 卸卸载重装");
            return false;
        }
        if (album == null || source == null) {
            activity.showToast("视频信息获取失败，请换一个资源尝试");
            return false;
        }
        if (source.getPlayUrl() == null) {
            activity.showToast("视频播放地址获取失败，请换一个资源尝试");
            return false;
        }

        // A task is obtained from M3U8Downloader for this album and source. A null result aborts
        // before the record file is touched.
        VideoM3U8Url url = new VideoM3U8Url(album, source);
        // The downloader is asked for a task first, so a refusal leaves the record file untouched.
        M3U8Task<VideoM3U8Url> curTask = M3U8Downloader.getInstance().download(url, false);
        if (curTask == null) {
            activity.showToast("下载任务创建失败，请重新尝试");
            return false;
        }
        String dataStr = get();
        ArrayList<M3U8Task<VideoM3U8Url>> data = new Gson()
                .fromJson(dataStr, new TypeToken<ArrayList<M3U8Task<VideoM3U8Url>>>() {
                }.getType());
        // Null comes from a record file that holds no list. The list is started fresh and the bad
        // content is overwritten by save.
        if (data == null) {
            data = new ArrayList<>();
            activity.showToast("下载记录有错误数据");
        }
        // contains relies on M3U8Task.equals, so a task equal to one already stored is not added
        // twice, but the file is still rewritten.
        if (!data.contains(curTask)) {
            data.add(curTask);
        }
        save(data);
        Log.i("DDD", "download: " + source);
        return true;
    }

    /**
     * 删除下载
     */
    public synchronized void delete(M3U8Task obj) {
        if (downloadInfoFile == null) {
            return;
        }
        // The downloader cancels and deletes the task before its record is removed from the file.
        M3U8Downloader.getInstance().cancelAndDelete(obj, null);
        String dataStr = get();
        ArrayList<M3U8Task<VideoM3U8Url>> data = new Gson()
                .fromJson(dataStr, new TypeToken<ArrayList<M3U8Task<VideoM3U8Url>>>() {
                }.getType());
        // remove matches by equals, so the removed record need not be the same object that was
        // passed in.
        data.remove(obj);
        save(data);
        Log.i("DDD", "deleteDownload: " + obj);
    }

    /**
     * 查看该资源的播放地址是否有状态为 3 的下载任务
     */
    public synchronized boolean hasDownload(VideoSource source) {
        if (downloadInfoFile == null) {
            return false;
        }
        if (source == null) {
            return false;
        }
        ArrayList<M3U8Task> downloadList = getDownloadList();
        if (CollectionUtils.isEmpty(downloadList)) {
            return false;
        }
        // Only records whose stored URL equals the source's play URL are checked, and any one of
        // them in state 3 is enough for true.
        for (M3U8Task item : downloadList) {
            if (item.getUrl() != null && item.getUrl().getUrl() != null && item.getUrl().getUrl().equals(source.getPlayUrl())) {
                if (item.getState() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取一个下载任务
     */
    public synchronized M3U8Task getDownload(final VideoAlbum album, final VideoSource source) {
        if (downloadInfoFile == null) {
            return null;
        }
        // A task built only as a lookup key, so that indexOf can find the stored record by equals.
        M3U8Task<VideoM3U8Url> task = new M3U8Task<>(new VideoM3U8Url(album, source));
        String dataStr = get();
        ArrayList<M3U8Task<VideoM3U8Url>> data = new Gson()
                .fromJson(dataStr, new TypeToken<ArrayList<M3U8Task<VideoM3U8Url>>>() {
                }.getType());
        if (data != null) {
            int index = data.indexOf(task);
            if (index != -1) {
                // Returns the stored copy, which carries the persisted fields rather than the
                // fresh key's defaults.
                return data.get(index);
            }
        }
        return null;
    }

    /**
     * Not synchronized itself; only the list read goes through the lock, and the pause calls run
     * outside it.
     */
    public void pauseDownloading() {
        ArrayList<M3U8Task> downloadList = getDownloadList();
        if (CollectionUtils.isEmpty(downloadList)) {
            return;
        }
        for (M3U8Task task : downloadList) {
            M3U8Downloader.getInstance().pause(task);
        }
    }

    public void startAll() {
        ArrayList<M3U8Task> downloadList = getDownloadList();
        if (CollectionUtils.isEmpty(downloadList)) {
            return;
        }
        for (M3U8Task task : downloadList) {
            // Each task's URL object is passed back to the downloader with true, unlike the false
            // used when a task is first created in download.
            M3U8Downloader.getInstance().download(task.getUrl(), true);
        }
    }

    /**
     * 更新下载信息
     */
    public synchronized void update(M3U8Task obj) {
        if (downloadInfoFile == null) {
            return;
        }
        String dataStr = get();
        ArrayList<M3U8Task<VideoM3U8Url>> data = new Gson()
                .fromJson(dataStr, new TypeToken<ArrayList<M3U8Task<VideoM3U8Url>>>() {
                }.getType());
        // A null or empty record list returns without saving, so the file is left as it was.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // When obj is not found, the unchanged list is still saved back.
        int index = data.indexOf(obj);
        if (index != -1) {
            data.set(index, obj);
        }
        save(data);
    }

    /**
     * Copies the parsed tasks into a raw-typed list, and returns an empty list, never null, when
     * the file is missing, empty or unreadable.
     */
    public synchronized ArrayList<M3U8Task> getDownloadList() {
        ArrayList<M3U8Task> res = new ArrayList<>();
        if (downloadInfoFile == null) {
            return res;
        }
        String dataStr = get();
        ArrayList<M3U8Task<VideoM3U8Url>> data = new Gson()
                .fromJson(dataStr, new TypeToken<ArrayList<M3U8Task<VideoM3U8Url>>>() {
                }.getType());
        if (!CollectionUtils.isEmpty(data)) {
            res.addAll(data);
        }
        return res;
    }

}

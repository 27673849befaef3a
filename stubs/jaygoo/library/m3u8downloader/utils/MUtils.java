// Stand-in for the m3u8downloader library's file helpers: where downloads are stored and whether
// a URL has been downloaded. The folders lie under the app's external files dir (the app context
// is the one given to FileDownloader at start).
package jaygoo.library.m3u8downloader.utils;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MUtils {

    /**
     * The download folder (mp4 files go here), or null before the app has started.
     */
    public static File getDownloadDir() {
        Context context = FileDownloadHelper.getAppContext();
        if (context == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder of the downloaded m3u8 playlists, one sub-folder per playlist.
     */
    public static File getVideoDir() {
        File download = getDownloadDir();
        if (download == null) {
            return null;
        }
        File dir = new File(download, "video");
        dir.mkdirs();
        return dir;
    }

    public static boolean isMp4(String url) {
        return url.toLowerCase().endsWith(".mp4");
    }

    /**
     * Local path of a URL's download: download/<md5>.mp4, or video/<md5>/index.m3u8 for a playlist.
     */
    public static String getSaveFilePath(String url) {
        File dir = isMp4(url) ? getDownloadDir() : getVideoDir();
        if (dir == null) {
            return null;
        }
        String name = md5(url);
        return isMp4(url) ? new File(dir, name + ".mp4").getPath() : new File(new File(dir, name), "index.m3u8").getPath();
    }

    /**
     * Whether the URL has been downloaded completely (the local file is only written at the end).
     */
    public static boolean isDownloaded(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String path = getSaveFilePath(url);
        return path != null && new File(path).isFile();
    }

    private static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the m3u8downloader library: a parsed m3u8 playlist (its lines and the absolute
// URLs of its segments, or of its variant playlists for a master playlist).
package jaygoo.library.m3u8downloader.bean;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3U8 {
    private final List<String> lines = new ArrayList<>();
    private final List<String> segments = new ArrayList<>();
    private boolean master;

    public M3U8(String url, String text) throws IOException {
        if (!text.trim().startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + url);
        }
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                master = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(new URL(new URL(url), line).toString());
            }
            lines.add(line);
        }
    }

    public boolean isMaster() {
        return master;
    }

    public List<String> getSegments() {
        return segments;
    }

    /**
     * The playlist with segment i replaced by the local file name "i.ts".
     */
    public String toLocalPlaylist() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String line : lines) {
            sb.append(!line.isEmpty() && !line.startsWith("#") ? (i++) + ".ts" : line).append('\n');
        }
        return sb.toString();
    }
}

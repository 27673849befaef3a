// Stand-in for the m3u8downloader library: the address of something to download; subclasses
// compute the URL themselves.
package jaygoo.library.m3u8downloader.bean;

import java.util.Objects;

public abstract class M3U8Url {
    public abstract String getUrl();

    @Override
    public boolean equals(Object o) {
        return o instanceof M3U8Url && Objects.equals(getUrl(), ((M3U8Url) o).getUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUrl());
    }
}

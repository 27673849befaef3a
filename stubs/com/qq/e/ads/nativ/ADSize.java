// Stand-in for the GDT (com.qq.e) ads SDK: the requested ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

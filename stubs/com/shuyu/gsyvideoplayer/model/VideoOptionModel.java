// Stand-in for the GSYVideoPlayer library: one player option (category, name, value) for GSYVideoManager.
package com.shuyu.gsyvideoplayer.model;

/**
 * Int values only and no getCategory, unlike the library class.
 */
public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int valueInt;

    public VideoOptionModel(int category, String name, int valueInt) {
        this.category = category;
        this.name = name;
        this.valueInt = valueInt;
    }

    public String getName() {
        return name;
    }

    public int getValueInt() {
        return valueInt;
    }
}

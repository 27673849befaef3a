package com.gardenix.birdsongs.constants;

/**
 * 常量
 */

public class CommonConstants {
    //私有化
    private CommonConstants() {
    }

    //每页数量
    public static final int COUNT_OF_PAGE = 30;

    //SharedPreferences 文件名
    public static final String SP_NAME = "config";

    //视频源地址分隔符
    public static final String VIDEO_SRC_URL_DIVIDER = "#FFVideo##";

}

/*
 * Supplies GDT ad IDs and picks the splash and native image IDs by the UMENG_CHANNEL meta-data of
 * the app. The channel "tzr" gets its own pair of IDs and every other channel gets the default
 * pair.
 */
package com.gardenix.birdsongs.constants;

import com.gardenix.birdsongs.util.AppUtils;

/**
 * 需要敏感保护的常量
 */

public class KeyConstants {

    //-------------------  GDT  ----------------------------
    //GDT相关ID
    public static class GDT {
        private static String APP_ID = "YOUR_GDT_APP_ID";
        private static String AD_SPLASH_ID = "YOUR_GDT_SPLASH_AD_ID";
        private static String AD_NATIVE_IMAGE_ID = "YOUR_GDT_NATIVE_IMAGE_AD_ID";
        private static String AD_NATIVE_TEXT_IMAGE_ID = "YOUR_GDT_NATIVE_TEXT_IMAGE_AD_ID";

        private static String TRZ_AD_SPLASH_ID = "YOUR_GDT_TZR_SPLASH_AD_ID";
        private static String TRZ_AD_NATIVE_IMAGE_ID = "YOUR_GDT_TZR_NATIVE_IMAGE_AD_ID";

        public static String getAppId() {
            return APP_ID;
        }

        public static String getSplashAdId() {
            // Because the comparison starts from the literal, a missing meta-data value just
            // selects the default ID instead of throwing.
            if ("tzr".equals(AppUtils.getMetaData(AppKeeper.getApp(), "UMENG_CHANNEL"))) {
                return TRZ_AD_SPLASH_ID;
            }
            return AD_SPLASH_ID;
        }

        /**
         * Same channel rule as the splash ID: only "tzr" switches to the alternate native image
         * ID.
         */
        public static String getImageAdId() {
            if ("tzr".equals(AppUtils.getMetaData(AppKeeper.getApp(), "UMENG_CHANNEL"))) {
                return TRZ_AD_NATIVE_IMAGE_ID;
            }
            return AD_NATIVE_IMAGE_ID;
        }

        /**
         * The text-image ID and the app ID do not depend on the channel.
         */
        public static String getTextImageAdId() {
            return AD_NATIVE_TEXT_IMAGE_ID;
        }
    }

}

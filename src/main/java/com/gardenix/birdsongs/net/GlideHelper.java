package com.gardenix.birdsongs.net;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads images from their URLs into image views.
 */
public class GlideHelper {
    private static final int CORNER_DP = 4;

    private GlideHelper() {
    }

    public static void loadImg(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadRoundedImg(ImageView imageView, String url) {
        int radius = (int) (CORNER_DP * imageView.getResources().getDisplayMetrics().density + 0.5f);
        Glide.with(imageView).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}

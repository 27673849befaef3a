/*
 * Wraps a single View so it can be handed on as one object.
 */
package com.gardenix.birdsongs.entity.event;

import android.view.View;

public class VideoSpeedEvent {

    public View view;


    public VideoSpeedEvent(View view) {
        this.view = view;
    }
}

/*
 * A two-outcome callback used by DlnaPlayController, which hands the currently selected device to
 * either method.
 */
package com.gardenix.birdsongs.dlna.launcher.callback;

import com.gardenix.birdsongs.dlna.model.DlnaDevice;

/**
 * Result of an action sent to the selected device. Calls may come off the main thread.
 */
public interface DlnaActionCallback {

    void onSuccess(DlnaDevice device);

    void onFailure(DlnaDevice device);
}

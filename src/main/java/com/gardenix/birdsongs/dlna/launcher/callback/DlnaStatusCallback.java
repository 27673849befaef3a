/*
 * A query can still report failure through the inherited onFailure, while its result arrives in
 * onReceived.
 */
package com.gardenix.birdsongs.dlna.launcher.callback;

import com.gardenix.birdsongs.dlna.model.DlnaDevice;

/**
 * Result of a query: onReceived gets what was read (e.g. a DlnaPositionInfo).
 */
public interface DlnaStatusCallback extends DlnaActionCallback {

    void onReceived(DlnaDevice device);
}

/*
 * A single-method callback that receives one String, usable as a lambda target.
 */
package com.gardenix.birdsongs.callback;

public interface StringCallback {
    void onString(String s);
}

/*
 * Lets any serializable item supply an image URL, title and link.
 */
package com.gardenix.birdsongs.entity.base;

import java.io.Serializable;

public interface ImageUrlInterface extends Serializable {
    String getImageUrl();

    String getImageTitle();

    String getImageLink();
}

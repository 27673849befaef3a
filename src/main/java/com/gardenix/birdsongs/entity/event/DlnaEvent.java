/*
 * An empty class; only its type carries any meaning.
 */
package com.gardenix.birdsongs.entity.event;

public class DlnaEvent {
}

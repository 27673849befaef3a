/*
 * An empty serializable class; only its type carries any information.
 */
package com.gardenix.birdsongs.entity.event;

import java.io.Serializable;

public class X5Event implements Serializable {
}

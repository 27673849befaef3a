/*
 * An empty serializable class whose only meaning is its type.
 */
package com.gardenix.birdsongs.entity.event;

import java.io.Serializable;

public class CollectEvent implements Serializable {
}

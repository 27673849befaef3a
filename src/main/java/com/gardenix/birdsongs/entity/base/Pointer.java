/*
 * Reference used in request bodies and where conditions. Gson writes its three private fields
 * under their own names, which is why the first field is spelled __type and starts as "Pointer".
 */
package com.gardenix.birdsongs.entity.base;

import java.io.Serializable;

/**
 * A reference to one server object: {"__type":"Pointer","className":..,"objectId":..}.
 */
public class Pointer implements Serializable {
    private String __type = "Pointer";
    private String className;
    private String objectId;

    public Pointer(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }
}

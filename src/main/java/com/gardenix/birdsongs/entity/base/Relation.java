/*
 * Describes one relation change as an operation name plus a list of Pointer targets; it begins as
 * an add, and a single remove call turns the whole list into a removal.
 */
package com.gardenix.birdsongs.entity.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Relation implements Serializable {
    private String __op = "AddRelation";
    private List<Pointer> objects = new ArrayList<>();

    public Relation() {
    }

    public Relation(Pointer pointer) {
        objects.add(pointer);
    }

    public void add(Pointer pointer) {
        objects.add(pointer);
    }


    public List<Pointer> getObjects() {
        return objects;
    }

    public String get__op() {
        return __op;
    }



    // Switches the whole operation to a removal and lists the pointer to remove
    public void remove(Pointer pointer) {
        __op = "RemoveRelation";
        objects.add(pointer);
    }

    /**
     * Replaces the list outright, so pointers added earlier are dropped.
     */
    public void setObjects(List<Pointer> objects) {
        this.objects = objects;
    }
}

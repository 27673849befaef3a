/*
 * Pairs a class name with a string-to-string map of query conditions as plain properties;
 * OP_INQUERY is an operator key callers can use when building that map.
 */
package com.gardenix.birdsongs.entity.base;

import java.util.Map;

public class Where {
    public static final String OP_INQUERY="$inQuery";
    private String className;
    private Map<String,String> where;

    public String getClassName() {
        return className;
    }

    public Map<String, String> getWhere() {
        return where;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setWhere(Map<String, String> where) {
        this.where = where;
    }
}

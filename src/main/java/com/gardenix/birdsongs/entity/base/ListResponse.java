/*
 * Generic wrapper for a query answer. HttpRequest also builds one by hand to return albums taken
 * out of collection records.
 */
package com.gardenix.birdsongs.entity.base;

import java.util.ArrayList;

/**
 * A query answer: {"results": [...]}. results is null when the answer had none.
 */
public class ListResponse<T> {
    private ArrayList<T> results;

    public ArrayList<T> getResults() {
        return results;
    }

    public void setResults(ArrayList<T> results) {
        this.results = results;
    }
}

package com.Renrivo.android.slitte.data.model;

import java.util.ArrayList;

/**
 * One photo album of the Album data that SlitteDataService keeps.
 */
public class Album {

    private long id;
    private String name;
    private ArrayList<String> images;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<String> getImages() {
        return this.images;
    }
}

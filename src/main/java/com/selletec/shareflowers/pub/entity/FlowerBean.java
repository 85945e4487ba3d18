package com.selletec.shareflowers.pub.entity;

import java.io.Serializable;

/**
 * 植物实体：the plant held by a flowerpot, as the backend sends it; passed between screens as a
 * Serializable extra.
 */
public class FlowerBean implements Serializable {

    /**
     * The fields have getters only, and their names follow the backend's keys. Renaming a field
     * loses its value.
     */
    private int id;
    private String name;
    private String scientific_name;
    private String cover_image;
    private String genera;
    /** Season code, turned into its name by AppUtil.getSeason. */
    private int season;
    /** Flowering period; "" when unknown. */
    private String blossom;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScientific_name() {
        return scientific_name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getGenera() {
        return genera;
    }

    public int getSeason() {
        return season;
    }

    public String getBlossom() {
        return blossom;
    }
}

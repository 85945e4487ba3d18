package com.selletec.shareflowers.pub.entity;

import java.io.Serializable;

/**
 * 花盆实体：a flowerpot with its owner, sale/rent terms and the plant in it (flower is null and
 * flower_id 0 for an empty pot); passed between screens as a Serializable extra.
 */
public class FlowerpotBean implements Serializable {

    /**
     * The underscored names, including the flowepot_ spelling, follow the backend's keys and must
     * stay as spelled.
     */
    private int id;
    private String name;
    private String cover_image;
    /** The pot's NFC tag id, sent to the shelf device when the pot is placed. */
    private String nfc_id;
    /** Owner's user id. */
    private int user_id;
    private String user_name;
    /** Id of the owner's record of this pot (the "my plant" id). */
    private int flowepot_users_id;
    /** Id of the shelf base the pot stands on. */
    private int flowepot_base_id;
    /** 0 not on sale; otherwise published. */
    private int sale_status;
    /** 1 when the pot may be fostered on a shelf. */
    private int is_foster;
    private int flower_id;
    private FlowerBean flower;
    /** Sale price in yuan, as text. */
    private String price;
    /** Rent per cycle in yuan, as text. */
    private String rent;
    /** Days in one rent cycle. */
    private int cycle_days;
    /** Fewest cycles a rent may book. */
    private int min_cycles;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getNfc_id() {
        return nfc_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getFlowepot_users_id() {
        return flowepot_users_id;
    }

    public int getFlowepot_base_id() {
        return flowepot_base_id;
    }

    public int getSale_status() {
        return sale_status;
    }

    public int getIs_foster() {
        return is_foster;
    }

    public int getFlower_id() {
        return flower_id;
    }

    /**
     * Returns null for an empty pot, so check it before reading any of the plant's fields.
     */
    public FlowerBean getFlower() {
        return flower;
    }

    public String getPrice() {
        return price;
    }

    public String getRent() {
        return rent;
    }

    public int getCycle_days() {
        return cycle_days;
    }

    /**
     * With cycle_days 30 and min_cycles 3, the shortest rent is 90 days, paid as three cycles of
     * rent.
     */
    public int getMin_cycles() {
        return min_cycles;
    }
}

package com.selletec.shareflowers.pub.entity;

import java.io.Serializable;

/**
 * 选择项：one option of a choice list (a name, its shown value, an int id or index, and whether
 * it is the chosen one).
 */
public class SelectEntity implements Serializable {

    /**
     * A plain option built with setters. intValue holds either an id or a list index, and select
     * marks the chosen option.
     */
    private String name;
    private String value;
    private int intValue;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Holds two lookups: one takes the last entry of a tag list, the other turns a season code into a
 * Chinese season name.
 */
package com.selletec.shareflowers.pub.util;

import java.util.List;

public class AppUtil {

    /**
     * Returns the last element of the list, or "#" when the list is empty. A null list throws a
     * NullPointerException.
     */
    public String getLabel(List<String> plantTag) {
        String temp = "#";
        for (String t : plantTag) {
            temp.equals("#");
            temp = t;
        }
        return temp;
    }

    /**
     * Codes 1 to 4 map to spring, summer, autumn and winter. Any other code gives the empty
     * string.
     */
    public String getSeason(int type) {
        String season = "";
        switch (type) {
            case 1:
                season = "春季";
                break;
            case 2:
                season = "夏季";
                break;
            case 3:
                season = "秋季";
                break;
            case 4:
                season = "冬季";
                break;
        }
        return season;
    }
}

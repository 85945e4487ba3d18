package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /area/{pid}: the regions one level below pid (empty below the last level).
 * JSON: {status, data: [{id, name}, ...]}
 */
public class RegionsResult {

    private int status;
    /**
     * An empty list means pid has no lower level. It is not an error answer.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One region.
     */
    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

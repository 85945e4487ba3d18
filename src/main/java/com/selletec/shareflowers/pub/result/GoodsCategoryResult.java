package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /good/category: the shop's goods categories.
 * JSON: {status, data: [{id, name}, ...]} (isSelect is kept by the app, not sent).
 */
public class GoodsCategoryResult {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One category; isSelect marks the one chosen in GoodsCategoryAdapter.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Not part of the JSON, so every parsed category starts unselected. The adapter sets it to
         * mark the chosen one.
         */
        private boolean isSelect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}

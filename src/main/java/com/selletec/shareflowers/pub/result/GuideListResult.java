package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /wiki: the user guide entries.
 * JSON: {status, data: [{id, title, content}, ...]}
 */
public class GuideListResult {

    private int status;
    /**
     * A bare list with no paging: every guide entry comes in one answer.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One guide entry, shown by UserGuideAdapter.
     */
    public static class DataBean {

        /**
         * The id identifies the entry; title and content are shown as sent.
         */
        private int id;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

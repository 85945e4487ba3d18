package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /my/Message?page=: one page of the user's messages.
 * JSON: {status, data: {data: [{title, content, createtime}, ...]}}
 */
public class MyMessageResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of messages.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One message (read by MessageAdapter): title, content and the time it was sent
         * (unix seconds).
         */
        public static class DataBean {

            private String title;
            private String content;
            /**
             * createtime is unix seconds, not milliseconds. Multiply by 1000 before building a
             * java.util.Date: 1000 seconds becomes 1000000 ms.
             */
            private int createtime;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getCreatetime() {
                return createtime;
            }
        }
    }
}

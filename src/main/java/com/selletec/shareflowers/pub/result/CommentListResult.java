package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /post/comment?post_id=: the comments on a post.
 * JSON: {status, data: {data: [{content, createtime, user: {avatar, nickname}}, ...]}} (createtime in seconds).
 */
public class CommentListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The comment page.
     */
    public static class DataBeanX {

        /**
         * Holds the comments of one post only; the post id is in the request, not in each entry.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One comment.
         */
        public static class DataBean {

            /**
             * Seconds since the epoch. Widen to long before multiplying by 1000 for millisecond
             * time APIs: 1500000000 * 1000 overflows an int.
             */
            private int createtime;
            private String content;
            /**
             * The avatar and nickname live in this nested object, not on the comment itself.
             */
            private UserBean user;

            public int getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }

            public UserBean getUser() {
                return user;
            }

            /**
             * The commenting user.
             */
            public static class UserBean {

                private String avatar;
                private String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}

package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /post?page=: one page of news and encyclopedia posts for the home page.
 * JSON: {status, data: {data: [{id, type, cover_image, readings, likes, comments,
 * flower: {name, scientific_name, blossom, genera, season, labels: [text, ...]} or null,
 * post_content_lite: {title, describe} or null}, ...]}} (type 1 = encyclopedia).
 */
public class ImfListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of posts.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One post.
         */
        public static class DataBean {

            /**
             * The id for GET /post/{id}, which opens the full post.
             */
            private int id;
            /**
             * 1 means encyclopedia, shown from flower; any other value means news, shown from
             * post_content_lite.
             */
            private int type;
            private String cover_image;
            private int readings;
            private int likes;
            private int comments;
            /**
             * Either object may be null, so read the one that matches type and check it first.
             */
            private FlowerBean flower;
            private PostContentLiteBean post_content_lite;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getCover_image() {
                return cover_image;
            }

            public int getReadings() {
                return readings;
            }

            public int getLikes() {
                return likes;
            }

            public int getComments() {
                return comments;
            }

            public FlowerBean getFlower() {
                return flower;
            }

            public PostContentLiteBean getPost_content_lite() {
                return post_content_lite;
            }

            /**
             * The plant of an encyclopedia post.
             */
            public static class FlowerBean {

                private String name;
                private String scientific_name;
                private String blossom;
                private String genera;
                /**
                 * A number, not text.
                 */
                private int season;
                /**
                 * Plain text tags, not ids.
                 */
                private List<String> labels;

                public String getName() {
                    return name;
                }

                public String getScientific_name() {
                    return scientific_name;
                }

                public String getBlossom() {
                    return blossom;
                }

                public String getGenera() {
                    return genera;
                }

                public int getSeason() {
                    return season;
                }

                public List<String> getLabels() {
                    return labels;
                }
            }

            /**
             * Title and summary of a news post.
             */
            public static class PostContentLiteBean {

                private String title;
                private String describe;

                public String getTitle() {
                    return title;
                }

                public String getDescribe() {
                    return describe;
                }
            }
        }
    }
}

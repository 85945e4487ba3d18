/*
 * Holds one page of the user's favourite posts as nested read-only beans: the outer object carries
 * the status code and a page wrapper, whose list holds entries that each wrap one post, which in
 * turn carries either plant details or a title and summary. No class here has setters, so callers
 * only read values through the getters, walking result, then page, then entry, then post.
 */
package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /my/favorite?type=&page=: one page of the user's favourite posts.
 * JSON: {status, data: {data: [{post: {id, type, cover_image, readings, likes, comments,
 * flower: {name, scientific_name, blossom, genera, season, labels: [text, ...]} or null,
 * post_content: {title, describe} or null}}, ...]}} (type 1 = encyclopedia).
 */
public class MyBackupResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of favourites.
     */
    public static class DataBeanX {

        /**
         * The page list sits one level below the outer data field with the same name, so reaching
         * the entries takes getData().getData() on the result.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One favourite.
         */
        public static class DataBean {

            /**
             * Each list entry wraps the post instead of being the post, so every item needs
             * getPost() before its fields can be read.
             */
            private PostBean post;

            public PostBean getPost() {
                return post;
            }

            /**
             * The favourite post.
             */
            public static class PostBean {

                private int id;
                private int type;
                private String cover_image;
                /**
                 * Readings, likes and comments are plain int counters taken as sent.
                 */
                private int readings;
                private int likes;
                private int comments;
                /**
                 * Because flower and post_content may each be null, a caller should check the one
                 * it reads, choosing by the post's type.
                 */
                private FlowerBean flower;
                private PostContentBean post_content;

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

                public PostContentBean getPost_content() {
                    return post_content;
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
                     * Unlike the other plant fields, season is an int code rather than text.
                     */
                    private int season;
                    /**
                     * The labels are plain text tags, read as a list.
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
                public static class PostContentBean {

                    private String title;
                    /**
                     * The describe field holds the summary text shown under the title.
                     */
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
}

/*
 * Holds one parsed post, which is either an encyclopedia entry or a news item, in a single shape:
 * shared counters and flags, an optional plant object and an optional body object. The type field
 * decides which branch a caller reads, so either nested object can be null and must be checked
 * first. Fields are private with getters only, so each field name must match its JSON key for the
 * value to arrive.
 */
package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /post/{id}: one news or encyclopedia post.
 * JSON: {status, data: {type, cover_image, readings, likes, comments, is_favorite, is_like,
 * flower: {name, scientific_name, alias, blossom, genera, season, illumination, soil, fertilizer,
 * right_temperature, culture} or null, postContent: {content}}}
 * (type 1 = encyclopedia, shown from flower; otherwise news, postContent.content is HTML).
 */
public class ImfDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The post.
     */
    public static class DataBean {

        private int type;
        private String cover_image;
        /**
         * The counters are ints, and an absent key reads 0, so a true 0 cannot be told apart from
         * a missing value.
         */
        private int readings;
        private int likes;
        private int comments;
        /**
         * Flags are stored as ints rather than booleans, and an absent key gives 0.
         */
        private int is_favorite;
        private int is_like;
        private FlowerBean flower;
        private PostContentBean postContent;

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

        public int getIs_favorite() {
            return is_favorite;
        }

        public int getIs_like() {
            return is_like;
        }

        public FlowerBean getFlower() {
            return flower;
        }

        public PostContentBean getPostContent() {
            return postContent;
        }

        /**
         * The plant an encyclopedia post is about.
         */
        public static class FlowerBean {

            private String name;
            private String scientific_name;
            private String alias;
            private String blossom;
            private String genera;
            /**
             * Unlike the other plant fields this is an int, so a missing season reads 0 rather
             * than null.
             */
            private int season;
            private String illumination;
            private String soil;
            private String fertilizer;
            private String right_temperature;
            private String culture;

            public String getName() {
                return name;
            }

            public String getScientific_name() {
                return scientific_name;
            }

            public String getAlias() {
                return alias;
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

            public String getIllumination() {
                return illumination;
            }

            public String getSoil() {
                return soil;
            }

            public String getFertilizer() {
                return fertilizer;
            }

            public String getRight_temperature() {
                return right_temperature;
            }

            public String getCulture() {
                return culture;
            }
        }

        /**
         * The body of a news post.
         */
        public static class PostContentBean {

            /**
             * The HTML text as sent, held unparsed; null if the key is absent.
             */
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}

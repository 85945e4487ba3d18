package com.selletec.shareflowers.pub.result;

/**
 * Entries of the search screen (SearchActivity sends no request, so nothing fills them).
 */
public class SearchResult {

    /**
     * One entry (read by SearchAdapter): name and cover.
     */
    public static class DataBean {

        private String name;
        private String cover_image;

        public String getName() {
            return name;
        }

        public String getCover_image() {
            return cover_image;
        }
    }
}

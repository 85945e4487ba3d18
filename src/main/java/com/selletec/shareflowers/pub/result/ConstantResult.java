package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /base: the app-wide constants kept in AppConstant.
 * JSON: {status, data: {service_telephone, web_id, service_id, flower_racks_ps, platform_ps}}
 * (web_id is the agreement page id, the *_ps values are commission ratios).
 */
public class ConstantResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The constants.
     */
    public static class DataBean {

        private String service_telephone;
        /**
         * The id of the agreement page, not a URL.
         */
        private int web_id;
        private int service_id;
        /**
         * A float keeps only about seven significant digits and cannot hold 0.1 exactly, so round
         * any money worked out from these ratios.
         */
        private float flower_racks_ps;
        private float platform_ps;

        public String getService_telephone() {
            return service_telephone;
        }

        public int getWeb_id() {
            return web_id;
        }

        public int getService_id() {
            return service_id;
        }

        public float getFlower_racks_ps() {
            return flower_racks_ps;
        }

        public float getPlatform_ps() {
            return platform_ps;
        }
    }
}

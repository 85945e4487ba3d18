package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of the order list calls (bought, sold, service and unlock orders): one page of orders.
 * JSON: {status, data: {data: [{trade_no, status, createtime, title, good_cover_image, good_sku:
 * [{value}, ...], total_amount, count, flower_id, flower_name, flower_cover_image, flowerpot_name,
 * flowerpot_cover_image}, ...]}}
 */
public class OrderListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of orders.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One order. status 0 = cancelled, 1 = to pay, 2 = to ship, 3 = to sign, 4 = done,
         * 5 = to unlock. Shop and service orders show the good_ fields, unlock orders the flower_
         * and flowerpot_ fields (flower_id 0 = no plant).
         */
        public static class DataBean {

            private String trade_no;
            /**
             * status is an int here but text in the order detail answers. Convert one side before
             * comparing the two.
             */
            private int status;
            private int createtime;
            private String title;
            private String good_cover_image;
            private List<GoodSkuBean> good_sku;
            /**
             * total_amount is text; parse it before summing orders.
             */
            private String total_amount;
            /**
             * count is an int here but text in OrderDetailInfoResult.
             */
            private int count;
            /**
             * flower_id 0 means the pot has no plant. In that case flower_name and
             * flower_cover_image have nothing to show, and only the flowerpot_ fields apply.
             */
            private int flower_id;
            private String flower_name;
            private String flower_cover_image;
            private String flowerpot_name;
            private String flowerpot_cover_image;

            public String getTrade_no() {
                return trade_no;
            }

            public int getStatus() {
                return status;
            }

            public int getCreatetime() {
                return createtime;
            }

            public String getTitle() {
                return title;
            }

            public String getGood_cover_image() {
                return good_cover_image;
            }

            public List<GoodSkuBean> getGood_sku() {
                return good_sku;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public int getCount() {
                return count;
            }

            public int getFlower_id() {
                return flower_id;
            }

            public String getFlower_name() {
                return flower_name;
            }

            public String getFlower_cover_image() {
                return flower_cover_image;
            }

            public String getFlowerpot_name() {
                return flowerpot_name;
            }

            public String getFlowerpot_cover_image() {
                return flowerpot_cover_image;
            }

            /**
             * One chosen style of the goods.
             */
            public static class GoodSkuBean {

                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}

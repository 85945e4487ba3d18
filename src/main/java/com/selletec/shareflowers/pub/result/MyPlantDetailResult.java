package com.selletec.shareflowers.pub.result;

import com.selletec.shareflowers.pub.entity.FlowerpotBean;

/**
 * Answer of GET /my/flower/{id}: one of the user's plants (the user's record of a pot).
 * JSON: {status, data: {id, type, sale_status, is_renting, good_id, price, createtime,
 * flowerpot_no, flowerpot_base_no, flowerpot: FlowerpotBean, last_order: {total_amount,
 * good_price, deposit, rent, cycle}, new_order: {rent, cycle, deposit, paytime}}}
 */
public class MyPlantDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The plant record. type 1 = bought, otherwise rented; sale_status 0 = not listed,
     * 1 = listed in the shop, 2 = rented out or fostered; is_renting 1 = publicly rented out.
     * last_order and new_order are the latest order and the current rent order (either may be null).
     */
    public static class DataBean {

        private int id;
        private int type;
        private int sale_status;
        private int is_renting;
        private int good_id;
        /**
         * price is text, like the amounts in LastOrderBean, so parse it before any arithmetic.
         */
        private String price;
        /**
         * Unix seconds, as is paytime below.
         */
        private int createtime;
        private String flowerpot_no;
        private String flowerpot_base_no;
        /**
         * This is the shared entity FlowerpotBean, also used by PedestalImfResult. A change to it
         * affects both answers.
         */
        private FlowerpotBean flowerpot;
        /**
         * Either order may be null, so read them only after a null check.
         */
        private LastOrderBean last_order;
        private NewOrderBean new_order;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getSale_status() {
            return sale_status;
        }

        public int getIs_renting() {
            return is_renting;
        }

        public int getGood_id() {
            return good_id;
        }

        public String getPrice() {
            return price;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getFlowerpot_no() {
            return flowerpot_no;
        }

        public String getFlowerpot_base_no() {
            return flowerpot_base_no;
        }

        public FlowerpotBean getFlowerpot() {
            return flowerpot;
        }

        public LastOrderBean getLast_order() {
            return last_order;
        }

        public NewOrderBean getNew_order() {
            return new_order;
        }

        /**
         * The latest order of this pot: amounts in yuan as text, cycle = number of cycles.
         */
        public static class LastOrderBean {

            private String total_amount;
            private String good_price;
            private String deposit;
            private String rent;
            private int cycle;

            public String getTotal_amount() {
                return total_amount;
            }

            public String getGood_price() {
                return good_price;
            }

            public String getDeposit() {
                return deposit;
            }

            public String getRent() {
                return rent;
            }

            public int getCycle() {
                return cycle;
            }
        }

        /**
         * The current rent order: rent per cycle, number of cycles, deposit ("" when none)
         * and pay time (unix seconds).
         */
        public static class NewOrderBean {

            /**
             * rent is a float here, while LastOrderBean keeps rent as text. The two cannot be
             * mixed without parsing.
             */
            private float rent;
            private int cycle;
            /**
             * deposit is "" when there is none. Test for empty text before parsing it as a number.
             */
            private String deposit;
            /**
             * Unix seconds; multiply by 1000 to get a millisecond timestamp.
             */
            private int paytime;

            public float getRent() {
                return rent;
            }

            public int getCycle() {
                return cycle;
            }

            public String getDeposit() {
                return deposit;
            }

            public int getPaytime() {
                return paytime;
            }
        }
    }
}

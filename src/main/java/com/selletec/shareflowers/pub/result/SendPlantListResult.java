package com.selletec.shareflowers.pub.result;

import com.selletec.shareflowers.pub.entity.FlowerpotBean;

import java.util.List;

/**
 * Answer of GET /my/flower/saleable?page=: one page of the user's plants that may be posted.
 * JSON: {status, data: {data: [{id, is_foster, flowerpot_no, flowerpot: FlowerpotBean}, ...]}}
 */
public class SendPlantListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of plants.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One plant record: is_foster 1 = fostered, flowerpot_no the pot's QR number ("" when none).
         */
        public static class DataBean {

            private int id;
            /**
             * An int flag, not a boolean. Compare it with 1 for fostered.
             */
            private int is_foster;
            /**
             * A plant without a pot QR number has an empty string here, so check isEmpty rather
             * than null.
             */
            private String flowerpot_no;
            /**
             * The nested pot object, read with the shared FlowerpotBean type.
             */
            private FlowerpotBean flowerpot;

            public int getId() {
                return id;
            }

            public int getIs_foster() {
                return is_foster;
            }

            public String getFlowerpot_no() {
                return flowerpot_no;
            }

            public FlowerpotBean getFlowerpot() {
                return flowerpot;
            }
        }
    }
}

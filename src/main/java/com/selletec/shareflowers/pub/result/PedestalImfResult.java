package com.selletec.shareflowers.pub.result;

import com.selletec.shareflowers.pub.entity.FlowerpotBean;

import java.io.Serializable;

/**
 * Answer of a scanned QR code's URL: what the code stands for (related_type 2 = a pot base).
 * JSON: {status, info, data: {related_type, no, related: {id, address, bluetooth_mac, flowerpot:
 * FlowerpotBean}}}
 */
public class PedestalImfResult {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The scanned code: its number and the base it belongs to; passed to other screens in a
     * Bundle, so Serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * Check that related_type is 2 before reading related as a pot base.
         */
        private int related_type;
        private String no;
        private RelatedBean related;

        public int getRelated_type() {
            return related_type;
        }

        public String getNo() {
            return no;
        }

        public RelatedBean getRelated() {
            return related;
        }

        /**
         * The base: id, address, Bluetooth MAC of its lock, and the pot standing on it (null when
         * the base is empty).
         */
        public static class RelatedBean implements Serializable {

            private int id;
            private String address;
            private String bluetooth_mac;
            /**
             * Serializing this bean also serializes flowerpot. FlowerpotBean must therefore be
             * Serializable too, unless the field is null.
             */
            private FlowerpotBean flowerpot;

            public int getId() {
                return id;
            }

            public String getAddress() {
                return address;
            }

            public String getBluetooth_mac() {
                return bluetooth_mac;
            }

            public FlowerpotBean getFlowerpot() {
                return flowerpot;
            }
        }
    }
}

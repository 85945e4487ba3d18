package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /withdrawal/newest: the last withdrawal, used to fill in the form.
 * JSON: {status, data: {name, card_no, bank_name, bank_branch, amount}}
 */
public class TocashImfResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The withdrawal: account holder, card number, bank, branch and the amount that may be
     * withdrawn, in yuan as text.
     */
    public static class DataBean {

        private String name;
        /**
         * Kept as text so leading zeros stay and long card numbers never overflow a numeric type.
         */
        private String card_no;
        private String bank_name;
        private String bank_branch;
        /**
         * Yuan as text. Parse it before comparing an entered amount with it.
         */
        private String amount;

        public String getName() {
            return name;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_branch() {
            return bank_branch;
        }

        public String getAmount() {
            return amount;
        }
    }
}

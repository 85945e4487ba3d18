package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service: it takes the user's payment in the
 * Alipay app or cashier). No payment can be made here, so every order is answered as not paid,
 * cancelled by the user (resultStatus 6001). Only a test's own call to setPaidForTests(true) makes
 * it answer paid (9000), with the order string as the result.
 */
public class PayTask {

    private static volatile boolean paidForTests;

    /** The cashier would open over activity; here none opens. */
    public PayTask(Activity activity) {
    }

    /**
     * Answers the signed order in Alipay's result format:
     * resultStatus={code};result={result};memo={memo}. Called off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTests) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        // Answers at once; the SDK waits for the user in Alipay's cashier.
        return "resultStatus={6001};result={};memo={用户取消}";
    }

    /** For tests only: whether orders are answered as paid from now on. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }
}

/*
 * Callback for an operation that ends in success, cancellation, or failure with a message.
 */
package com.selletec.shareflowers.pub.listener;

public interface OnResponseListener {

    void onSuccess();

    void onCancel();

    void onFail(String errorMsg);
}

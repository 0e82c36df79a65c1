/*
 * Receives CreateOrderAction's result: the trimmed order id, or an error code and message.
 */
package com.cz.sdk.pay.delegate;

public interface CreateOrderDelegate {
    void onCreateSuccessEvent(String sdkOrderid);
    void onCreateFailEvent(int errorCode, String message);
}

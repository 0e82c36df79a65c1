/*
 * Reports a payment's outcome: a message on success, or an error code with a message.
 */
package com.cz.sdk.pay.delegate;

public interface PayDelegate {
    void onPaySuccessEvent(String message);
    void onPayFailEvent(int errorCode, String message);
}

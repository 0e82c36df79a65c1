/*
 * Callbacks a payment flow reports to: start, processing, cancel, final success or failure, the
 * order-creation result with its order id, and the results of loading WeChat or Alipay
 * configuration.
 */
package com.cz.sdk.pay;

public interface IPay {

    void onStartPay();

    void onPayProcessing();

    /**
     * 支付取消,并且恢复UI
     */
    void onPayCancel();

    void onPaySuccess();

    void onPayFail(String stateMsg);

    // =========下单===================================================================
    void onPayOrderSuccess(String orderId);

    void onPayOrderFail(String stateMsg);

    // =========查询支付相关微信、支付宝配置信息============================================
    void loadWeChatConfigSuccess();

    void loadWeChatConfigFail();

    void loadAlipayConfigSuccess();

    void loadAlipayConfigFail();

}

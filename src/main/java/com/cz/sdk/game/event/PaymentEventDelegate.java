/*
 * Payment callback that also inherits the return-to-game hook from ExitSdkDelegate. NULL gives a
 * shared implementation that does nothing.
 */
package com.cz.sdk.game.event;

public interface PaymentEventDelegate extends ExitSdkDelegate {

    /**
     * 支付成功
     * <p>
     * 该方法会在主线程中调用
     *
     * @param orderId
     * @param payAmount 支付成功的订单及金额
     */
    void onPaySuccess(String orderId, float payAmount);

    /**
     * Both methods are empty, including the inherited onBackToGame, so the payment result and the
     * return signal are simply dropped.
     */
    public static final PaymentEventDelegate NULL = new PaymentEventDelegate() {

        @Override
        public void onPaySuccess(String orderId, float payAmount) {

        }

        @Override
        public void onBackToGame() {

        }
    };
}

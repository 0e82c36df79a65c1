/*
 * Static slots for the create-order and pay delegates, shared across the process. Each slot stays
 * null until its setter runs, and a later set replaces the earlier one. CreateOrderAction reads
 * the create-order slot when its response arrives.
 */
package com.cz.sdk.pay.game;

import com.cz.sdk.pay.delegate.CreateOrderDelegate;
import com.cz.sdk.pay.delegate.PayDelegate;

public class GlobalPayHolder {
    private static CreateOrderDelegate createOrderDelegate;

    public static CreateOrderDelegate getCreateOrderDelegate() {
        return createOrderDelegate;
    }

    public static void setCreateOrderDelegate(CreateOrderDelegate createOrderDelegate) {
        GlobalPayHolder.createOrderDelegate = createOrderDelegate;
    }

    private static PayDelegate payDelegate;

    public static PayDelegate getPayDelegate() {
        return payDelegate;
    }

    public static void setPayDelegate(PayDelegate payDelegate) {
        GlobalPayHolder.payDelegate = payDelegate;
    }

}

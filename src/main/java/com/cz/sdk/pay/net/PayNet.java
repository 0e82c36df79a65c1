/*
 * Declares an empty public class in the payment network package; it has no members.
 */
package com.cz.sdk.pay.net;

public class PayNet {
}

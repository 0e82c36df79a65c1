/*
 * Empty type with no members; code can use it only by type.
 */
package com.cz.sdk.pay.model;

public class IapInfo {
}

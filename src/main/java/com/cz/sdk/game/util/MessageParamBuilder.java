/*
 * Joins values into a single string separated by "|". Each append adds the value followed by a
 * separator, and build strips the final one. Empty strings and nulls throw NullPointerException
 * instead of being appended.
 */
package com.cz.sdk.game.util;

import android.text.TextUtils;

/**
 * 通知栏消息数据 组建类
 *
 */
public class MessageParamBuilder {
    private StringBuilder sb;

    private static final String SEP_SYMBOL = "|";

    public static MessageParamBuilder alloc() {
        return new MessageParamBuilder();
    }

    private MessageParamBuilder() {
        this.sb = new StringBuilder();
    }

    public MessageParamBuilder append(final Object value)
            throws NullPointerException {
        // A null value throws NullPointerException from toString. Otherwise the String overload
        // applies the empty check.
        return append(value.toString());
    }

    public MessageParamBuilder append(final Object... values)
            throws NullPointerException {
        if (values != null) {
            for (Object value : values) {
                // Each element is an Object here, so it goes through append(Object), then
                // toString, then append(String). A null array is skipped, but a null element
                // throws.
                append(value);
            }
        }
        return this;
    }

    public MessageParamBuilder append(final String value)
            throws NullPointerException {
        if (TextUtils.isEmpty(value)) {
            throw new NullPointerException("value can't be null");
        }
        sb.append(value + SEP_SYMBOL);
        return this;
    }

    public String build() {
        if (TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        // Drops the trailing separator. For example, append("a").append(1) holds "a|1|", and build
        // returns "a|1".
        return sb.substring(0, sb.length() - 1);
    }

}

/*
 * Deprecated callback that receives a success flag and a string; Null is a no-op instance for
 * callers that need no result.
 */
package com.cz.foundation.global;

@Deprecated
public interface AynsExcuteListener {

    public static final AynsExcuteListener Null = new AynsExcuteListener() {

        @Override
        public void onReceiveResult(boolean isSucc, String desc) {
        }
    };

    /**
     * @param isSucc
     * @param result 如果值为true,result为返回结果；反之，则为错误信息。
     */
    public void onReceiveResult(boolean isSucc, String result);
}

/*
 * Generic callback for asynchronous results; the Null constant is a no-op typed to String, so it
 * fits only AyscExcuteListener<String>.
 */
package com.cz.foundation.global;

public interface AyscExcuteListener<T> {
    public static final AyscExcuteListener<String> Null = new AyscExcuteListener<String>() {

        @Override
        public void onReceiveResult(boolean isSucc, String data) {

        }

    };


    /**
     * @param succ
     * @param data 如果succ为true,则为正确结果，否则为错误信息。
     */
    public void onReceiveResult(boolean succ, T data);

}

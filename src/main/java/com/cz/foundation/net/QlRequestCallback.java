package com.cz.foundation.net;

import org.xutils.ex.HttpException;

/**
 * http回调
 */
public abstract class QlRequestCallback<T> {
    /**
     * 开始请求
     */
    public void onStart() {
    }

    /**
     * 请求成功
     *
     * @param obj
     */
    public abstract void onSuccess(Object obj);

    /**
     * 请求失败
     *
     * @param t
     * @param errorDescription
     */
    public abstract void onFailure(HttpException t, String errorDescription);

    /**
     * 响应进度更新
     *
     * @param total    总进度
     * @param current  当前进度
     * @param isUpload 是否是上传
     */
    public void onLoading(long total, long current, boolean isUpload) {
    }

}

/*
 * Sends POST requests through xUtils3 and turns the server's JSON envelope into QlRequestCallback
 * calls, and also adds statistics fields and shrinks images before upload. postRequest and
 * postUpload append the common fields, post asynchronously, unescape the body with correctJson and
 * parse it into HttpResult. They then call onSuccess with its data, or onFailure with the server
 * code and message; transport errors become code -1. Both read QlApplication's static fields.
 */
package com.cz.foundation.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cz.foundation.QlApplication;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.util.DeviceTool;
import com.cz.foundation.util.MD5Utils;
import com.cz.foundation.util.ObfuseTableBase64;
import com.cz.foundation.util.ScreenUtils;
import com.cz.foundation.util.SystemTool;
import com.cz.foundation.util.ZCLog;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {

    /**
     * 上传文件最大值
     */
    private final static long MAX_UPLOAD_FILE_SIZE = 300 * 1024;


    /**
     * @param params 添加基本参数
     */
    private static void addBasicParams(RequestParams params) {
        // Fields added to every request sent by postRequest or postUpload; appid
        // and plat are null unless assigned elsewhere.
        params.addBodyParameter("channel", QileDeviceInfoHelper.getChannelID());
        params.addBodyParameter("driverid", DeviceTool.getDeviceId());
        params.addBodyParameter("appid", QlApplication.appid);
        params.addBodyParameter("plat", QlApplication.plat);
        params.addBodyParameter("version", SystemTool.getAppVersionCode(QlApplication.context) + "");

        // The certification flag is added only in cert mode; outside it the field is absent rather
        // than sent as "0".
        if (QileDeviceInfoHelper.isCertMode()) {
            params.addBodyParameter("certification", "1");
        }

    }

    /**
     * Adds device and channel fields for statistics requests; the post methods here never call it,
     * so callers must add it themselves.
     */
    public static void addStatBasicParams(RequestParams params) {

        // A null or empty channel ID becomes "nocid", and the same value feeds the cert hash
        // below.
        String channel = StringUtils.isEmpty(QlApplication.cid) ? "nocid" : QlApplication.cid;
        String versionCode = SystemTool.getAppVersionCode(QlApplication.context) + "";
        params.addBodyParameter("os", "android");
        params.addBodyParameter("osversion", Build.VERSION.RELEASE);// os版本
        params.addBodyParameter("resolution", ScreenUtils.getScreenWidth(QlApplication.context) + "*" + ScreenUtils.getScreenHeight(QlApplication.context));
        params.addBodyParameter("net", SystemTool.transNetWorkToString(SystemTool.getNetWorkType(QlApplication.context)));
        params.addBodyParameter("model", Build.MODEL); // 设备型号
        params.addBodyParameter("cid", channel); // 渠道号
        // cert hashes channel + "android" + version code with MD5Utils.getMD5Str32byte, for
        // example "nocidandroid12" for no channel and version code 12, then encodes that digest
        // with ObfuseTableBase64.
        params.addBodyParameter("cert", ObfuseTableBase64.encode(MD5Utils.getMD5Str32byte(channel + "android" + versionCode)));

    }

    /**
     * 创建网络请求
     *
     * @param url
     */
    public static RequestParams getParams(String url) {

        // Only the URL is set here; the post methods add the common fields later.
        RequestParams params = new RequestParams(url);

        return params;
    }

    public static RequestParams getParams() {

        RequestParams params = new RequestParams();
        return params;
    }

    /**
     * 发送网络请求
     *
     * @param params
     * @param callback
     */
    public static void sendPostRequest(RequestParams params, QlRequestCallback<HttpResult> callback) {
        postRequest(params, callback);
    }

    /**
     * HTTP Post请求
     *
     * @param callback
     */
    public static void postRequest(RequestParams params, final QlRequestCallback<HttpResult> callback) {

        // Appends the common fields to the caller's own params object before sending.
        addBasicParams(params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The body may arrive as a quoted JSON string, so it is unescaped first; the
                // envelope's data is handed to onSuccess as a plain Object.
                HttpResult httpResult = JsonParser.deserializeFromJson(correctJson(result), HttpResult.class);
                if (httpResult.isSuccess()) {
                    callback.onSuccess(httpResult.getData());
                } else {
                    // A server-side failure carries the envelope's code parsed as an integer, so
                    // code "1001" gives HttpException 1001, with the server message as the
                    // description.
                    callback.onFailure(new HttpException(Integer.parseInt(httpResult.getCode()), httpResult.getMsg()), httpResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors use code -1 and a fixed user-facing message; the exception's
                // own text goes only into the HttpException.
                callback.onFailure(new HttpException(-1, ex.getMessage()), "网络连接失败");
            }

            // Cancellation calls nothing on the callback, so the caller hears neither success nor
            // failure.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Post 上传文件
     *
     * @param params
     * @param callback
     */
    public static void postUpload(RequestParams params, final QlRequestCallback<HttpResult> callback) {
        addBasicParams(params);
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = JsonParser.deserializeFromJson(correctJson(result), HttpResult.class);
                if (httpResult.isSuccess()) {
                    callback.onSuccess(httpResult.getData());
                } else {
                    callback.onFailure(new HttpException(Integer.parseInt(httpResult.getCode()), httpResult.getMsg()), httpResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(new HttpException(-1, ex.getMessage()), "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress goes to the callback's onLoading, which does nothing unless it is
                // overridden.
                callback.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Undoes one level of string quoting: a quoted body such as "{\"a\":1}" loses both outer
     * quotes and each escaping backslash, giving {"a":1}; an escaped backslash stays as one. A body
     * without a leading quote keeps its backslashes.
     */
    public static String correctJson(String json) {
        ZCLog.debug(json);
        // Only a body that starts with a quote is unescaped; a trailing quote is dropped even
        // without a leading one, so abc" becomes abc.
        if (json.startsWith("\"")) {
            // Each backslash is dropped and the character after it kept, so a backslash-n escape
            // becomes the letter n, not a newline.
            json = json.replaceAll("\\\\(.)", "$1");
            json = json.substring(1, json.length());
        }
        // A body that is a single quote character ends up empty, because the first substring
        // already removed it.
        if (json.endsWith("\"")) {
            json = json.substring(0, json.length() - 1);
        }

        return json;
    }

    /**
     * 根据filePath对图片进行压缩
     *
     * @param filePath
     */
    public static void compressImg(String filePath) {

        // Rewrites the file in place as JPEG quality 40, repeating while it exceeds
        // MAX_UPLOAD_FILE_SIZE and the last pass made it smaller; a file already within the limit,
        // or one that does not decode, is left untouched.
        File file = new File(filePath);
        Bitmap bitmap = null;

        // Starting at Long.MAX_VALUE lets the first pass run whenever the file is too large; after
        // that the loop stops once a pass fails to shrink the file, which prevents endless
        // recompression.
        long lastLength = Long.MAX_VALUE;

        try {
            while (file.length() > MAX_UPLOAD_FILE_SIZE && file.length() < lastLength) {
                lastLength = file.length();
                // The file is decoded again on each pass, so JPEG loss builds up across passes.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    break;
                }
                // The FileOutputStream truncates the file before compress writes the new JPEG, and
                // try-with-resources closes it before file.length() is read again.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

    }

}

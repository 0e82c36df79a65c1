/*
 * Fetches a PayPal payment page address from a payment gateway and opens it in a web dialog on the
 * given Activity. getPayUrl builds the JSON body with getPostStr, which reads the amount, role and
 * product fields from PayObject's shared pay entity. It posts that body and reads the payUrl field
 * of the response. A JSON build error, a JSON parse error or a request error is each passed to
 * PayObject's pay handler as a payment failure. Cancel and finish events are ignored.
 */
package com.cz.sdk.pay.util;

import android.app.Activity;

import com.cz.foundation.util.DateUtils;
import com.cz.sdk.pay.PayObject;
import com.cz.sdk.ui.dialog.DialogWebView;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SczUtil {
        /**
         * 向支付网关取 PayPal 支付页地址，在支付的 Activity 上用 DialogWebView 打开；失败交给 PayObject 的支付回调。
         */
        public static  void getPayUrl (final Activity activity) {
            Gson gson = new Gson();
            RequestParams params = new RequestParams("http://203.0.113.10:8888/wpay/getPayUrl");
            params.addHeader("Content-Type", "application/json");
            try {
                // If the body cannot be built, the failure is reported and no request is sent.
                params.setBodyContent(getPostStr());
            } catch (JSONException e) {
                PayObject.getObject().getPayHandler().onPayFail(e.getMessage());
                return;
            }
            params.setBodyContentType("application/json");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // getString throws when payUrl is absent, and that case goes to onPayFail
                        // like any other parse error.
                        String payUrl = new JSONObject(result).getString("payUrl");
                        new DialogWebView(activity, payUrl, "PayPal").show();
                    } catch (JSONException e) {
                        PayObject.getObject().getPayHandler().onPayFail(e.getMessage());
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    PayObject.getObject().getPayHandler().onPayFail(ex.getMessage());
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            });
        }
        public static String getPostStr() throws JSONException {
            // The amount is converted to hundredths as a float, so 12.5 becomes 1250.0 and is sent
            // as the string "1250.0".
            Float tempPrice=  PayObject.getObject().getPayEntity().getAmount()*100.0F;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain","https://www.game.example");
            jsonObject.put("agentId","YOUR_AGENT_ID");
            jsonObject.put("role_id",PayObject.getObject().getPayEntity().getRoleid());
            jsonObject.put("payMethod","ppl");
            jsonObject.put("payDetail","gds");
            jsonObject.put("feemoney",tempPrice.toString());
            jsonObject.put("product_id",PayObject.getObject().getPayEntity().getProductid());
            jsonObject.put("product_name",PayObject.getObject().getPayEntity().getProductname());
            jsonObject.put("reducedAmount", "");
            // The timestamp is precise only to the minute, for example 202401311530.
            jsonObject.put("time", DateUtils.toString(new Date(), "yyyyMMddHHmm"));
            jsonObject.put("sign", "");
            return jsonObject.toString();
        }
}

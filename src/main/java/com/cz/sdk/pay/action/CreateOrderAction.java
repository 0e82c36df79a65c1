/*
 * Builds a PayEntity from the given order values and posts it as JSON to the create-order URL,
 * with extendInfo as the channel. The outcome goes to the CreateOrderDelegate held in
 * GlobalPayHolder. That delegate must be set before the response arrives, because both callbacks
 * read it at that moment.
 */
package com.cz.sdk.pay.action;

import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.pay.entity.PayEntity;
import com.cz.sdk.pay.game.GlobalPayHolder;
import com.cz.sdk.pay.model.PayType;

import java.util.Map;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class CreateOrderAction {
    public static void addOrder(String appOrderId, int amount, PayType payType, int payPlat, int appid, int uid, String sdkOrderCallbackUrl, String extendInfo) {
        PayEntity payEntity = new PayEntity();
        payEntity.setAmount(amount);
        payEntity.setAppid(appid);
        payEntity.setAppOrderid(appOrderId);
        payEntity.setCallbackurl(sdkOrderCallbackUrl);
        payEntity.setPayPlat(payPlat);
        payEntity.setPaytype(payType);
        payEntity.setUid(uid);
        // driverid is set to an empty string rather than left null, so the key still appears in
        // the serialized JSON.
        payEntity.setDriverid("");
        RequestParams requestParams = new RequestParams(UserPlatNet.URL_PAY_CREATE_ORDER());
        requestParams.addParameter("data", payEntity.getJsonStr());
        requestParams.addParameter("channel", extendInfo);
        HttpUtil.postRequest(requestParams, new QlRequestCallback<HttpResult>() {
            @Override
            public void onSuccess(Object o) {
                // The id is read from a Map parse of the response text; if it ends in ".0", as in
                // "1024.0", those two characters are cut, giving "1024".
                String orderid = JsonParser.deserializeFromJson(o.toString(), Map.class).get("orderid").toString();
                if (orderid.endsWith(".0")) {
                    orderid = orderid.substring(0, orderid.length() - 2);
                }
                GlobalPayHolder.getCreateOrderDelegate().onCreateSuccessEvent(orderid);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure passes the exception's code and message unchanged to the delegate.
                GlobalPayHolder.getCreateOrderDelegate().onCreateFailEvent(e.getCode(), s);
            }
        });
    }
}

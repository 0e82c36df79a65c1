/*
 * Runs one payment at a time through a shared instance. startPay creates a fresh PayEntity, which
 * callers fill through getPayEntity; payOrder posts it to the create-order URL, and pay hands off
 * to the chosen payment method. payOrder, loadConfig and pay each store the IPay they receive, and
 * paySuccess and payCanel later report to whichever handler was stored last. endPay drops the
 * entity, so startPay must run again before the next order.
 */
package com.cz.sdk.pay;

import android.app.Activity;

import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.util.ZCLog;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.pay.entity.PayEntity;
import com.cz.sdk.pay.model.IapInfo;
import com.cz.sdk.pay.model.PayOrderBean;
import com.cz.sdk.pay.model.PayType;
import com.cz.sdk.pay.util.SczUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class PayObject {
    private IPay payHandler;
    private PayEntity payEntity = null; // 支付物

    private List<IapInfo> iapInfoList;
    private PayOrderBean payOrderBean;

    private static PayObject _inst = null;

    private PayObject() {
    }

    /**
     * Created on first call and shared by all callers, so the entity and handler fields are shared
     * too.
     */
    public static PayObject getObject() {
        if (_inst == null) {
            _inst = new PayObject();
        }
        return _inst;
    }

    /**
     * 初始化支付器材
     */
    public void startPay(Activity act) {
        payEntity = new PayEntity();

    }

    /**
     * 清理支付器材
     */
    public void endPay() {
        payEntity = null;
    }

    /**
     * 下单成功后才可以调起支付sdk
     */
    public void payOrder(final IPay payHandler, String cpinfo) {
        this.payHandler = payHandler;
        payHandler.onStartPay();
        RequestParams params = new RequestParams(UserPlatNet.URL_PAY_CREATE_ORDER());
        // Needs payEntity from startPay; the whole entity goes as JSON in data, and cpinfo goes as
        // channel.
        params.addParameter("data", payEntity.getJsonStr());
        params.addParameter("channel", cpinfo);
        HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
            @Override
            public void onSuccess(Object o) {
                // The untyped result is written back to JSON and read again as PayOrderBean to
                // reach typed fields such as orderid.
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                String jsonstr = gson.toJson(o);
                payOrderBean = JsonParser.deserializeFromJson(jsonstr, PayOrderBean.class);
                payHandler.onPayOrderSuccess(payOrderBean.getOrderid());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ZCLog.e("get order fail code->" + e.getErrorCode() + " msg->" + msg);
                payHandler.onPayOrderFail(msg);
            }
        });
    }

    public void loadConfig(IPay payhandler) {
        this.payHandler = payhandler;
        payhandler.onStartPay();
        switch (payEntity.getPaytype().ordinal()) {
            default:
                break;
        }
    }

    /**
     * 每个支付方式分别编写代码实现支付
     */
    public void pay(Activity activity, IPay payHandler) {
        this.payHandler = payHandler;

        // Dispatch is by the entity's pay type; only COOP_ZSC_PAYPAL is handled, passing the
        // activity to SczUtil.getPayUrl.
        if (payEntity.getPaytype() == PayType.COOP_ZSC_PAYPAL) {
            SczUtil.getPayUrl(activity);
        }
    }

    public PayEntity getPayEntity() {
        return payEntity;
    }

    private void init(Activity act, List<String> initParams) {
        payEntity = new PayEntity();
    }

    /**
     * Reports to the handler stored by the latest payOrder, loadConfig or pay call, so one of
     * those must run first.
     */
    public void paySuccess() {
        payHandler.onPaySuccess();
    }

    public void payCanel() {
        payHandler.onPayCancel();
    }

    public List<IapInfo> getIapInfoList() {
        return iapInfoList;
    }

    public void setIapInfoList(List<IapInfo> iapInfoList) {
        this.iapInfoList = iapInfoList;
    }

    public IPay getPayHandler() {
        return payHandler;
    }
}

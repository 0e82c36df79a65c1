/*
 * Shows a modal dialog that asks the server whether the current user may pay the given amount
 * before the real payment dialog opens. The constructor inflates the layout, hides the tip area,
 * shows the loading group and at once posts the user id and amount to the check-order URL. If the
 * check passes, this dialog closes and passes the amount, order id and extra data to QSDK's pay
 * dialog. Otherwise loading is hidden and a decoded server tip, or a fixed retry message on
 * network failure, is shown.
 */
package com.cz.sdk.pay.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.foundation.util.ZCLog;
import com.cz.sdk.bean.CertificationBean;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.QSDK;
import com.cz.sdk.net.UserPlatNet;

import java.net.URLDecoder;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class PayCertDialog extends BaseAsyncDialog implements View.OnClickListener {
	private ImageView close = null;
	private TextView alert_msg;
	private View alertView;
	/**
	 * Amount, order id and extra data are kept only so they can be forwarded to openPayDialog once
	 * the check succeeds.
	 */
	private float amount;
	private String orderid;
	private String extdata;
	public PayCertDialog(Activity activity,float amount,String orderid,String extdata) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(CZContextHelper.getLayout("qile_dialog_pay_cert"));
		close = findViewById(CZContextHelper.getId("pay_btn_close"));
		close.setOnClickListener(this);
		alert_msg = findViewById(CZContextHelper.getId("pay_text_view"));
		alertView = findViewById(CZContextHelper.getId("pay_tip_view"));
		alertView.setVisibility(View.GONE);
		this.amount = amount;
		this.orderid = orderid;
		this.extdata = extdata;
		showLoadingGroup();
		startCheckPay();
	}

	private void startCheckPay() {
		RequestParams params = HttpUtil.getParams(UserPlatNet.URL_PAY_CHECK_ORDER());
		params.addBodyParameter("uid", CZUserPlat.inst().getUuid());
		// The cast truncates toward zero, so an amount of 6.99 is sent as "6".
		params.addBodyParameter("amount", String.valueOf((int)amount));
		ZCLog.i("-------request url"+UserPlatNet.URL_PAY_CHECK_ORDER());
		ZCLog.i("-------request params"+params);
		HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {

			@Override
			public void onSuccess(Object result) {
				CertificationBean bean = JsonParser.deserializeFromJson(result.toString(), CertificationBean.class);
				if (bean.isCertSucc()) {
					dismiss();
					QSDK.inst().openPayDialog(amount, orderid, "", "", "", extdata);
				}else{
					// The tip is URL-decoded with the platform default charset before it is shown.
					alert_msg.setText(URLDecoder.decode(bean.getTip()));
					dismissLoadingGroup();
					alertView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingGroup();
				alert_msg.setText("充值失败，请重试");
				alertView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == close){
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the user can close this dialog only with
			// the close button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

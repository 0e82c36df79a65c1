/*
 * Lets the player pick a payment method and drives an order-then-pay sequence through the
 * PayObject singleton, which reports progress back through the IPay callbacks implemented here. On
 * construction it selects the PayPal cooperation type and places an order straight away. The
 * Alipay and WeChat buttons first check that the app is present, set the type and load that
 * channel's config. The config-success callbacks then place an order, and order success stores the
 * order id and starts payment. Payment success and failure go to the global pay delegate, and
 * failures and cancels call retHome.
 */
package com.cz.sdk.pay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.QlApplication;
import com.cz.foundation.ui.BaseDialog;
import com.cz.foundation.util.ZCLog;
import com.cz.sdk.pay.IPay;
import com.cz.sdk.pay.PayObject;
import com.cz.sdk.pay.game.GlobalPayHolder;
import com.cz.sdk.pay.model.PayType;

import java.util.List;

public class PayTypeDialog extends BaseDialog implements View.OnClickListener, IPay{

	private Button btnPayAlipay;
	private Button btnPayWechat;
	private Button btnPayUnion;
	private Button btnPayCard;

	private TextView btnHelp;

	private View groupLoad;				//loading框
	private View groupPaySel;			//选择支付方式
	private View close;
	private Activity context;
	public PayTypeDialog(Activity context) {
		super(context, android.R.style.Theme_Panel);
		this.context=context;
		setContentView(CZContextHelper.getLayout("cz_pay_type_dialog"));
		initViews();
		//启动就选择Paypal
		PayObject.getObject().getPayEntity().setPaytype(PayType.COOP_ZSC_PAYPAL);
		PayObject.getObject().payOrder(this,QlApplication.cid);
	}



	private void initViews() {
		close=findViewById(CZContextHelper.getId("btn_close"));
		close.setOnClickListener(this);

		btnPayAlipay = findViewById(CZContextHelper.getId("btn_pay_alipay"));
		btnPayAlipay.setOnClickListener(this);

		btnPayWechat = findViewById(CZContextHelper.getId("btn_pay_wechat"));
		btnPayWechat.setOnClickListener(this);

		btnPayUnion = findViewById(CZContextHelper.getId("btn_pay_union"));
		btnPayUnion.setOnClickListener(this);
		// The union and card buttons are hidden from the start.
		btnPayUnion.setVisibility(View.GONE);

		btnPayCard = findViewById(CZContextHelper.getId("btn_pay_card"));
		btnPayCard.setOnClickListener(this);
		btnPayCard.setVisibility(View.GONE);

		btnHelp = findViewById(CZContextHelper.getId("btn_help"));
		btnHelp.setOnClickListener(this);

		groupLoad = findViewById(CZContextHelper.getId("group_loading"));
		groupPaySel = findViewById(CZContextHelper.getId("group_pay_type_select"));

		// retHome hides the loading group and also calls dismiss.
		retHome();
	}




	public void onClick(View v) {
		if(v == close){
			dismiss();
		}else if(v == btnPayAlipay){
			if (!isAliPayInstalled(context)){//支付宝安装
				Toast.makeText(context, "您暂未安装支付宝，请安装后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Alipay and WeChat load their channel config first, and payOrder runs only from the
			// matching config-success callback.
			PayObject.getObject().getPayEntity().setPaytype(PayType.COOP_ALIPAY);
			PayObject.getObject().loadConfig(this);
		}else if(v == btnPayWechat){
			if(!isWeixinAvilible(context)){
				Toast.makeText(context, "您暂未安装微信，请安装后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			PayObject.getObject().getPayEntity().setPaytype(PayType.COOP_WEIXIN);
			PayObject.getObject().loadConfig(this);
		}else if(v == btnPayUnion){
			PayObject.getObject().getPayEntity().setPaytype(PayType.COOP_UNIONPAY);
			PayObject.getObject().payOrder(this,QlApplication.cid);
		}else if(v == btnPayCard){
			toast("暂未开放，敬请期待");
		}
	}



	/**
	 * Swaps the method selection group for the loading group while a payment runs.
	 */
	public void onStartPay() {
		groupPaySel.setVisibility(View.GONE);
		groupLoad.setVisibility(View.VISIBLE);
	}

	public void retHome(){
		dismiss();
		groupLoad.setVisibility(View.GONE);
	}

	public void loadAlipayConfigSuccess() {
		PayObject.getObject().payOrder(this,QlApplication.cid);
	}

	public void loadAlipayConfigFail() {
		retHome();
		toast(getString(CZContextHelper.getString("event_getdate_fail")));
	}

	public void loadWeChatConfigSuccess() {
		ZCLog.debug("wechat success");
		PayObject.getObject().payOrder(this,QlApplication.cid);
	}

	public void loadWeChatConfigFail() {
		ZCLog.debug("wechat fail");
		retHome();
		toast(getString(CZContextHelper.getString("event_getdate_fail")));
	}

	public void onPayOrderSuccess(String orderId) {
		ZCLog.debug("wechat success orderId"+orderId);
		// The order id is stored on the pay entity because onPaySuccess reads it back from there
		// to report the success event.
		PayObject.getObject().getPayEntity().setOrderid(orderId);
		PayObject.getObject().pay(_context,this);
	}

	public void onPayProcessing() {
	}

	public void onPayOrderFail(String message) {
		ZCLog.debug("create order fail "+message);
		dismiss();
		toast(getString(CZContextHelper.getString("event_createorder_fail")));
	}
	public void onPaySuccess() {
		dismiss();
		GlobalPayHolder.getPayDelegate().onPaySuccessEvent(PayObject.getObject().getPayEntity().getOrderid());
	}
	
	public void onPayFail(String message) {//支付返回失败原因
		// Failures are always reported with code -1 and the message passed in.
		GlobalPayHolder.getPayDelegate().onPayFailEvent(-1,message);
		retHome();
	}

	public void onPayCancel() {
		retHome();
	}


	/**
	 * 判断手机是否安装了支付宝
	 */
	public static boolean isAliPayInstalled(Context ctx ) {

		// Defaults to true, so any exception during the check counts as installed. Only a
		// resolvable alipays intent, or a failed lookup, decides the result.
		boolean hasInstalled = true;
		String alipay = "alipays://platformapi/startApp";
		try
		{
			Uri uri = Uri.parse(alipay);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			if (it.resolveActivity(ctx.getPackageManager()) == null)
				hasInstalled = false;
		} catch (Exception e) {
		}
		return hasInstalled;
	}

	/**
	 * 判断手机是否安装了微信客户端，
	 */
	public static boolean isWeixinAvilible(Context ctx) {
		// Scans every installed package for the WeChat package name. A null list or no match
		// returns false, and any exception returns true.
		try {
			final PackageManager packageManager = ctx.getPackageManager();// 获取packagemanager
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (pn.equals("com.tencent.mm")) {
						return true;
					}
				}
			}else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}
}

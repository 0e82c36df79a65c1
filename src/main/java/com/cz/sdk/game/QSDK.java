/*
 * Entry point the game drives. init records the activity, builds game info from the app id, the
 * callback URL and device-derived platform and channel ids, copies them into QlApplication's
 * static fields, and installs login and pay delegates that forward results to the listener as
 * numeric codes. login and pay check that init succeeded by testing gameInfo, and pay also needs a
 * uuid from a successful login. The pay path fills the shared PayObject entity before it shows the
 * pay-type dialog.
 */
package com.cz.sdk.game;

import android.app.Activity;
import android.os.Handler;

import com.cz.foundation.QlApplication;
import com.cz.foundation.util.DeviceTool;
import com.cz.foundation.util.ZCLog;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.plugin.GameInfo;
import com.cz.sdk.game.util.ChannelIDHelper;
import com.cz.sdk.pay.PayObject;
import com.cz.sdk.pay.delegate.PayDelegate;
import com.cz.sdk.pay.game.GlobalPayHolder;
import com.cz.sdk.pay.ui.dialog.PayCertDialog;
import com.cz.sdk.pay.ui.dialog.PayTypeDialog;
import com.cz.sdk.ui.delegate.LoginDelegate;
import com.cz.sdk.ui.login.LoginDialog;

public class QSDK {

	private static QSDK _inst = null;
	private Activity _activity;
	private GameInfo gameInfo;
	private Handler handler;
	/**
	 * Set first thing in init, before the activity and app id checks, so it is kept even when init
	 * returns early.
	 */
	QsdkListener qsdkListener;

	public static QSDK inst() {
		if (_inst != null) {
			return _inst;
		}
		_inst = new QSDK();
		return _inst;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void setDEBUG(boolean bDEBUG) {
        QlApplication.IS_DEBUG_MODE = bDEBUG;
    }
	public void init(final Activity activity, final String appId,
			final String callbackURL, QsdkListener listener) {
		qsdkListener = listener;
		ZCLog.i("========开始初始化==========");
		ZCLog.i("appid:" + appId);
		// These early returns leave gameInfo null, and login and pay then only log an error.
		if (activity == null) {
			ZCLog.e("context不能为空！！！");
			return;
		}
		if(appId == null || appId.equals("")){
			ZCLog.e("appid不能为空！！！");
			return;
		}
		_activity = activity;
		GameInfo info = new GameInfo();
		info.setAppid(appId);
		info.setCallbackURL(callbackURL);
		info.setPlatid(QileDeviceInfoHelper.getPlatId());
		info.setChannelID(QileDeviceInfoHelper.getChannelID());

		setGameInfo(info);

		QlApplication.appid = info.getAppid();
		// cid is read from ChannelIDHelper here, not from the channel id just stored in info.
		QlApplication.cid = ChannelIDHelper.getChannelID();
		QlApplication.plat = info.getPlatid();
		ZCLog.i("========初始化完成==========");
		// Login success reports code 1 with the CZUserPlat singleton after storing uuid and token
		// in it; failure reports 2 with null, and the error code and message are not passed on.
		GlobalUserPlatHolder.setLoginDelegate(new LoginDelegate() {

			@Override
			public void onLoginSuccessEvent(String uuid, String token) {
				CZUserPlat.inst().setUuid(uuid);
				CZUserPlat.inst().setToken(token);
				listener.onLoginEvent(1,CZUserPlat.inst());
			}

			@Override
			public void onLoginFailEvent(int errorCode, String message) {
				listener.onLoginEvent(2,null);
			}
		});

		// Pay results map to 1 for success and -1 for failure; the extra data and error details
		// are not passed on.
		GlobalPayHolder.setPayDelegate(new PayDelegate() {

			@Override
			public void onPaySuccessEvent(String extrdata) {
				listener.onPayEvent(1);
			}

			@Override
			public void onPayFailEvent(int errorCode, String message) {
				listener.onPayEvent(-1);

			}
		});
	}

	public void login() {
		if (gameInfo == null) {
			ZCLog.e("SDK还未初始化！！！！");
			return;
		}
		new LoginDialog(_activity).show();
	}

	public void googleLogin(){
		
		if (gameInfo == null) {
			ZCLog.e("SDK还未初始化！！！！");
			return;
		}
		
	}

	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler(_activity.getMainLooper());
		}
		return handler;
	}

	public void pay(final float amount, final String roleid, final String gameid, final String productid,
			final String productname, final String exdata) {
		if (gameInfo == null) {
			ZCLog.e("SDK还未初始化！！！！");
			return;
		}

		// A login is detected only by a non-null uuid in CZUserPlat.
		if (CZUserPlat.inst().getUuid() == null) {
			ZCLog.e("还没有登录！！！！");
			return;
		}

		// Cert mode shows the certification dialog with only the amount, role id and extra data;
		// otherwise the full pay dialog path runs.
		if (!QileDeviceInfoHelper.isCertMode()) {
			openPayDialog(amount,roleid, gameid, productid, productname, exdata);
		} else {
			new PayCertDialog(_activity, amount, roleid, exdata).show();
		}
	}


	public void openPayDialog(final float amount, final String roleid,
			final String gameid, final String productid,
			final String productname, final String exdata) {
		PayObject.getObject().startPay(_activity);
		ZCLog.i("-----------开始充值-----------");
		ZCLog.i("uid:" + CZUserPlat.inst().getUuid());
		ZCLog.i("amount:" + amount);
		// The value logged as orderid is roleid, which is also stored as the app order id, while
		// gameid becomes the entity's role id.
		ZCLog.i("orderid:" + roleid);
		ZCLog.i("appid:" + QSDK.inst().getGameInfo().getAppid());
		ZCLog.i("platid:" + QSDK.inst().getGameInfo().getPlatid());
		ZCLog.i("extdata:" + exdata);
		ZCLog.i("setDriverid:" + DeviceTool.getDeviceId());
		PayObject.getObject().getPayEntity().setAmount(amount);
		PayObject.getObject().getPayEntity().setAppOrderid(roleid);
		// Integer.parseInt throws NumberFormatException if the uuid, app id or plat id is not a
		// decimal int, which stops the method before the dialog opens; e.g. a uuid of "10086"
		// becomes 10086.
		PayObject.getObject().getPayEntity()
				.setUid(Integer.parseInt(CZUserPlat.inst().getUuid()));
		PayObject.getObject().getPayEntity().setRoleid(gameid);
		PayObject.getObject().getPayEntity()
				.setDriverid(DeviceTool.getDeviceId());
		PayObject.getObject().getPayEntity()
				.setAppid(Integer.parseInt(QSDK.inst().getGameInfo().getAppid()));
		PayObject.getObject().getPayEntity()
				.setCallbackurl(QSDK.inst().getGameInfo().getCallbackURL());
		PayObject.getObject().getPayEntity()
				.setPayPlat(Integer.parseInt(QSDK.inst().getGameInfo().getPlatid()));
		PayObject.getObject().getPayEntity().setProductid(productid);
		PayObject.getObject().getPayEntity().setProductname(productname);
		PayObject.getObject().getPayEntity().setExtrdata(exdata);

		new PayTypeDialog(_activity).show();
	}


	public void doChangeAccount() {
		qsdkListener.doChangeAccount();
	}

}

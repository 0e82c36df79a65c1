/*
 * Unity-side listener for QSDK results and holder of game settings. init stores the activity and
 * game info, fills QlApplication's static app, channel and platform fields, and sets UserPlatNet's
 * base URL. Login and pay results from QSDK become CallGame events for Unity, and pay opens a web
 * payment page in the browser for a role id.
 */
package com.cz.sdk.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cz.foundation.QlApplication;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.plugin.GameInfo;
import com.cz.sdk.game.util.ChannelIDHelper;
import com.cz.sdk.net.UserPlatNet;

import org.json.JSONObject;

public class QileGameSDK implements  QsdkListener  {

	private Activity activity;
	private static QileGameSDK _inst = null;
	private GameInfo gameInfo;

	public Activity getActivity() {
		return activity;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public static QileGameSDK inst() {
		if (_inst != null)
			return _inst;
		_inst = new QileGameSDK();
		return _inst;
	}

	/**
	 * Stores into this instance but returns the singleton, which is the same object only when
	 * called through inst(); the channel id falls back to ChannelIDHelper when gameInfo's is null
	 * or empty.
	 */
	public QileGameSDK init(Activity activity,
                            GameInfo gameInfo) {
		this.activity = activity;
		QileGameSDK result = QileGameSDK.inst();
		setGameInfo(gameInfo);

        QlApplication.appid = gameInfo.getAppid();
        if (gameInfo.getChannelID() != null && !gameInfo.getChannelID().equals(""))
            QlApplication.cid = gameInfo.getChannelID();
        else
            QlApplication.cid = ChannelIDHelper.getChannelID();
        QlApplication.plat = gameInfo.getPlatid();
        UserPlatNet.setBaseUrl("https://api.game-host.example/accounts/");
		return result;
	}

	public void pay(JSONObject param) {
		try {
			String roleId = param.getString("roleid");
			// A missing roleid throws in getString, and a toast with the raw JSON is shown instead
			// of opening the page.
			Uri browseUri = Uri.parse("https://www.game-host.example/pay-wap.html?roleid="+roleId);
			Intent browse = new Intent(Intent.ACTION_VIEW, browseUri);
			activity.startActivity(browse);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "参数不正确:" + param.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoginEvent(int code, CZUserPlat czUserPlat) {
		// Only code 1 is handled, and the failure code 2 produces no event; the payload reads
		// QSDK's game info, so QSDK.init must have run, and czUserPlat is non-null only on
		// success.
		switch(code){

			//登录成功
			case 1:
				try {
					JSONObject json = new JSONObject();
					json.put("platid", QSDK.inst().getGameInfo().getPlatid());
					json.put("channelid", QSDK.inst().getGameInfo().getChannelID());
					json.put("openid", czUserPlat.getUuid());
					json.put("token", czUserPlat.getToken());
					json.put("driverId", QileDeviceInfoHelper.defaultHelper().getDriverId());
					json.put("appId", QSDK.inst().getGameInfo().getAppid());
					CallbackCenterUnity.callGame(CallbackCenterUnity.CallGame.loginSuccess,json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
	}

	@Override
	public void onPayEvent(int code) {
		// Any code other than 1 or -1 is ignored.
		if (code == 1) {
			CallbackCenterUnity.callGame(CallbackCenterUnity.CallGame.paySuccess, null);
		} else if (code == -1) {
			CallbackCenterUnity.callGame(CallbackCenterUnity.CallGame.payFail, null);
		}
	}

	@Override
	public void doChangeAccount() {
		CallbackCenterUnity._switchAccount();
	}
}

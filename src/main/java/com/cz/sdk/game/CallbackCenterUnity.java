/*
 * Bridges a Unity game and the SDK: the game calls callSdk with a numeric id and a JSON string,
 * which is parsed and routed to a handler that mostly posts its work to the current Unity
 * activity's main thread, and value results come back as the return string. Events go the other
 * way through callGame, which tags a JSON object with a CallGame code and sends it to the
 * MainCamera object's sdkCallBack method.
 */
package com.cz.sdk.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.audio.Mp3Recorder;
import com.cz.sdk.game.event.GameExitDelegate;
import com.cz.sdk.game.plugin.GameInfo;
import com.cz.sdk.ui.dialog.DialogWebView;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class CallbackCenterUnity {
	/**
	 * Opens the string as a URI with a view intent on the calling thread; startActivity throws if
	 * no installed activity handles it.
	 */
	public static void UpDateGame(String value) {
		Uri browseUri = Uri.parse(value);
		Intent browse = new Intent(Intent.ACTION_VIEW, browseUri);
		getActivity().startActivity(browse);
	}

	public static void openWebView(final String url, final String type,
			final String jsonData) {
		post(new Runnable() {

			@Override
			public void run() {
				new DialogWebView(getActivity(), url, "").show();
			}
		});
	}

	/**
	 * Codes sent to the game under the GameMethod key by callGame; the game receives the number,
	 * not the constant name.
	 */
	public static enum CallGame {
		loginSuccess(1), // 登录成功
		paySuccess(2), // 支付成功
		payFail(3), // 支付失败
		shareSuccess(4), // 分享成功
		shareFail(5), // 分享失败
		switchAccount(6), // 切换帐号
		lougout(7), // 登出
		exit(8), // 退出
		recordOver(9), // 录音结束
		startRecordStateCB(10); // 开始录音状态回调
		private int type = 0;

		private CallGame(int id) {
			type = id;
		}

		public int getType() {
			return type;
		}
	}

	private static final String LOG = "hyg";

	/**
	 * Time of the last accepted exit request, used by _doexit to drop repeats within one second.
	 */
	private static long showindex = System.currentTimeMillis();

	public static boolean exitshow = false;
	private static final int REQUEST_ACHIEVEMENTS = 5001;
	private static final int REQUEST_LEADERBOARD = 5002;
	private static Handler handler;
	private static final String TARGET_CA = "MainCamera";

	private static void post(Runnable runnable) {
		getHandler().post(runnable);
	}

	/**
	 * Created once and bound to the main looper of whichever activity is current at first use;
	 * later activity changes do not rebind it.
	 */
	private static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getActivity().getMainLooper());
		}
		return handler;
	}

	private static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * Turns blank or unparseable input into an empty object, so callers never get null or an
	 * exception; e.g. "{a" yields {}.
	 */
	public static JSONObject toJson(String param) {
		if (StringUtils.isNotBlank(param)) {
			try {
				return new JSONObject(param);
			} catch (Exception e) {
				// 这里就不打印错误信息了
			}
		}
		return new JSONObject();
	}

	/**
	 * Runs login on the main thread; QSDK.login only shows the dialog once QSDK.init has set game
	 * info.
	 */
	public static void _doLogin(final JSONObject json) {
		post(new Runnable() {

			@Override
			public void run() {
				try {
					boolean switchAccount = json.has("switchAccount");
					QSDK.inst().login();

				} catch (Exception e) {
					Toast.makeText(getActivity(), "参数不正确:" + json.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void _pay(final JSONObject param) {
		post(new Runnable() {

			@Override
			public void run() {
				QileGameSDK.inst().pay(param);
			}
		});
	}

	/**
	 * A missing str key throws in getString and is swallowed before anything is posted; otherwise
	 * a one-off main-looper handler does the clipboard write.
	 */
	public static void _copyString(JSONObject param) {
		try {
			final String copystr = param.getString("str");
			Handler handler = new Handler(getActivity().getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					ClipboardManager cm = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText(null, copystr);
					cm.setPrimaryClip(clipData);
				}
			};
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
		}
	}

	// {"type":"","img":"","url":"","title":"","content":""}
	public static void _openShare(final JSONObject param) {
		try {
			String type = String.valueOf(param.get("type"));
			String img = String.valueOf(param.get("img"));
			String url = String.valueOf(param.get("url"));
			String title = String.valueOf(param.get("title"));
			String content = String.valueOf(param.get("content"));

		} catch (Exception e) {
		}
	}

	/**
	 * Throws a NullPointerException if QSDK.init has not stored game info.
	 */
	public static String _getChannelId() {
		/**
		 * 获取渠道名称
		 */
		GameInfo gameInfo = QSDK.inst().getGameInfo();
		return gameInfo.getChannelID();
	}

	public static void _switchAccount() {
		callGame(CallGame.switchAccount, null);
	}

	public static void _sendExtraData(JSONObject param) {
	}

	public static String _getDeviceName() {
         return QileDeviceInfoHelper.defaultHelper().getMobileType();
	}

	/**
	 * Debounces exit: a call within 1000 ms of an accepted one returns early; e.g. calls at t=0
	 * and t=400 ms run once, and a call at t=1500 ms runs again.
	 */
	public static void _doexit() {
		if (System.currentTimeMillis() - showindex > 1000) {
			exitshow = false;
		}
		if (exitshow) {
			return;
		}
		exitshow = true;

		showindex = System.currentTimeMillis();
		// The outer delegate is invoked directly with dialoged false, so it posts a message whose
		// handler calls the inner delegate, which sends the exit event to the game.
		new GameExitDelegate() {

			@Override
			public void onExitSuccess(final boolean dialoged, final GameExitDelegate exitDelegate) {
				Handler handler = new Handler(
						UnityPlayer.currentActivity.getMainLooper()) {
					@Override
					public void handleMessage(final Message msg) {
						super.handleMessage(msg);
						if (!dialoged) {
							exitDelegate.onExitSuccess(false, null);
						}
					}
				};
				handler.sendEmptyMessage(0);
			}
		}
				.onExitSuccess(false, new GameExitDelegate() {

					@Override
					public void onExitSuccess(boolean dialoged,
							GameExitDelegate exit) {
						callGame(CallGame.exit, null);
					}
				});
	}

	/**
	 * A missing savepath key throws in get and shows a toast with the raw JSON; otherwise the
	 * recorder is started on the main thread.
	 */
	public static void _startRecord(JSONObject param) {
		try		{
			final String savePath = String.valueOf(param.get("savepath"));
			post(new Runnable() {

				@Override
				public void run() {
					Mp3Recorder.startRecord(savePath);
				}
			});
		}
		catch (Exception e) {
			Toast.makeText(getActivity(), "参数不正确:" + param.toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	public static void _stopRecord() {
		Mp3Recorder.stopRecord();
	}

	public static String _getDeviceID() {
		return TalkingDataGA.getDeviceId(QileGameSDK.inst().getActivity());
	}

	/**
	 * Id 7 and unknown ids do nothing; only ids 5, 6 and 13 set the return value, which the game
	 * reads synchronously, and every other id returns an empty string.
	 */
	public static String callSdk(int id, String _param) {
		String ret = "";
		JSONObject param;
		switch (id) {
		case 1:
			param = toJson(_param);
			_doLogin(param);
			break;
		case 2:
			param = toJson(_param);
			_pay(param);
			break;
		case 3:
			param = toJson(_param);
			_copyString(param);
			break;
		case 4:
			param = toJson(_param);
			_openShare(param);
			break;
		case 5:
			ret = _getChannelId();
			break;
		case 6:
			ret = _getDeviceName();
			break;
		case 8:
			param = toJson(_param);
			_sendExtraData(param);
			break;
		case 9:
			_switchAccount();
			break;
		case 10:
			_doexit();
			break;
		case 11:
			param = toJson(_param);
			_startRecord(param);
			break;
		case 12:
			_stopRecord();
			break;
		case 13:
			ret = _getDeviceID();
			break;
		default:
			break;
		}
		Log.d("qilesdk", "call_Sdk, param:" + _param + " ret:" + ret);
		return ret;
	}

	/**
	 * A null param is replaced by a new object; otherwise GameMethod is written into the caller's
	 * own object, so that object is changed.
	 */
	public static void callGame(CallGame call, JSONObject param) {
		if (param == null) {
			param = new JSONObject();
		}
		try {
			param.put("GameMethod", call.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("qilesdk", "callGame:" + param.toString());
		UnityPlayer.UnitySendMessage(TARGET_CA, UnityAction.sdkCallBack.getName(), param.toString());
	}

}

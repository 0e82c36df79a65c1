package com.cz.sdk.game.plugin;

import android.app.Activity;

import com.cz.sdk.game.event.GameExitDelegate;

/**
 * Contract a channel plugin fills for login, account switching, payment, exit, user center and
 * extra data.
 */
public interface CZSdkPlugin {

	public Activity getActivity();

	public void exchangeAccount();

	public void login();

	public void login(String username, String password,String token);

	/**
	 * 游戏部分退出游戏接口
	 * 
	 */
	public void onExit();

	/**
	 * 退出或切换账号时调用的最后一句
	 * 
	 */
	public void onFinish(GameExitDelegate delegate);

	/**
	 * 打开用户中心
	 */

	public void userCenter();

	/**
	 * 平台登录支付的标示
	 * 
	 * @return
	 */
	public String getPlatId();

	/**
	 * 支付接口
	 * 
	 * @param jsonStr
	 *            {"order":"sg001","money":1,"goodsid":"31273912","goodsName":"物品3"
	 *            ,"num":2, "serverid":"1231"}
	 */

	public void pay(String jsonStr);

	/**
	 * 支付接口
	 * 
	 * @param productId
	 *            产品id
	 * @param productName
	 *            产品名称
	 * @param serverId
	 *            服务器ID
	 * @param orderId
	 *            订单编号
	 * @param extra
	 *            //后期扩展
	 */

	public void pay(String productId, String productName,
			String serverId, String orderId, String extra);


	/**
	 * The name is spelled as shown; implementers must override it under exactly this spelling.
	 */
	public void swtichLogin();


	/**
	 * 扩展网关对接 向渠道发送额外数据接口 暂时预留
	 * 
	 * @param json
	 *            : 需要传递的json数据
	 */
	public void sendExtraData(String json);

	/**
	 * 关联登录
	 * @param json
	 */
	public void linkLogin(String json);

}

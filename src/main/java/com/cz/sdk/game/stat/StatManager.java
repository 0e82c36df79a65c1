/*
 * Posts a usage log to a fixed statistics endpoint, and skips the post once a request has
 * succeeded on the current date. deiverLog builds the request from the shared basic stat
 * parameters plus the user uuid and the game id, then sends it asynchronously.
 */
package com.cz.sdk.game.stat;

import com.cz.foundation.QlApplication;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.util.DateUtils;
import com.cz.sdk.game.CZUserPlat;

import org.apache.commons.lang.StringUtils;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class StatManager {
    private static String STAT_LOG_URL = "http://stat.api.example/regstat/log.html";
    /**
     * Empty until the first successful post. After that it holds the DateUtils.getTodayDate string
     * from the day of that success.
     */
    private static String statdate = "";

    /**
     * 接口(1)：上传到默认的日志统计接口 (提上日志)
     */
    public static void deiverLog() {
        // Returns early only when a previous success happened today. A date from an earlier day
        // falls through and posts again.
        if (!StringUtils.isEmpty(statdate)) { //说明已经发起过这个请求了
            if (DateUtils.getTodayDate().equals(statdate)) {
                //已经发起过请求了 没有过期
                return;
            }
        }
        RequestParams params = new RequestParams(STAT_LOG_URL);
        String uuid = CZUserPlat.inst().getUuid();
        HttpUtil.addStatBasicParams(params);
        params.addParameter("uid", uuid);
        params.addParameter("gameid", QlApplication.appid);
        HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
            @Override
            public void onSuccess(Object response) {
                // Only success records the date, so a failed post leaves statdate unchanged and
                // the next call tries again.
                statdate = DateUtils.getTodayDate();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


}

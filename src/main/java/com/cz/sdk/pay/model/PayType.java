/*
 * Lists payment methods grouped by kind, with helpers that classify a type.
 */
package com.cz.sdk.pay.model;

public enum PayType {

    // 运营商话费卡
    CARD_SZX,
    CARD_UNICOM,
    CARD_BESTPAY,
    CARD_JUNNET,


    //游戏点卡
    CARD_SNDACARD,
    CARD_ZHENGTU,
    CARD_QQ,
    CARD_JIUYOU,
    CARD_YPCARD,
    CARD_NETEASE,
    CARD_WANMEI, //完美一卡通
    CARD_SOHU,
    CARD_ZONGYOU,
    CARD_TIANXIA,
    CARD_TIANHONG,

    //短信通道
    MMS_LDYS,
    MMS_UPAY_MOBILE,
    MMS_UPAY_UNICOM,
    MMS_UPAY_CHINANET,
    MMS_WM_MOBILE,
    MMS_WM_UNICOM,
    MMS_WM_CHINANET,

    // 合作方式
    COOP_APPSTORE,//苹果官方支付方式
    COOP_UNIONPAY,
    COOP_LANYUN,
    COOP_ONEKEY,//一键支付
    COOP_BIND,

    // 合作方式下具体的网银东东
    COOP_YEEPAY_CARD,
    COOP_WEIXIN,
    COOP_TENPAY,
    COOP_ALIPAY_EASY,
    COOP_ALIPAY,
    COOP_GOOGLE_PLAY,//Google支付
    COOP_ZSC_PAYPAL;//掌神充支付paypal

    /**
     * Relies on declaration order: true for the fifteen constants from CARD_SZX to CARD_TIANHONG,
     * so inserting or moving constants changes the result; payType must not be null.
     */
    public static boolean isCardType(PayType payType) {
        return payType.ordinal() >= CARD_SZX.ordinal() && payType.ordinal() <= CARD_TIANHONG.ordinal();
    }

    public static boolean isMustWebType(PayType payType) {
        // Returns false for every type.
        return false;
    }
};

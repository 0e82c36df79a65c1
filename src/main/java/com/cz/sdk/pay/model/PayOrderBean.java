/*
 * Typed view of the create-order response. PayObject fills it by re-parsing the response JSON, so
 * its field names must match that JSON's keys; PayObject reads orderid from it.
 */
package com.cz.sdk.pay.model;

public class PayOrderBean extends BaseBean {

    private String tn;
    private String orderid;
    private WxOrderBean wx;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public WxOrderBean getWx() {
        return wx;
    }

    public void setWx(WxOrderBean wx) {
        this.wx = wx;
    }
}

/*
 * Holds one order's payment fields and serializes them to JSON with Gson; PayObject and
 * CreateOrderAction send this JSON as the create-order data parameter. Gson uses the field names
 * as JSON keys and skips null fields, so renaming a field changes the request and unset strings
 * are left out.
 */
package com.cz.sdk.pay.entity;

import com.cz.sdk.pay.model.PayType;
import com.google.gson.Gson;

public class PayEntity {
    private int appid;

    private int uid;

    private String callbackurl;

    private String driverid;

    private String appOrderid;

    /**
     * A float; CreateOrderAction's int amount widens to it, so 100 is serialized as 100.0.
     */
    private float amount;

    /**
     * Gson writes this as the constant's name, for example "COOP_ZSC_PAYPAL", not its ordinal.
     */
    private PayType paytype;

    private String roleid;

    private int payPlat;

    private String orderid;

    private String productid;

    private String productname;

    private String extrdata;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getJsonStr() {
        // A new default Gson on each call; int fields are always written, as 0 when never set.
        return new Gson().toJson(this);
    }

    public String getAppOrderid() {
        return appOrderid;
    }

    public void setAppOrderid(String appOrderid) {
        this.appOrderid = appOrderid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public PayType getPaytype() {
        return paytype;
    }

    public void setPaytype(PayType paytype) {
        this.paytype = paytype;
    }

    public int getPayPlat() {
        return payPlat;
    }

    public void setPayPlat(int payPlat) {
        this.payPlat = payPlat;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCallbackurl() {
        return callbackurl;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getExtrdata() {
        return extrdata;
    }

    public void setExtrdata(String extrdata) {
        this.extrdata = extrdata;
    }

}

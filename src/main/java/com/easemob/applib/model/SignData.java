/*
 * Carries the result of a payment-signing request: either field may be set, and each getter
 * returns what its setter last stored, or null before any set.
 */
package com.easemob.applib.model;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 支付签名返回的data
 */
public class SignData {

    /**
     * 支付宝的签名订单串
     */
    private String sign;

    /**
     * 微信支付请求
     */
    private PayReq payment;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public PayReq getPayment() {
        return payment;
    }

    public void setPayment(PayReq payment) {
        this.payment = payment;
    }
}

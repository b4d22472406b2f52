package com.ixveria.smkf_tech.pay.weixinpay;

import android.app.Activity;
import android.text.TextUtils;

import com.ixveria.smkf_tech.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 调起微信支付。The outcome does not come back here: WeChat answers through wxapi.WXPayEntryActivity,
 * which broadcasts it to the paying page.
 */
public class WeixinPayHelper {

    public static void weixinPay(WeixinBean bean, Activity activity, IWXAPI api) {
        PayReq req = new PayReq();
        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        // APP支付固定为 "Sign=WXPay"
        req.packageValue = TextUtils.isEmpty(bean.getPackage()) ? "Sign=WXPay" : bean.getPackage();
        req.sign = bean.getSign();
        // 回调时原样带回, 用来认出是哪一笔订单
        req.extData = bean.getOrderNo();
        if (!api.sendReq(req)) {
            ToastUtils.showToastShort(activity, "微信支付启动失败");
        }
    }
}

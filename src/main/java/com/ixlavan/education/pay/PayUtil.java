/*
 * Runs an Alipay payment from a server-supplied map and reports the outcome as toasts. The caller
 * builds a PayUtil with the map jo and a Context that must be an Activity, then calls pay. pay
 * reads the order string under "prestr", runs PayTask.pay on a new thread and posts the raw result
 * back to mHandler on the constructing thread's looper. The handler turns the status code into a
 * success, pending or failure toast, and only on success posts a PayEB event on the default
 * EventBus. getOrderInfo, getOutTradeNo and getSignType build parts of an order string locally;
 * pay does not call them.
 */
package com.ixlavan.education.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixlavan.education.bean.PayEB;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.MapUtil;

public class PayUtil {

    /**
     * 支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj holds the raw string returned by PayTask.pay on the worker thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" posts PayEB, so subscribers react to confirmed
                        // success and not to the pending "8000" case.
                        IocContainer.getShare().get(IDialog.class).showToastShort(mContext, "支付成功");
                        EventBus.getDefault().post(new PayEB());
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            IocContainer.getShare().get(IDialog.class).showToastShort(mContext, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            IocContainer.getShare().get(IDialog.class).showToastShort(mContext, "支付失败");

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Message code that tags pay results so handleMessage can pick them out by msg.what.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Server data for this payment: pay reads "prestr", and getOrderInfo reads "partner" and
     * "seller_id".
     */
    Map<String, Object> jo;

    /**
     * Used for the toasts and cast to Activity for PayTask, so it must be an Activity when pay is
     * called or the cast throws ClassCastException.
     */
    Context mContext;

    public PayUtil(Map<String, Object> jo, Context mContext) {
        super();
        this.jo = jo;
        this.mContext = mContext;
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String title) {

        // The order string is passed to PayTask exactly as stored in the map.
        final String payInfo = MapUtil.getString(jo, "prestr");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // PayTask.pay blocks until the user finishes, which is why it runs on its own
                // thread; the result reaches the UI only through this message.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String oriderid, String callbackUrl) {
        // Joins key="value" pairs with & in the fixed order below; partner and seller_id come from
        // jo, while payment_type and service are constants.
        String orderInfo = "_input_charset=\"utf-8\"";

        // 商品详情
        orderInfo += "&body=\"" + body + "\"";

        // 设置回调过程（支付宝回调函数）
        orderInfo += "&notify_url=\"" + callbackUrl + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + oriderid + "\"";

        orderInfo += "&partner=" + "\"" + MapUtil.getString(jo, "partner") + "\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=\"" + MapUtil.getString(jo, "seller_id") + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 商品标题
        orderInfo += "&subject=\"" + subject + "\"";

        // 订单金额
        orderInfo += "&total_fee=\"" + price + "\"";
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        // Builds a 15-character id: 10 digits of month, day, hour, minute and second, then the
        // first five characters of a random int's decimal form, which may begin with a minus sign.
        // For example 0315142530 with nextInt -123456789 gives 0315142530-1234.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Returns only the sign_type pair; no signature is computed here.
        return "sign_type=\"RSA\"";
    }
}

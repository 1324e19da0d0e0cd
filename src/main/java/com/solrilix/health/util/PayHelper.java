/*
 * Builds a signed order string for the payment SDK from an OrderList, starts the payment, and
 * reacts to the result code the SDK reports. realPay turns the order's time, price and count into
 * the SDK's fields and hands createOrderInfo's output to doPay. The callback routes the state code
 * to handlepayResult, which on success forwards a notify segment to testPay and opens the order
 * manager screen. The Context given to getInstance is used for toasts, preferences, HTTP calls and
 * starting activities, and must be an Activity for the success path.
 */
package com.solrilix.health.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.LogUtil;
import com.solrilix.health.activity.order.MD5;
import com.solrilix.health.activity.order.OrderManagerActivity_;
import com.solrilix.health.activity.order.PartnerConfig;
import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayHelper {
    /**
     * Kept for the whole payment flow; handlepayResult casts it to Activity to finish the screen,
     * so a non-Activity context fails there.
     */
    private Context mContext;
    private PayHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns a new helper on every call; nothing is shared between instances.
     */
    public static PayHelper getInstance(Context context) {
        return new PayHelper(context);
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String createOrderInfo(String order_create_time, String orderNo, String name, String price, String num) {
        // price and num must parse as decimals or BigDecimal throws; with price "1999" and num
        // "2", total_amount becomes 3998.
        BigDecimal bigPrice = new BigDecimal(price);
        BigDecimal bigNum = new BigDecimal(num);
        BigDecimal bigInterest = bigPrice.multiply(bigNum);
        String sp_uno = "&sp_uno=" + "bfb123456";
        String return_url = "http://s.shop.example/Index/bfbpaynotifyPhone.html?personId="+ UserUtil.getPersonId(mContext);
        // Only warns with a toast when the partner id or key is empty; building and signing
        // continue anyway.
        if (TextUtils.isEmpty(PartnerConfig.PARTNER_ID)|| TextUtils.isEmpty(PartnerConfig.MD5_PRIVATE)) {
            Toast.makeText(mContext, "商户号和商户秘钥不能为空", 1).show();
        }

        // Unencoded form, used only as the signature input; the goods name goes through
        // getUTF8toGBKString and is decoded back with the platform default charset.
        StringBuffer orderInfo = new StringBuffer();
        orderInfo.append("currency=1");
        orderInfo.append("&extra=");
        orderInfo.append("&goods_desc=").append(new String(getUTF8toGBKString(name)));
        orderInfo.append("&goods_name=").append(new String(getUTF8toGBKString(name)));
        orderInfo.append("&input_charset=1");
        orderInfo.append("&order_create_time=" + order_create_time);
        orderInfo.append("&order_no=" + orderNo);
        orderInfo.append("&pay_type=2");
        orderInfo.append("&return_url=").append(return_url);
        orderInfo.append("&service_code=1");
        orderInfo.append("&sign_method=1");
        orderInfo.append("&sp_no=" + PartnerConfig.PARTNER_ID);
        orderInfo.append("&sp_request_type=1").append(sp_uno);
        orderInfo.append("&total_amount=" + bigInterest);
        orderInfo.append("&transport_amount=" + 0);
        orderInfo.append("&unit_amount=" + bigPrice.toString());
        orderInfo.append("&unit_count=" +bigNum.toString());
        orderInfo.append("&version=2");

        // Sent form: the same keys in the same order, but the goods names are URL-encoded as GBK;
        // if encoding throws, the buffer keeps whatever was appended before the failure.
        StringBuffer orderInfo1 = new StringBuffer();
        orderInfo1.append("currency=1");
        orderInfo1.append("&extra=");
        try {
            orderInfo1.append("&goods_desc=").append(URLEncoder.encode(name,"GBK"));
            orderInfo1.append("&goods_name=").append(URLEncoder.encode(name,"GBK"));
            orderInfo1.append("&input_charset=1");
            orderInfo1.append("&order_create_time=" + order_create_time);
            orderInfo1.append("&order_no=" + orderNo);
            orderInfo1.append("&pay_type=2");
            orderInfo1.append("&return_url=").append(return_url);
            orderInfo1.append("&service_code=1");
            orderInfo1.append("&sign_method=1");
            orderInfo1.append("&sp_no=" + PartnerConfig.PARTNER_ID);
            orderInfo1.append("&sp_request_type=1").append(sp_uno);
            orderInfo1.append("&total_amount=" + bigInterest);
            orderInfo1.append("&transport_amount=" + 0);
            orderInfo1.append("&unit_amount=" + bigPrice.toString());
            orderInfo1.append("&unit_count=" + bigNum.toString());
            orderInfo1.append("&version=2");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The signature is the MD5 of the unencoded string with "&key=" and the private key
        // appended; only the digest is sent, as "&sign=".
        String signed = MD5.toMD5(orderInfo.toString() + "&key=" + PartnerConfig.MD5_PRIVATE);

        return orderInfo1.toString() + "&sign=" + signed;
    }


    /**
     * @param stateCode
     * 0 支付成功
     * 1 支付处理中
     * 2取消支付
     * 3 不支持该种支付方式
     * 4 无效的登陆状态
     * 5 登陆失败
     * 6 支付失败
     * 7 退出登陆
     * @param payDesc  支付结果描述
     */
    private void handlepayResult(int stateCode, String payDesc) {
        // payDesc must be non-null, since its length is read before the switch.
        LogUtil.logd("payDesc=" + payDesc + "#len=" + payDesc.length());
        switch (stateCode) {
            case 0:
                 /**
                 * 支付成功
                  */
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                // Takes the last ';'-separated segment of payDesc and passes it to testPay with
                // its first eight characters and its final character removed; a last segment
                // shorter than nine characters makes substring throw.
                String[] strs = payDesc.split(";");
                String notify = payDesc.split(";")[strs.length-1];
                testPay(notify.substring(8,notify.length()-1));
                // After notifying, opens the order list and finishes the current screen.
                mContext.startActivity(new Intent(mContext,OrderManagerActivity_.class));
                ((Activity)mContext).finish();
                break;
            case 1: // 支付处理中
                Toast.makeText(mContext, "支付处理中", Toast.LENGTH_SHORT).show();
                break;
            case 2: // 取消支付
                Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                break;
            case 3: // 不支持该种支付方式
                Toast.makeText(mContext, "不支持该种支付方式", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 4: // 无效的登陆状态
                Toast.makeText(mContext, "无效的登陆状态", Toast.LENGTH_SHORT).show();
                break;
            case 5: // 登陆失败
                Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
                break;
            case 6: // 支付失败
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(mContext, "退出登录", Toast.LENGTH_SHORT).show();
                break;
            // Unknown codes are shown as a payment failure with the raw code appended.
            default:
                Toast.makeText(mContext, "支付失败" + stateCode, Toast.LENGTH_SHORT)
                        .show();
                break;
        }

    }

    /**
     * Sends the notify text as a GET query; every '?' in it becomes '&' so an embedded query joins
     * the outer one. The response is only logged and failures are ignored.
     */
    public void testPay(String notify){
        RequestParams params = new RequestParams();
        HttpClient.get(mContext, "http://192.168.5.64/Index/bfbpaynotifyPhone.html?" + notify.replace("?", "&"), params,
                new HttpClient.HttpClientHandler(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        Logger.i(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    public void realPay(OrderList orderList){
        // Strips '-', ':' and spaces, so a "yyyy-MM-dd HH:mm:ss" time becomes "yyyyMMddHHmmss".
        String order_create_time = orderList.getOrder_time().replace("-", "").replace(":", "").replace(" ", "");
        String orderNo = orderList.getOrder_no();
        String name = orderList.getOrderDetail().getService_name();
        // Converts the price to cents, rounding to the nearest one, so 19.99 gives "1999".
        String price = Math.round(Double.parseDouble(orderList.getOrderDetail().getService_price()) * 100) + "";
        String num = orderList.getCounts();

        Map<String, String> map = new HashMap<>();
        BaiduPay.getInstance().doPay(mContext, createOrderInfo(order_create_time, orderNo, name, price, num), new PayCallBack() {

                    public void onPayResult(int stateCode, String payDesc) {
                        Logger.i("rsult=" + stateCode + "#desc=" + payDesc);
                        handlepayResult(stateCode, payDesc);
                    }

                    public boolean isHideLoadingDialog() {
                        return false;
                    }
                }, map);
    }

    /**
     * Encodes the characters of the string as UTF-8 style bytes
     * (one byte for ASCII, three bytes otherwise).
     */
    public static byte[] getUTF8toGBKString(String gbkStr) {
        // Writes each char below 128 as one byte and every other char as a three-byte UTF-8 style
        // sequence built from its 16 bits, so "a中" (U+4E2D) gives 0x61, 0xE4, 0xB8, 0xAD.
        // Surrogate pairs are encoded one char at a time.
        int n = gbkStr.length();
        // Sized for the worst case of three bytes per char, then trimmed to the k bytes written;
        // an empty string returns a zero-length array.
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = (int) gbkStr.charAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }


}

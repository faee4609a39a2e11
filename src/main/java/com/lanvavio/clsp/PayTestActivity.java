/*
 * Test screen that starts a payment from one of two buttons. One button calls alipay and the other
 * calls wechatPay, each with fixed literal arguments, and both are handled by BasePayActivity. The
 * base class's result callbacks (paySuccess, paying, payError) each show the message they receive
 * as a toast, so every payment state is reported to the user in the same way.
 */
package com.lanvavio.clsp;

import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.base.BasePayActivity;
import com.lanvavio.clsp.utils.ToastUtil;

public class PayTestActivity extends BasePayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_pay_test, "支付测试", true);
    }


    @Override
    public void balancePay() {

    }

    @Override
    public void paySuccess(String msg) {
        ToastUtil.showToast(context,msg);
    }

    @Override
    public void paying(String msg) {
        ToastUtil.showToast(context,msg);
    }

    @Override
    public void payError(String msg) {
        ToastUtil.showToast(context,msg);
    }

    @Override
    public void findViews() {
        // Each button is looked up and wired directly, without keeping a field. The literal order
        // values are kept as written, so repeated taps resend identical data.
        findViewById(R.id.btnAli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay("54564564123455213", "测试", "测试", "0.01");
            }
        });
        findViewById(R.id.btnWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatPay("45465465754534323");
            }
        });
    }
}

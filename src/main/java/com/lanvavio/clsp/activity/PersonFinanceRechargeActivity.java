/*
 * Takes a recharge amount and a payment channel, asks the server for a trade number, then hands
 * that number to the Alipay or WeChat flow inherited from BasePayActivity. The submit click
 * validates and normalises the amount into money, then calls getTradeNumber. getTradeNumber stores
 * the channel in the static isAlipay flag and starts GetNumber, whose onPostExecute reads both
 * money and isAlipay. Results come back through the paySuccess, paying and payError callbacks.
 */
package com.lanvavio.clsp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BasePayActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonFinanceRechargeActivity extends BasePayActivity {
    private EditText edText;
    /**
     * Amount text as sent to the server; set by the submit click and read by GetNumber both on its
     * background thread and in onPostExecute.
     */
    private String money = "0";
    private RadioButton alipay, wechat;
    /**
     * Static, so the channel choice is shared across instances; getTradeNumber writes it before
     * the task starts, and GetNumber.onPostExecute reads it.
     */
    private static boolean isAlipay = true;
    private ImageButton textClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_person_finance_recharge, "充值", true);
    }

    @Override
    public void findViews() {
        edText = (EditText) findViewById(R.id.price);
        alipay = (RadioButton) findViewById(R.id.alipay);
        wechat = (RadioButton) findViewById(R.id.wechat);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = edText.getText().toString();
                // Blank input shows an alert and stops before any parsing.
                if (ApplicationHelper.isEmpty(money)) {
                    ClspAlert.getInstance().show(PersonFinanceRechargeActivity.this, "请输入您要充值的金额");
                } else {
                    // Expects numeric text. Anything Double.parseDouble rejects is treated as zero.
                    // Zero and negatives are refused with an alert.
                    double amount;
                    try {
                        amount = Double.parseDouble(money);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    if(amount<=0){
                        ClspAlert.getInstance().show(PersonFinanceRechargeActivity.this,"请检查您要充值的金额，应该是大于零的");
                    }else {
                        // Normalises the text through BigDecimal; for example, "012.50" becomes
                        // "12.50", so leading zeros go and the scale is kept.
                        money = new BigDecimal(money).toString();
                        // The WeChat radio button is not read; any state other than Alipay checked
                        // goes to WeChat.
                        if (alipay.isChecked()) {
                            getTradeNumber(true);
                        } else {
                            getTradeNumber(false);
                        }
                    }
                }
            }
        });

        textClean = (ImageButton) findViewById(R.id.textClean);
        textClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edText.setText("");
            }
        });
        edText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while the field has text.
                if (edText.getText().toString().length() == 0) {
                    textClean.setVisibility(View.GONE);
                } else {
                    textClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("充值");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值");
        MobclickAgent.onPause(this);
    }

    public void getTradeNumber(boolean isAlipay) {
        // Assigns the static field, not the parameter of the same name. It must be set before
        // execute because onPostExecute reads it.
        this.isAlipay = isAlipay;
        CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
        new GetNumber().execute();
    }

    class GetNumber extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // Form fields: the encrypted token, the normalised amount and a type code.
                nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
                nvps.add(new BasicNameValuePair("money", money));
                nvps.add(new BasicNameValuePair("type", "1"));//类型。1：充值
                // Any exception while building, sending or parsing the request leaves result null.
                result = AnalyzeJson.analyzeTradeNumber(NetworkHelper.getJson("user/pay/preOrder", nvps));
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            CircleDialog.getInstance().dismiss();
            // A null trade number only closes the dialog; no message is shown, and the user can
            // submit again.
            if (result != null) {
                if (isAlipay) {
                    // The amount passed on is the same money string that was sent when requesting
                    // the trade number.
                    alipay(result, "余额充值", "车旦生活官方提供的余额充值服务", money);
                } else {
                    wechatPay(result);
                }
            }
        }
    }

    @Override
    public void balancePay() {
    }

    @Override
    public void paySuccess(String str) {
        // Success shows a toast and closes the screen.
        ToastUtil.showToast(this, "充值成功");
        finish();
    }

    @Override
    public void paying(String str) {
        // Shows the given message and closes the screen, as success does.
        ToastUtil.showToast(this, str);
        finish();
    }

    @Override
    public void payError(String str) {
        // An error only shows a toast and keeps the screen open, so the user can submit again.
        ToastUtil.showToast(this, str);
    }
}

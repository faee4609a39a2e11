/*
 * Collects a vehicle insurance quote request on one screen and sends it to the server for pricing.
 * On creation it fetches the selectable items, turns them into spinner rows through
 * analyzeAskItems and bindData, and prefills plate, date, price and phone from the shared
 * SafeSelfBean2 held by ApplicationHelper when one already exists. Checkbox listeners keep each
 * Bjmp box in step with its main box. The submit button validates the inputs, then getItemMap
 * turns the selections into request parameters while writing the same values into the shared bean.
 * calc posts those parameters, stores the returned amounts in the bean and opens
 * SelectSafeActivity, and both network calls offer a retry dialog on failure.
 */
package com.lanvavio.clsp.insurance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.SpinnerAdapter;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.SafeDetailsBean;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.TimeUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspCcia;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.NoEmojiEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改要素：SafeSelfBean<br/> 关键字:设置保险要素
 *
 */
public class AskPrice2Activity extends BaseSafeActivity {

    /**
     * Volley tag for the item-list request; onDestroy removes requests under this tag.
     */
    private static final String TAG = "AskPrice2Activity";
    /**
     * Tag for the price request; it is removed both in onDestroy and whenever the calc progress
     * dialog is dismissed.
     */
    private static final String TAG2 = "AskPrice2ActivityCalc";

    /**
     * Main item checkboxes; cbBlddpsx is the only one without a Bjmp partner in the next line.
     */
    CheckBox cbJdcssx, cbDszrx, cbQcqdx, cbDriver, cbPessenger, cbCshhx, cbBlddpsx, cbZrssx;
    /**
     * Each Bjmp box is checked, unchecked and made clickable together with its main box through
     * setListener, and getItemMap reads it only when the main box is checked.
     */
    CheckBox cbJdcssxBjmp, cbDszrxBjmp, cbQcqdxBjmp, cbDriverBjmp, cbPessengerBjmp, cbCshhxBjmp, cbZrssxBjmp;

    /**
     * edJdcssx and edPrice fill each other on blur when one of them is still empty, see findViews.
     */
    EditText edJdcssx, edDriver, edPessenger;
    NoEmojiEditText edPhone, edPrice, edPlate;

    Spinner spinnerJqx, spinnerCcs, spinnerSyx, spinnerDszrx, spinnerCshhx, spinnerBlddpsx;
    Button submit;

    TextView tvBuyTime;

    /**
     * Each spinner row is a map with "name" for display and "id" for the value sent;
     * analyzeAskItems appends to these lists after a successful item fetch.
     */
    List<Map<String, String>> listJqx = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listCcs = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listSyx = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listDszrx = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listDriver = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listPassenger = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listCshhx = new ArrayList<Map<String, String>>();
    List<Map<String, String>> listBlddpsx = new ArrayList<Map<String, String>>();

    SpinnerAdapter adapterJqx;
    SimpleAdapter adapterCcs, adapterSyx, adapterDszrx, adapterDriver, adapterPassenger, adapterCshhx, adapterBlddpsx;

    /**
     * paraID values read from each item's bjmp object; getItemMap sends one of them as the
     * franchise parameter when the matching Bjmp box is checked, and csryzrxBjmpId serves both
     * driver and passenger.
     */
    String qcqdxBjmpId, cshhxBjmpId, zrssxBjmpId, csryzrxBjmpId, dszrxBjmpId, jdcssxBjmpId;

    /**
     * Positions preselected in spinnerJqx and spinnerSyx; they stay 0 unless analyzeAskItems finds
     * a row named 上年未出险.
     */
    int jqxIndex, syxIndex;
    boolean jqxFirst = true;

    /**
     * Text of the driver or passenger field just before an edit, shared by both watchers so either
     * can roll back an out-of-range value.
     */
    String beforeStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setListener dereferences the checkboxes and button that findViews assigns, so the layout
        // has to be set up before it runs.
        baseInit(R.layout.activity_ask_price2);

        setListener();

        // The item request starts at once; the spinners stay empty until analyzeAskItems runs on
        // its success.
        getItems();

        // A bean left from an earlier pass is reused to prefill the four text fields; otherwise an
        // empty one is created so getItemMap and calc have a bean to write into.
        if (ApplicationHelper.getSafeSelfBean() == null)
            ApplicationHelper.setSafeSelfBean(new SafeSelfBean2());
        else
            init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page for this screen; onPause ends it under the same page name.
        MobclickAgent.onPageStart("问价");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("问价");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared bean means the next visit starts empty, and both request tags are
        // removed so no pending request stays registered for this finished screen.
        ApplicationHelper.setSafeSelfBean(null);
        MyApplication.removeRequest(TAG);
        MyApplication.removeRequest(TAG2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity clears the shared bean and closes the screen
        // instead of reusing it.
        ApplicationHelper.setSafeSelfBean(null);
        finish();
    }


    @Override
    public void findViews() {

        edJdcssx = (EditText) findViewById(R.id.ed_jdcssx);
        spinnerJqx = (Spinner) findViewById(R.id.spinnerJqx);
        spinnerCcs = (Spinner) findViewById(R.id.spinnerCcs);
        spinnerSyx = (Spinner) findViewById(R.id.spinnerSyx);
        spinnerDszrx = (Spinner) findViewById(R.id.spinner_dszrx);
        spinnerCshhx = (Spinner) findViewById(R.id.spinner_cshhx);
        spinnerBlddpsx = (Spinner) findViewById(R.id.spinner_blddpsx);
        cbJdcssx = (CheckBox) findViewById(R.id.cb_jdcssx);
        cbDszrx = (CheckBox) findViewById(R.id.cb_dszrx);
        cbQcqdx = (CheckBox) findViewById(R.id.cb_qcqdx);
        cbDriver = (CheckBox) findViewById(R.id.cb_driver);
        cbPessenger = (CheckBox) findViewById(R.id.cb_pessenger);
        cbCshhx = (CheckBox) findViewById(R.id.cb_cshhx);
        cbBlddpsx = (CheckBox) findViewById(R.id.cb_blddpsx);
        cbZrssx = (CheckBox) findViewById(R.id.cb_zrssx);
        cbJdcssxBjmp = (CheckBox) findViewById(R.id.cb_jdcssx_bjmp);
        cbDszrxBjmp = (CheckBox) findViewById(R.id.cb_dszrx_bjmp);
        cbQcqdxBjmp = (CheckBox) findViewById(R.id.cb_qcqdx_bjmp);
        cbDriverBjmp = (CheckBox) findViewById(R.id.cb_sjzwzrx_bjmp);
        cbPessengerBjmp = (CheckBox) findViewById(R.id.cb_ckzwzrx_bjmp);
        cbCshhxBjmp = (CheckBox) findViewById(R.id.cb_cshhx_bjmp);
        cbZrssxBjmp = (CheckBox) findViewById(R.id.cb_zrssx_bjmp);
        submit = (Button) findViewById(R.id.ask_calc);
        edPlate = (NoEmojiEditText) findViewById(R.id.ask_plate);
        ViewHelper.setEditTextUpcase(edPlate);
        edPrice = (NoEmojiEditText) findViewById(R.id.ask_price);
        edPhone = (NoEmojiEditText) findViewById(R.id.ask_phone);
        tvBuyTime = (TextView) findViewById(R.id.ask_cdrq);
        edDriver = (EditText) findViewById(R.id.ed_driver);
        // The watchers limit the two seat fields, see dtw and ptw.
        edDriver.addTextChangedListener(dtw);
        edPessenger = (EditText) findViewById(R.id.ed_pessenger);
        edPessenger.addTextChangedListener(ptw);

        // When the price field loses focus and the edJdcssx amount is still empty, the price is
        // copied into it; the next listener does the reverse. Each copy goes only into an empty
        // field, so neither overwrites text the user typed.
        edPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为失去焦点时的处理内容
                if (!edPrice.isFocused()) {
                    if (ApplicationHelper.isEmpty(edJdcssx.getText().toString())) {
                        edJdcssx.setText(edPrice.getText());
                    }
                }
            }
        });

        edJdcssx.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为失去焦点时的处理内容
                if (!edJdcssx.isFocused()) {
                    if (ApplicationHelper.isEmpty(edPrice.getText().toString())) {
                        edPrice.setText(edJdcssx.getText());
                    }
                }
            }
        });

        // Tapping the date row opens the shared date dialog; its confirm callback closes the
        // dialog and writes the chosen time into tvBuyTime, which submit later requires.
        findViewById(R.id.ask_cdrq_l).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClspDateDialog.getInstance().show(AskPrice2Activity.this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClspDateDialog.getInstance().dismiss();
                        tvBuyTime.setText(ClspDateDialog.getInstance().getTime());
                    }
                });
            }
        });

        // 初始不可点击，勾选机动车损失险后才可用
        cbBlddpsx.setClickable(false);
        cbZrssx.setClickable(false);
        cbCshhx.setClickable(false);

    }

    /**
     * Wires checkbox dependencies and the submit validation. setChecked fires a listener only when
     * the state actually changes, so the cascades below run one step at a time without looping.
     */
    private void setListener() {

        cbJdcssx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking cbJdcssx clears and locks cbBlddpsx, cbZrssx and cbCshhx, and their
                // own listeners then clear and lock the Bjmp boxes of cbZrssx and cbCshhx.
                // Checking it only unlocks them, leaving them unchecked.
                cbJdcssxBjmp.setChecked(isChecked);

                if (!isChecked) {
                    cbBlddpsx.setChecked(isChecked);
                    cbZrssx.setChecked(isChecked);
                    cbCshhx.setChecked(isChecked);
                }

                // Bjmp clickability follows the main box, so a franchise can be toggled only for a
                // selected item.
                cbJdcssxBjmp.setClickable(isChecked);
                cbBlddpsx.setClickable(isChecked);
                cbZrssx.setClickable(isChecked);
                cbCshhx.setClickable(isChecked);
            }
        });

        // The Bjmp listeners do nothing; their state is read directly in getItemMap.
        cbJdcssxBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbDszrx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each remaining main box copies its state onto its Bjmp box, so picking an item
                // checks its franchise by default.
                cbDszrxBjmp.setChecked(isChecked);
                cbDszrxBjmp.setClickable(isChecked);
            }
        });

        cbDszrxBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbQcqdx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbQcqdxBjmp.setChecked(isChecked);
                cbQcqdxBjmp.setClickable(isChecked);
            }
        });

        cbQcqdxBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbDriver.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbDriverBjmp.setChecked(isChecked);
                cbDriverBjmp.setClickable(isChecked);
            }
        });

        cbDriverBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbPessenger.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbPessengerBjmp.setChecked(isChecked);
                cbPessengerBjmp.setClickable(isChecked);
            }
        });

        cbPessengerBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbCshhx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbCshhxBjmp.setChecked(isChecked);
                cbCshhxBjmp.setClickable(isChecked);
            }
        });

        cbCshhxBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        cbBlddpsx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        cbZrssx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbZrssxBjmp.setChecked(isChecked);
                cbZrssxBjmp.setClickable(isChecked);
            }
        });

        cbZrssxBjmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure with a toast: purchase
                // date, plate when required, plate length, price, phone presence, phone format.
                if (tvBuyTime.getText().toString().length() == 0) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请输入购车日期");
                    return;
                }

                // A plate is required only when TimeUtils.is90Older returns true for the chosen
                // date; otherwise it may stay empty.
                if (TimeUtils.is90Older(tvBuyTime.getText().toString())) {
                    if (edPlate.getText().toString().length() == 0) {
                        ToastUtil.showToast(AskPrice2Activity.this, "请输入车牌号");
                        return;
                    }
                }

                // A non-empty plate needs at least 7 characters: 6 is rejected, 7 passes, and an
                // empty plate passes this check.
                if (edPlate.getText().toString().length() > 0 && edPlate.getText().toString().length() < 7) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请检查车牌号是否正确");
                    return;
                }

                if (edPrice.getText().toString().length() == 0) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请输入车价");
                    return;
                }

                // An unparsable price leaves i at 0 and is rejected like 0 itself; for example
                // "12.5" and "9999" pass, while "abc", "0" and "10000" fail.
                double i = 0;
                try {
                    i = Double.parseDouble(edPrice.getText().toString());
                } catch (Exception e) {

                }
                if (i == 0 || i > 9999) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请检查车价在1亿以内");
                    return;
                }

                if (edPhone.getText().toString().length() == 0) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请输入手机号");
                    return;
                }

                // Presence is checked separately so an empty field gets its own message before the
                // format check.
                if (!ApplicationHelper.isPhoneNum(edPhone.getText().toString())) {
                    ToastUtil.showToast(AskPrice2Activity.this, "请输入正确的手机号码");
                    return;
                }

                // getItemMap returns null after its own toast when a required amount is empty, and
                // any exception while building the map is swallowed, so nothing is sent in either
                // case.
                try {
                    final HashMap<String, String> map = getItemMap();
                    if (map != null)
                        calc(map);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Posts the quote parameters and, on a success code, stores the returned amounts in the shared
     * bean before opening SelectSafeActivity. The map is captured by the retry handlers, so a
     * retry resends exactly what was validated on the first tap.
     */
    private void calc(final HashMap<String, String> map) {
        CircleDialog.getInstance().showDialog(this, "正在计算价格", true);
        // Dismissing the progress dialog, whether by the user or by the callbacks below, removes
        // the TAG2 request, so backing out of the wait abandons the quote.
        CircleDialog.getInstance().dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.removeRequest(TAG2);
            }
        });
        VolleyHelper.post(TAG2, "https://app.insurance.example/app/v2/calculate", map, new VolleyListener(this) {

            @Override
            public void success(JSONObject result) {
                CircleDialog.getInstance().dismiss();

                // Expected shape: data.total, data.jqx.money, data.ccs.money, data.syx as a plain
                // string, and data.items as an array of objects with name and money, each becoming
                // one SafeDetailsBean in order.
                if (AnalyzeJson.justCode2(result)) {
                    JSONObject data = result.optJSONObject("data");
                    ApplicationHelper.getSafeSelfBean().setMoneyTotal(data.optString("total"));  //设置保险要素

                    JSONObject jqx = data.optJSONObject("jqx");
                    ApplicationHelper.getSafeSelfBean().setMoneyJqx(jqx.optString("money"));

                    JSONObject ccs = data.optJSONObject("ccs");
                    ApplicationHelper.getSafeSelfBean().setMoneyCcs(ccs.optString("money"));

                    ApplicationHelper.getSafeSelfBean().setMoneySyx(data.optString("syx"));

                    JSONArray items = data.optJSONArray("items");
                    List<SafeDetailsBean> sdbs = new ArrayList<SafeDetailsBean>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jb = items.optJSONObject(i);
                        SafeDetailsBean bean = new SafeDetailsBean();
                        bean.setName(jb.optString("name"));
                        bean.setPrice(jb.optString("money"));
                        sdbs.add(bean);
                    }
                    ApplicationHelper.getSafeSelfBean().setSafeDetailsList(sdbs);

                    // The bean is filled before navigation so the next screen can read totals and
                    // details from it.
                    baseStart(SelectSafeActivity.class);
                } else {
                    // A failure code shows the server message with a retry prompt; confirming
                    // calls calc again with the same map.
                    ClspDialog.getInstance().show(context, AnalyzeJson.justMessage2(result) + "是否重试？", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            calc(map);
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                CircleDialog.getInstance().dismiss();

                // Transport errors get the same retry prompt.
                ClspDialog.getInstance().show(context, error + "是否重试？", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClspDialog.getInstance().dismiss();
                        calc(map);
                    }
                });
            }
        });
    }

    /**
     * Builds one adapter per list, each mapping the "name" key onto text1 for both the closed view
     * and the item_spinner_check drop-down rows. Six spinners receive adapters; spinnerJqx and
     * spinnerSyx then jump to the indexes found in analyzeAskItems, and the rest start at position
     * 0.
     */
    private void bindData() {

        adapterJqx = new SpinnerAdapter(this, listJqx, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterCcs = new SimpleAdapter(this, listCcs, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterSyx = new SimpleAdapter(this, listSyx, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterDszrx = new SimpleAdapter(this, listDszrx, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterDriver = new SimpleAdapter(this, listDriver, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterPassenger = new SimpleAdapter(this, listPassenger, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterCshhx = new SimpleAdapter(this, listCshhx, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});
        adapterBlddpsx = new SimpleAdapter(this, listBlddpsx, R.layout.item_spinner_title, new String[]{"name"}, new int[]{android.R.id.text1});

        adapterJqx.setDropDownViewResource(R.layout.item_spinner_check);
        adapterCcs.setDropDownViewResource(R.layout.item_spinner_check);
        adapterSyx.setDropDownViewResource(R.layout.item_spinner_check);
        adapterDszrx.setDropDownViewResource(R.layout.item_spinner_check);
        adapterDriver.setDropDownViewResource(R.layout.item_spinner_check);
        adapterPassenger.setDropDownViewResource(R.layout.item_spinner_check);
        adapterCshhx.setDropDownViewResource(R.layout.item_spinner_check);
        adapterBlddpsx.setDropDownViewResource(R.layout.item_spinner_check);

        spinnerJqx.setAdapter(adapterJqx);
        // The selection is set after setAdapter because the index refers to rows of the adapter
        // just attached.
        spinnerJqx.setSelection(jqxIndex, true);

        spinnerCcs.setAdapter(adapterCcs);

        spinnerSyx.setAdapter(adapterSyx);
        spinnerSyx.setSelection(syxIndex, true);

        spinnerDszrx.setAdapter(adapterDszrx);

        spinnerCshhx.setAdapter(adapterCshhx);

        spinnerBlddpsx.setAdapter(adapterBlddpsx);
    }

    /**
     * Fetches the item options with an empty parameter map. While the progress dialog shows,
     * dismissing it finishes the activity; both callbacks clear that listener before dismissing,
     * so a completed request does not close the screen.
     */
    private void getItems() {
        HashMap<String, String> map = new HashMap<String, String>();

        CircleDialog.getInstance().showDialog(this, "正在获取算价信息", true);
        // 取消加载时关闭本页
        CircleDialog.getInstance().dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        VolleyHelper.post(TAG, "https://app.insurance.example/app/v2/getInsuranceItem", map, new VolleyListener(this) {

            @Override
            public void success(JSONObject result) {
                CircleDialog.getInstance().dlg.setOnDismissListener(null);
                CircleDialog.getInstance().dismiss();

                if (AnalyzeJson.justCode2(result)) {
                    analyzeAskItems(result);
                } else {
                    // A failure code offers a retry that calls getItems again, which reinstalls
                    // the finish-on-dismiss listener; cancelling only closes the prompt and leaves
                    // the screen open with empty spinners.
                    ClspDialog.getInstance().show(context, AnalyzeJson.justMessage2(result) + "，是否重试？", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            getItems();
                        }
                    });
                    ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                CircleDialog.getInstance().dlg.setOnDismissListener(null);
                CircleDialog.getInstance().dismiss();

                // Network errors get the same retry and cancel choices.
                ClspDialog.getInstance().show(context, error + "，是否重试？", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClspDialog.getInstance().dismiss();
                        getItems();
                    }
                });
                ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClspDialog.getInstance().dismiss();
                    }
                });
            }
        });
    }

    /**
     * Turns the item response into spinner rows and franchise ids, then binds the spinners. Each
     * row stores paraName under "name" and paraID under "id", except cshhx rows, which take "id"
     * from paraValue.
     */
    private void analyzeAskItems(JSONObject json) {
        JSONObject data = json.optJSONObject("data");

        JSONArray jqxArr = data.optJSONArray("jqx");
        for (int i = 0; i < jqxArr.length(); i++) {
            JSONObject jb = jqxArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listJqx.add(map);

            // If several rows carry this name, the last one becomes the preselection; if none
            // does, jqxIndex stays 0. syxIndex below follows the same rule.
            if ("上年未出险".equals(jb.optString("paraName"))) {
                jqxIndex = i;
            }
        }

        // blddpsx, cshhx and dszzrx are objects holding an items array and a bjmp object, while
        // jqx, syx and ccs are plain arrays.
        JSONArray blddpsxArr = data.optJSONObject("blddpsx").optJSONArray("items");
        for (int i = 0; i < blddpsxArr.length(); i++) {
            JSONObject jb = blddpsxArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listBlddpsx.add(map);
        }

        JSONArray cshhxArr = data.optJSONObject("cshhx").optJSONArray("items");
        for (int i = 0; i < cshhxArr.length(); i++) {
            JSONObject jb = cshhxArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            // Because this "id" comes from paraValue, getItemMap sends a value rather than a
            // paraID as bodyInsuranceValue.
            map.put("id", jb.optString("paraValue"));
            listCshhx.add(map);
        }

        JSONArray syxArr = data.optJSONArray("syx");
        for (int i = 0; i < syxArr.length(); i++) {
            JSONObject jb = syxArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listSyx.add(map);

            if ("上年未出险".equals(jb.optString("paraName"))) {
                syxIndex = i;
            }
        }

        JSONArray ccsArr = data.optJSONArray("ccs");
        for (int i = 0; i < ccsArr.length(); i++) {
            JSONObject jb = ccsArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listCcs.add(map);
        }

        // csryzrx holds two arrays, ck for passenger rows and sj for driver rows, plus one bjmp
        // shared by both.
        JSONObject csryzrx = data.optJSONObject("csryzrx");
        JSONArray passengerArr = csryzrx.optJSONArray("ck");
        for (int i = 0; i < passengerArr.length(); i++) {
            JSONObject jb = passengerArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listPassenger.add(map);
        }

        JSONArray driverArr = csryzrx.optJSONArray("sj");
        for (int i = 0; i < driverArr.length(); i++) {
            JSONObject jb = driverArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listDriver.add(map);
        }

        JSONArray dszrxArr = data.optJSONObject("dszzrx").optJSONArray("items");
        for (int i = 0; i < dszrxArr.length(); i++) {
            JSONObject jb = dszrxArr.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", jb.optString("paraName"));
            map.put("id", jb.optString("paraID"));
            listDszrx.add(map);
        }

        // The JSON keys qcdqx and dszzrx feed qcqdxBjmpId and dszrxBjmpId; each bjmp object
        // supplies the paraID later sent as a franchise value.
        qcqdxBjmpId = data.optJSONObject("qcdqx").optJSONObject("bjmp").optString("paraID");
        cshhxBjmpId = data.optJSONObject("cshhx").optJSONObject("bjmp").optString("paraID");
        zrssxBjmpId = data.optJSONObject("zrssx").optJSONObject("bjmp").optString("paraID");
        csryzrxBjmpId = data.optJSONObject("csryzrx").optJSONObject("bjmp").optString("paraID");
        dszrxBjmpId = data.optJSONObject("dszzrx").optJSONObject("bjmp").optString("paraID");
        jdcssxBjmpId = data.optJSONObject("jdcssx").optJSONObject("bjmp").optString("paraID");

        // Binding runs only after all lists are filled, since each adapter reads the list it is
        // given.
        bindData();
    }

    /**
     * Builds the calculate parameters from the widgets and writes the same values into the shared
     * bean as it goes. Each optional item sends a Mark of "1" or "0"; detail keys are added only
     * when the item is checked, and franchise keys only when its Bjmp box is also checked.
     * Returning null after a toast leaves the bean holding whatever was written before that point.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, String> getItemMap() throws Exception {
        //获取输入要素
        HashMap<String, String> map = new HashMap<String, String>();
        // Selected items are the row maps from analyzeAskItems, so the cast yields their "id"; an
        // empty spinner makes getSelectedItem return null, the call throws, and submit swallows
        // it.
        map.put("compulsoryInsurance", (String) ((Map) spinnerJqx.getSelectedItem()).get("id"));  //交强险
        map.put("transportRoyalities", (String) ((Map) spinnerCcs.getSelectedItem()).get("id"));
        map.put("businessInsurance", (String) ((Map) spinnerSyx.getSelectedItem()).get("id"));

        ApplicationHelper.getSafeSelfBean().setCompulsoryInsurance((String) ((Map) spinnerJqx.getSelectedItem()).get("id"));   //设置保险要素
        ApplicationHelper.getSafeSelfBean().setTransportRoyalities((String) ((Map) spinnerCcs.getSelectedItem()).get("id"));
        ApplicationHelper.getSafeSelfBean().setBusinessInsurance((String) ((Map) spinnerSyx.getSelectedItem()).get("id"));

        // The amount is checked only when the item is checked; for an unchecked item anything
        // typed is ignored.
        if (cbJdcssx.isChecked()) {
            if (edJdcssx.getText().toString().length() == 0) {
                ToastUtil.showToast(this, "请填写机动车损失险金额");
                return null;
            }
            map.put("damageInsuranceMark", "1");
            map.put("damageInsuranceCost", edJdcssx.getText().toString());

            ApplicationHelper.getSafeSelfBean().setDamageInsuranceMark("1");  //设置保险要素
            ApplicationHelper.getSafeSelfBean().setDamageInsuranceCost(edJdcssx.getText().toString());

            // Example: cbJdcssx checked with amount 12 and its Bjmp box checked gives
            // damageInsuranceMark=1, damageInsuranceCost=12 and
            // damageInsuranceFranchise=jdcssxBjmpId.
            if (cbJdcssxBjmp.isChecked()) {
                map.put("damageInsuranceFranchise", jdcssxBjmpId);

                ApplicationHelper.getSafeSelfBean().setDamageInsuranceFranchise(jdcssxBjmpId);
            }
        } else {
            map.put("damageInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setDamageInsuranceMark("0");
        }

        if (cbDszrx.isChecked()) {
            map.put("thirdInsuranceMark", "1");
            map.put("thirdInsurance", (String) ((Map) spinnerDszrx.getSelectedItem()).get("id"));

            ApplicationHelper.getSafeSelfBean().setThirdInsuranceMark("1");
            ApplicationHelper.getSafeSelfBean().setThirdInsurance((String) ((Map) spinnerDszrx.getSelectedItem()).get("id"));

            if (cbDszrxBjmp.isChecked()) {
                map.put("thirdInsuranceFranchise", dszrxBjmpId);

                ApplicationHelper.getSafeSelfBean().setThirdInsuranceFranchise(dszrxBjmpId);
            }
        } else {

            map.put("thirdInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setThirdInsuranceMark("0");
        }

        if (cbQcqdx.isChecked()) {
            map.put("stolenRescueInsuranceMark", "1");

            ApplicationHelper.getSafeSelfBean().setStolenRescueInsuranceMark("1");

            if (cbQcqdxBjmp.isChecked()) {
                map.put("stolenRescueInsuranceFranchise", qcqdxBjmpId);

                ApplicationHelper.getSafeSelfBean().setStolenRescueInsuranceFranchise(qcqdxBjmpId);
            }
        } else {
            map.put("stolenRescueInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setStolenRescueInsuranceMark("0");
        }

        if (cbDriver.isChecked()) {
            if (edDriver.getText().toString().length() == 0) {
                ToastUtil.showToast(this, "请填写司机座位责任险价格");
                return null;
            }
            map.put("liabilityInsuranceMark", "1");
            map.put("libilityInsuranceDricer", edDriver.getText().toString());

            ApplicationHelper.getSafeSelfBean().setLiabilityInsuranceMark("1");
            ApplicationHelper.getSafeSelfBean().setLiabilityInsuranceDricer(edDriver.getText().toString());

            // Driver and passenger franchises both send csryzrxBjmpId, the single bjmp under
            // csryzrx.
            if (cbDriverBjmp.isChecked()) {
                map.put("liabilityInsuranceFranchise", csryzrxBjmpId);

                ApplicationHelper.getSafeSelfBean().setLiabilityInsuranceFranchise(csryzrxBjmpId);
            }
        } else {
            map.put("liabilityInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setLiabilityInsuranceMark("0");
        }

        if (cbPessenger.isChecked()) {
            if (edPessenger.getText().toString().length() == 0) {
                ToastUtil.showToast(this, "请填写乘客座位责任险价格");
                return null;
            }
            map.put("liabilityInsurancePMark", "1");
            map.put("liabilityInsurancePassenger", edPessenger.getText().toString());

            ApplicationHelper.getSafeSelfBean().setLiabilityInsurancePMark("1");
            ApplicationHelper.getSafeSelfBean().setLiabilityInsurancePassenger(edPessenger.getText().toString());

            if (cbPessengerBjmp.isChecked()) {
                map.put("liabilityInsurancePFranchise", csryzrxBjmpId);

                ApplicationHelper.getSafeSelfBean().setLiabilityInsurancePFranchise(csryzrxBjmpId);
            }
        } else {
            map.put("liabilityInsurancePMark", "0");

            ApplicationHelper.getSafeSelfBean().setLiabilityInsurancePMark("0");
        }

        if (cbCshhx.isChecked()) {
            map.put("bodyInsuranceMark", "1");

            ApplicationHelper.getSafeSelfBean().setBodyInsuranceMark("1");

            map.put("bodyInsuranceValue", (String) ((Map) spinnerCshhx.getSelectedItem()).get("id"));

            ApplicationHelper.getSafeSelfBean().setBodyInsuranceValue((String) ((Map) spinnerCshhx.getSelectedItem()).get("id"));

            if (cbCshhxBjmp.isChecked()) {
                map.put("bodyInsuranceFranchise", cshhxBjmpId);

                ApplicationHelper.getSafeSelfBean().setBodyInsuranceFranchise(cshhxBjmpId);
            }
        } else {
            map.put("bodyInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setBodyInsuranceMark("0");
        }

        // cbBlddpsx has no franchise key; only its Mark and spinner id are sent.
        if (cbBlddpsx.isChecked()) {
            map.put("glassInsuranceMark", "1");

            ApplicationHelper.getSafeSelfBean().setGlassInsuranceMark("1");

            map.put("glassInsurance", (String) ((Map) spinnerBlddpsx.getSelectedItem()).get("id"));

            ApplicationHelper.getSafeSelfBean().setGlassInsurance((String) ((Map) spinnerBlddpsx.getSelectedItem()).get("id"));

        } else {
            map.put("glassInsuranceMark", "0");

            ApplicationHelper.getSafeSelfBean().setGlassInsuranceMark("0");
        }

        if (cbZrssx.isChecked()) {
            map.put("naturalLossRiskMark", "1");

            ApplicationHelper.getSafeSelfBean().setNaturalLossRiskMark("1");

            if (cbZrssxBjmp.isChecked()) {
                map.put("naturalLossRiskFranchise", zrssxBjmpId);

                ApplicationHelper.getSafeSelfBean().setNaturalLossRiskFranchise(zrssxBjmpId);
            }
        } else {
            map.put("naturalLossRiskMark", "0");

            ApplicationHelper.getSafeSelfBean().setNaturalLossRiskMark("0");
        }

        // The four base fields are always sent, the plate possibly empty when the date check
        // allowed it.
        map.put("purchaseDate", tvBuyTime.getText().toString());
        map.put("vehiclePrice", edPrice.getText().toString());
        map.put("mobile", edPhone.getText().toString());
        map.put("plateNumber", edPlate.getText().toString());

        ApplicationHelper.getSafeSelfBean().setPurchaseDate(tvBuyTime.getText().toString());
        ApplicationHelper.getSafeSelfBean().setVehiclePrice(edPrice.getText().toString());
        ApplicationHelper.getSafeSelfBean().setMobile(edPhone.getText().toString());
        ApplicationHelper.getSafeSelfBean().setPlateNumber(edPlate.getText().toString());

        return map;
    }

    /**
     * Restores only the four text fields from an existing shared bean; checkbox and spinner
     * choices start fresh.
     */
    private void init() {
        edPlate.setText(ApplicationHelper.getSafeSelfBean().getPlateNumber());
        tvBuyTime.setText(ApplicationHelper.getSafeSelfBean().getPurchaseDate());
        edPrice.setText(ApplicationHelper.getSafeSelfBean().getVehiclePrice());
        edPhone.setText(ApplicationHelper.getSafeSelfBean().getMobile());
    }

    /**
     * Takes the tapped help row and shows ClspCcia with the item title and its string resource;
     * ids not listed do nothing.
     */
    public void showQuestion(View v) {

        switch (v.getId()) {
            case R.id.ll_jdcssx:
                ClspCcia.getInstance().show(this, "机动车损失险", getString(R.string.dialog_jdcssx));
                break;
            case R.id.ll_dszrx:
                ClspCcia.getInstance().show(this, "第三者责任险", getString(R.string.dialog_dszzrx));
                break;
            case R.id.ll_qcdqx:
                ClspCcia.getInstance().show(this, "全车盗抢险", getString(R.string.dialog_qcdqx));
                break;
            case R.id.ll_sjzwzrx:
                ClspCcia.getInstance().show(this, "司机座位责任险", getString(R.string.dialog_sjzwzrx));
                break;
            case R.id.ll_ckzwzrx:
                ClspCcia.getInstance().show(this, "乘客座位责任险", getString(R.string.dialog_ckzwzrx));
                break;
            case R.id.ll_cshhx:
                ClspCcia.getInstance().show(this, "车身划痕险", getString(R.string.dialog_cshhx));
                break;
            case R.id.ll_blddpsx:
                ClspCcia.getInstance().show(this, "玻璃单独破碎险", getString(R.string.dialog_blddpsx));
                break;
            case R.id.ll_zrssx:
                ClspCcia.getInstance().show(this, "自燃损失险", getString(R.string.dialog_zrssx));
                break;
            default:
                break;
        }
    }

    /**
     * Clears a lone "0" in the driver field and rolls back any value above 100 to the text from
     * before the edit, with a toast. For example, typing 1 after "10" gives "101", which is put
     * back to "10".
     */
    TextWatcher dtw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured on every edit so afterTextChanged can restore it.
            beforeStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing re-enters this watcher with empty text, whose parse fails and is caught.
            if ("0".equals(s.toString())) {
                edDriver.setText(null);
            }
            // Empty or non-numeric text makes parseInt throw and is ignored, so only whole numbers
            // are capped.
            try {
                if (Integer.parseInt(s.toString()) > 100) {
                    edDriver.setText(beforeStr);
                    edDriver.setSelection(beforeStr.length() - 1);
                    ToastUtil.showToast(AskPrice2Activity.this, "最大值为100");
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Applies the same rules as dtw to the passenger field and shares beforeStr with it.
     */
    TextWatcher ptw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if ("0".equals(s.toString())) {
                edPessenger.setText(null);
            }
            try {
                if (Integer.parseInt(s.toString()) > 100) {
                    edPessenger.setText(beforeStr);
                    edPessenger.setSelection(beforeStr.length() - 1);
                    ToastUtil.showToast(AskPrice2Activity.this, "最大值为100");
                }
            } catch (Exception e) {

            }
        }
    };


}

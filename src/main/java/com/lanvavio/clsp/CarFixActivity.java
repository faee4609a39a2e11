/*
 * Collects a vehicle repair request (city, name, phone, plate and a description) and submits it in
 * the background. onCreate registers the screen with SysNotMainApplication and wires the views.
 * onResume refreshes the city every time but pre-fills name, phone and plate only on the first
 * resume. Each row opens the shared ClspEditDialog, whose confirm listener writes the value back
 * into both the field and its label. Submit validates the fields in order, shows a progress dialog
 * and runs Help, which reads the same fields and either reports success or offers a service call,
 * unless onDestroy has cleared isRun.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.ClspEditDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

public class CarFixActivity extends Activity implements View.OnClickListener{


    private TitleWithBack title;
    private TextView tCity;
    private TextView tPhone;
    private TextView tPlate;
    private TextView tName;
    private LinearLayout lCity;
    private EditText message;
    private String city = "";
    private String plate = "";
    private String name = "";
    private String phone = "";
    /**
     * Cleared in onDestroy so that Help's onPostExecute, which may arrive after the screen is
     * gone, skips all dialogs.
     */
    private boolean isRun = true;
    /**
     * Limits pre-filling to the first resume, so values edited in the dialogs are not overwritten
     * when the user returns from another screen such as SelectLocationActivity.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_fix);
        SysNotMainApplication.getInstance().addActivity(this);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("车辆维修");
        MobclickAgent.onResume(this);
        // Re-read on every resume so that a city picked in SelectLocationActivity, opened from the
        // city row, shows up on return.
        city = ApplicationHelper.getCityName();
        tCity.setText(city);
        if (isFirst) {
            // The true call is used only as a presence check; the fields themselves are read
            // through the false call.
            if (ApplicationHelper.getUserInfo(true) != null) {
                name = ApplicationHelper.getUserInfo(false).getUserName();
                tName.setText(name);
                phone = ApplicationHelper.getUserInfo(false).getUserPhone();
                tPhone.setText(phone);
            }

            if (ApplicationHelper.getCarInfo(true) != null) {
                plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
                // An empty plate becomes placeholder text that is both shown and stored in plate.
                // At three characters it fails the six-character submit check until the user
                // enters a real plate.
                if (ApplicationHelper.isEmpty(plate)) {
                    plate = "请设置";
                }
                tPlate.setText(plate);
            }
            isFirst = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("车辆维修");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
    }


    public void findViews() {
        title = (TitleWithBack) findViewById(R.id.layout_title);
        title.init(this, getString(R.string.title_activity_car_fix));
        message = (EditText) findViewById(R.id.trouble_message);
        tPlate = (TextView) findViewById(R.id.trouble_pt);
        tName = (TextView) findViewById(R.id.trouble_n);
        tPhone = (TextView) findViewById(R.id.trouble_p);
        findViewById(R.id.trouble_n_l).setOnClickListener(this);
        findViewById(R.id.trouble_p_l).setOnClickListener(this);
        findViewById(R.id.trouble_pt_l).setOnClickListener(this);
        tCity = (TextView) findViewById(R.id.trouble_city);
        lCity = (LinearLayout) findViewById(R.id.trouble_city_layout);
        lCity.setOnClickListener(this);
        findViewById(R.id.trouble_submit).setOnClickListener(this);
        findViewById(R.id.trouble_by_phone).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trouble_pt_l:
                ClspEditDialog.getInstance().show(this, "请输入您的车牌号", plate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uppercased before storing, so "abc123" is kept and shown as "ABC123".
                        plate = ClspEditDialog.getInstance().getText().toUpperCase();
                        tPlate.setText(plate);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                break;

            case R.id.trouble_n_l:
                ClspEditDialog.getInstance().show(this, "请输入您的名字", name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name = ClspEditDialog.getInstance().getText();
                        tName.setText(name);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                break;

            case R.id.trouble_p_l:
                ClspEditDialog.getInstance().show(this, "请输入您的手机号码", phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phone = ClspEditDialog.getInstance().getText();
                        tPhone.setText(phone);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                // Only this case switches the dialog to phone-number input.
                ClspEditDialog.getInstance().setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case R.id.trouble_city_layout:
                startActivity(new Intent(this, SelectLocationActivity.class));
                break;

            case R.id.trouble_submit:
                // Checks run in this order, and the first failure shows its alert and breaks, so
                // nothing is submitted. The city fails when it is null or equals the
                // location-failure text.
                if (city == null || city.equals("定位失败")) {
                    ClspAlert.getInstance().show(this, "请选择城市");
                    break;
                }
                // Rejects the unset placeholder as well as an empty name.
                if (name.equals("未设置") || ApplicationHelper.isEmpty(name)) {
                    ClspAlert.getInstance().show(this, "请检查您的姓名");
                    break;
                }
                // Needs at least six characters: "ABC12" (5) is rejected and "ABC123" passes. The
                // empty default is also rejected.
                if (plate.length() < 6) {
                    ClspAlert.getInstance().show(this, "请检查您的车牌号");
                    break;
                }
                if (!ApplicationHelper.isPhoneNum(phone)) {
                    ClspAlert.getInstance().show(this, "请检查您的手机号");
                    break;
                }
                if (message.getText().toString().length() == 0) {
                    ClspAlert.getInstance().show(this, "维修内容不能为空");
                    break;
                }
                // The progress dialog stays open until Help's onPostExecute dismisses it.
                CircleDialog.getInstance().showDialog(this, "正在提交信息", true);
                new Help().execute();
                break;

            case R.id.trouble_by_phone:
                ApplicationHelper.callPhone(this,getString(R.string.service_phone));
                break;
        }
    }







    // Submits the repair request in the background and reports the result
    class Help extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Sends the AES-encrypted token with the field values as they stand when the task
            // runs. The boolean returned by GetData becomes onPostExecute's argument.
            return GetData.getInstance().getCarFix(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), plate, name, phone, city, message.getText().toString());
        }

        @Override
        protected void onPostExecute(Boolean ifSuccess) {
            // When the activity is already destroyed, nothing is shown and the progress dialog is
            // not dismissed here.
            if (isRun) {
                CircleDialog.getInstance().dismiss();
                if (ifSuccess) {
                    ClspAlert.getInstance().show(CarFixActivity.this, "信息提交成功，工作人员稍后会与您取得联系");
                } else {
                    // On failure, the confirm button closes the dialog and dials the same service
                    // number as the call-by-phone button.
                    ClspDialog.getInstance().show(CarFixActivity.this, "信息提交失败，是否拨打客服电话？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            ApplicationHelper.callPhone(CarFixActivity.this,getString(R.string.service_phone));
                        }
                    });
                }
            }
        }
    }

}

/*
 * Collects a city, name, phone number and plate number for a help request, prefilling them from
 * stored user and car info and letting the user edit each one through a shared edit dialog.
 * Tapping submit runs the fields through a fixed chain of checks, shows a progress dialog and
 * starts the Help task, which sends the fields, the typed message and an encrypted token in the
 * background. The result is shown only while isRun is still true, because onDestroy clears it. On
 * failure the user is offered a call to the service number, which can also be dialled directly.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 有人寻求帮助时，可能会用到的页面
 *
 */
public class TroubleHelpActivity extends Activity implements View.OnClickListener{

    private TextView tCity,tName,tPhone,tPlate;

    private EditText message;

    private LinearLayout lCity;

    private TitleWithBack title;

    /**
     * These are the values sent on submit; each dialog callback writes both the field and its
     * TextView so the two stay in step.
     */
    private String city = "" , plate = "" , name = "" , phone = "";

    /**
     * isRun gates the UI work in Help.onPostExecute; isFirst limits the profile prefill in
     * onResume to one pass.
     */
    private boolean isRun = true , isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_help);
        SysNotMainApplication.getInstance().addActivity(this);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.title_activity_trouble_help)); //统计页面
        MobclickAgent.onResume(this); //统计时长
        // The city is reread on every resume, not only the first, so a choice made in
        // SelectLocationActivity shows on return.
        city = ApplicationHelper.getCityName();
        tCity.setText(city);
        // Only the first resume copies stored profile data, so later resumes, such as after
        // picking a city, do not overwrite values the user has typed.
        if (isFirst){
            if (ApplicationHelper.getUserInfo(true) != null) {
                name = ApplicationHelper.getUserInfo(false).getUserName();
                tName.setText(name);
                phone = ApplicationHelper.getUserInfo(false).getUserPhone();
                tPhone.setText(phone);
            }
            if (ApplicationHelper.getCarInfo(true) != null) {
                plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
                if (ApplicationHelper.isEmpty(plate)){
                    // An empty stored plate becomes a three-character prompt, which is shorter
                    // than six, so submit still rejects it until a real plate is entered.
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
        MobclickAgent.onPageEnd(getString(R.string.title_activity_trouble_help)); //统计页面
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cleared so that a Help task finishing after destruction skips the dialogs tied to this
        // activity.
        isRun = false;
    }

    public void findViews(){
        title = (TitleWithBack) findViewById(R.id.layout_title);
        title.init(this, getString(R.string.title_activity_trouble_help));

        message = (EditText) findViewById(R.id.trouble_message);
        tPlate = (TextView) findViewById(R.id.trouble_pt);
        tName = (TextView) findViewById(R.id.trouble_n);
        tPhone = (TextView) findViewById(R.id.trouble_p);
        // Taps on the row layouts, not on the text views, open the edit dialogs.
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

        switch (v.getId()){
            case R.id.trouble_city_layout:
                startActivity(new Intent(this,SelectLocationActivity.class));
                break;

            case R.id.trouble_pt_l :
                // The dialog opens with the current value, and its confirm listener reads the text
                // back, uppercasing plates so that lower-case input is stored in capitals.
                ClspEditDialog.getInstance().show(TroubleHelpActivity.this, "请输入您的车牌号", plate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plate = ClspEditDialog.getInstance().getText().toUpperCase();
                        tPlate.setText(plate);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                break;

            case R.id.trouble_n_l :
                ClspEditDialog.getInstance().show(TroubleHelpActivity.this, "请输入您的名字", name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name = ClspEditDialog.getInstance().getText();
                        tName.setText(name);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                break;

            case R.id.trouble_p_l :
                ClspEditDialog.getInstance().show(TroubleHelpActivity.this, "请输入您的手机号码", phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phone = ClspEditDialog.getInstance().getText();
                        tPhone.setText(phone);
                        ClspEditDialog.getInstance().dismiss();
                    }
                });
                // This is set after show on the shared dialog instance; 3 equals Android's
                // InputType.TYPE_CLASS_PHONE, which gives a phone keypad.
                ClspEditDialog.getInstance().setInputType(3);
                break;

            case R.id.trouble_submit:
                // The checks run in order and stop at the first failure with a single alert; the
                // city must be neither null nor the location-failure text.
                if (city == null || city.equals("定位失败")){
                    ClspAlert.getInstance().show(TroubleHelpActivity.this, "请选择城市");
                    break;
                }
                if (name.equals("未设置") || ApplicationHelper.isEmpty(name)){
                    ClspAlert.getInstance().show(TroubleHelpActivity.this, "请检查您的姓名");
                    break;
                }
                // Only the length of the plate is checked: a six-character plate passes and a
                // five-character one fails.
                if (plate.length() < 6){
                    ClspAlert.getInstance().show(TroubleHelpActivity.this, "请检查您的车牌号");
                    break;
                }
                if (!ApplicationHelper.isPhoneNum(phone)){
                    ClspAlert.getInstance().show(TroubleHelpActivity.this, "请检查您的手机号");
                    break;
                }
                // The progress dialog is dismissed only in Help.onPostExecute, and only while
                // isRun is true.
                CircleDialog.getInstance().showDialog(TroubleHelpActivity.this, "正在提交信息", true);
                new Help().execute();
                break;

            case R.id.trouble_by_phone:
                ApplicationHelper.callPhone(TroubleHelpActivity.this, getString(R.string.service_phone));
                break;

        }
    }

    class Help extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            // Runs off the main thread; the token is fetched and AES-encrypted here, and the
            // fields and message text are read when the task runs, not when submit was tapped.
            return  GetData.getInstance().getTroubleHelp(AES.getInstance().encrypt(ApplicationHelper.getToken(false)),plate,name,phone,city,message.getText().toString());
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // After the activity is destroyed, the whole block is skipped, including the dismissal
            // of the progress dialog.
            if (isRun){
                CircleDialog.getInstance().dismiss();
                if (result){
                    ClspAlert.getInstance().show(TroubleHelpActivity.this, "信息提交成功，工作人员稍后会与您取得联系");
                    Log.e("result" ,"true");
                }else {
                    // On failure, a confirm dialog is shown whose button closes it and dials the
                    // service number.
                    ClspDialog.getInstance().show(TroubleHelpActivity.this, "信息提交失败，是否拨打客服电话？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            ApplicationHelper.callPhone(TroubleHelpActivity.this, getString(R.string.service_phone));
                        }
                    });
                }
            }
        }
    }
}

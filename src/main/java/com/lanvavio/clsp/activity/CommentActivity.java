/*
 * Lets the user rate and comment on one service, or shows a rating already given. findViews reads
 * the ID, BSID, NAME and IMAGE_PATH extras and then picks a mode. When "needCommit" is true, the
 * screen is read-only and loads the stored rating and text through getData. Otherwise it is
 * editable, and the submit button starts the Comment task. If the task's result equals the success
 * message, it marks the selected order item and ConsumeInfoActivity's bean as evaluated, then
 * finishes. The static isRun flag keeps the task's callback away from a destroyed screen.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.fragment.OrderBodyPaintFragment;
import com.lanvavio.clsp.fragment.OrderCheckedFragment;
import com.lanvavio.clsp.fragment.OrderFragment;
import com.lanvavio.clsp.fragment.OrderServerFragment;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity
{

    private ImageView imageView;
    private TextView tName;
    private RatingBar ratingBar;
    private Button submit;
    private EditText editText;

    private String id;
    private String serviceID;
    public static final String TAG = "CommentActivity";
    private String name;
    private String imagePath;
    /**
     * Text sent when the edit box is left empty; submit replaces it with typed text, and getData
     * replaces it with the stored text.
     */
    private String comment = "感觉不错！";
    /**
     * Static, so every instance shares it; onCreate sets it, onDestroy clears it, and
     * Comment.onPostExecute returns early while it is false.
     */
    private static boolean isRun = true;
    /**
     * Star count sent with the comment, 5 by default; in editable mode the listener never leaves
     * it at 0.
     */
    private int ratingNumber = 5;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        baseInit( R.layout.activity_comm_evalute, getString( R.string.title_activity_comment ), true );

        // Reset on every creation, because an earlier instance's onDestroy may have left the
        // shared flag false.
        isRun = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isRun = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Must match the name passed to onPageEnd in onPause so the analytics page start and end
        // pair up.
        MobclickAgent.onPageStart( "商品评价" );
        MobclickAgent.onResume( this );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd( "商品评价" );
        MobclickAgent.onPause( this );
    }

    @Override
    public void findViews()
    {
        tName = (TextView) findViewById( R.id.name );
        imageView = (ImageView) findViewById( R.id.image );
        submit = (Button) findViewById( R.id.submit );
        editText = (EditText) findViewById( R.id.comment );
        ratingBar = (RatingBar) findViewById( R.id.ratingBar );

        // Must run before the mode is chosen, because mHasComment decodes the id read here.
        getValueByIntent();

        if ( getIntent().getBooleanExtra( "needCommit", false ) )
            mHasComment();
        else
            mCanComment();

    }

    private void getValueByIntent()
    {
        Intent intent = getIntent();
        id = intent.getStringExtra( "ID" );
        serviceID = intent.getStringExtra( "BSID" );
        tName.setText( intent.getStringExtra( "NAME" ) );

        mLoad.getInstance().imageLoader
                .displayImage( "http://weixin.autocare.example/" + intent.getStringExtra( "IMAGE_PATH" ), imageView );
    }

    // 获取订单评价
    public void getData( Integer consumeID )
    {
        // The request carries the AES-encrypted token as "security" and the order id as
        // "consumeID".
        HashMap<String, String> map = new HashMap<>();
        map.put( "security", AES.getInstance().encrypt( ApplicationHelper.getToken( true ) ) );
        map.put( "consumeID", consumeID + "" );

        VolleyHelper.postWithCircle( TAG, "https://app.autocare.example/app/user/v2/evaluation/getEvaluationByUser", map,
                                     new VolleyListener( context )
        {

            @Override
            public void success( JSONObject result )
            {
                // Fields and views change only when AnalyzeJson.justCode accepts the response.
                if ( AnalyzeJson.justCode( result ) )
                    try
                    {
                        // Takes the first element of the "data" array; if the array is empty, opt
                        // returns null, getInt then throws, and the catch below shows the
                        // data-error toast.
                        JSONObject jsonObj = (JSONObject) result.getJSONArray( "data" ).opt( 0 );
                        // Both the fields and the views are updated, so later reads of
                        // ratingNumber and comment match what is shown.
                        ratingNumber = jsonObj.getInt( "evaluationscore" );
                        comment = jsonObj.getString( "evaluationcontent" );
                        ratingBar.setRating( ratingNumber );
                        editText.setText( comment );
                    }
                    catch ( Exception e )
                    {
                        Log.i( "info", e.toString() );
                        ToastUtil.showToast( CommentActivity.this, "数据异常" );
                    }

            }

            @Override
            public void error( String error )
            {
                ToastUtil.showToast( context, "网络异常请检查网络" );
            }
        }, false );
    }

    // 未评价商品
    public void mCanComment()
    {
        submit.setBackgroundDrawable( getResources().getDrawable( R.drawable.bg_btn_green ) );
        submit.setTextColor( getResources().getColor( R.color.white ) );
        submit.setText( "提价评论" );
        editText.setEnabled( true );
        ratingBar.setIsIndicator( false );

        ratingBar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged( RatingBar ratingBar, float rating, boolean fromUser )
            {

                // The cast drops the fraction, so for example 3.5 stars becomes 3.
                ratingNumber = (int) rating;
                // A zero rating is raised to 1 and pushed back to the bar, so at least one star is
                // always submitted.
                if ( ratingNumber == 0 )
                {
                    ratingNumber = 1;
                    ratingBar.setRating( ratingNumber );
                }
            }
        } );

        submit.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // An empty box keeps the current comment value, which is the default text unless
                // something replaced it.
                if ( editText.getText().toString().length() > 0 )
                    comment = editText.getText().toString();
                // The dialog shown here is dismissed in Comment.onPostExecute.
                CircleDialog.getInstance().showDialog( CommentActivity.this, "正在提交你的评价", true );
                new Comment().execute();
            }
        } );
    }

    // 已评价商品
    public void mHasComment()
    {
        submit.setBackgroundDrawable( getResources().getDrawable( R.drawable.btn_grey_commit ) );
        submit.setTextColor( getResources().getColor( R.color.text_888 ) );
        submit.setText( "已评价" );

        // id must be a string Integer.decode accepts; otherwise this throws before the views are
        // locked.
        getData( Integer.decode( id ) );

        // The request above is asynchronous, so these lines show the current field values (5 and
        // the default text) at once; the success callback overwrites them later.
        ratingBar.setIsIndicator( true );
        ratingBar.setRating( ratingNumber );
        editText.setText( comment );
        editText.setEnabled( false );
    }

    /**
     * Submits the rating off the main thread and applies the outcome on it.
     */
    class Comment extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground( String... arg0 )
        {
            // Returns a message string from GetData.comment; onPostExecute both shows it and tests
            // it for success.
            return GetData.getInstance().comment( AES.getInstance().encrypt( ApplicationHelper.getToken( true ) ),
                                                  id, serviceID, ratingNumber, comment );
        }

        @Override
        public void onPostExecute( String result )
        {
            // The dialog is left as is when the screen is already gone.
            if ( !isRun )
                return;

            CircleDialog.getInstance().dismiss();
            ToastUtil.showToast( CommentActivity.this, result );

            // Only an exact match with the success message updates the other screens and closes
            // this one; any other message is only toasted and the screen stays open.
            if ( result.equals( "评价成功" ) )
            {
                try
                {
                    // checkId picks the order fragment (0, 1 or 2), and selectPoint indexes the
                    // item the user opened there. Any exception, such as a null instance or an
                    // index out of range, is caught, so finishing still happens.
                    switch ( OrderFragment.checkId )
                    {
                        case 0:
                            OrderServerFragment.instance.list.get( OrderServerFragment.instance.selectPoint ).setEvaluation(
                                    true );
                            break;
                        case 1:
                            OrderCheckedFragment.instance.list.get( OrderCheckedFragment.instance.selectPoint ).setEvaluation(
                                    true );
                            break;
                        case 2:
                            OrderBodyPaintFragment.instance.list.get( OrderBodyPaintFragment.instance.selectPoint ).setEvaluation(
                                    true );
                            break;

                        default:
                            break;
                    }
                }
                catch ( Exception e )
                {
                }
                try
                {
                    // The bean is marked first and changeButton is then called with its flags; the
                    // second call forces both flags to true, so the final button state is
                    // evaluated and consumed.
                    ConsumeInfoActivity
                            .getInstance().bean.setEvaluation( true );
                    ConsumeInfoActivity.getInstance().changeButton(
                                                                    ConsumeInfoActivity
                                                                            .getInstance().bean.isEvaluation(),
                                                                    ConsumeInfoActivity
                                                                            .getInstance().bean.isConsume() );
                    ConsumeInfoActivity.getInstance().changeButton( true, true );
                }
                catch ( Exception e )
                {
                }
                // Reached only on success, after both updates have been attempted.
                finish();
            }
        }
    }

}

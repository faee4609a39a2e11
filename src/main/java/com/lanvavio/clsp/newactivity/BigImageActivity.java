/*
 * Shows one image full screen in a zoomable PhotoView. It loads the image from the static
 * imagePath through the shared image loader or, if no path is set, from the static drawable. One
 * of the two fields must be set before the activity is created, and onDestroy clears both.
 */
package com.lanvavio.clsp.newactivity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.photoview.PhotoView;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

/*
 * 图片大图化，加载drawable 或者 网络图片
 * */
public class BigImageActivity extends BaseActivity {

    /**
     * Takes precedence over drawable when both are set.
     */
    public static String imagePath;
    public static Drawable drawable;

    private static final String TAG = "BigImageActivity";
    private PhotoView image;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_big_image);

        image = (PhotoView) findViewById(R.id.image);
        // Any tap on the image closes the screen.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (imagePath != null) {
            mLoad.getInstance().imageLoader.displayImage(imagePath, image,
                    mLoad.getInstance().options);
        } else if (drawable != null) {
            image.setImageDrawable(drawable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("下载大图");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("下载大图");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later launch does not show this image again.
        imagePath = null;
        drawable = null;
    }

    /**
     * Nothing to do here; onCreate looks up its only view itself.
     */
    @Override
    public void findViews() {
    }
}

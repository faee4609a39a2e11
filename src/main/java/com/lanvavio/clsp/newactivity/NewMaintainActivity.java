/*
 * Shows a maintenance list fragment under a titled screen with a magnifier button. Tapping the
 * button opens SearchActivity seeded with the fragment's current search text. A static listener
 * handed to SearchActivity writes the chosen text back into the fragment. Analytics page start and
 * end are reported in onResume and onPause.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.fragment.MaintainFragment;
import com.umeng.analytics.MobclickAgent;

public class NewMaintainActivity extends BaseActivity {
	public final static String TAG = "NewMaintainActivity";
	public final static String TAG_DETAIL = TAG + "Detail";
	
	private FragmentManager fragmentManager;
	private MaintainFragment maintainFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_new_maintain, "特价保养", true);
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The page name here matches the one passed to onPageEnd in onPause, so each start pairs
        // with an end.
        MobclickAgent.onPageStart("特价保养");
        MobclickAgent.onResume(this);
    }  
	
	@Override
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("特价保养");
        MobclickAgent.onPause(this);
    }  
	
	@Override
	public void findViews() {
		fragmentManager = getSupportFragmentManager();
		// The layout must hold a MaintainFragment at this id, because the click handler reads and
		// writes its search string.
		maintainFragment = (MaintainFragment) fragmentManager.findFragmentById(R.id.fragment);
		
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.magnifier_yellow);
		btnRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("fileName", TAG);
				intent.putExtra("searchString", maintainFragment.getSearchString());
				// The listener goes into a static field before the activity starts, so
				// SearchActivity can find it, and it keeps a reference to this screen's fragment.
				SearchActivity.onSearchListener = new SearchActivity.OnSearchListener() {
					@Override
					public void onSearch(String string) {
						maintainFragment.setSearchString(string);
					}
				};
				instance.startActivity(intent);
			}
		});
	}
}

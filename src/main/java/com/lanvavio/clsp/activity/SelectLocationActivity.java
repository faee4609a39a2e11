/*
 * Lets the user pick a city in two steps. A background task fetches the full flat city list, the
 * top-level entries are shown in a ListView, and tapping one opens a list dialog of its children.
 * The chosen child's name goes to HomePage.home, or, when the starting Intent carried a
 * "className" extra, to a refresh(String) method on that class found by reflection; the activity
 * then finishes. listCity is shared by the task and both list builders. isRun stops a task that
 * finishes after onDestroy from touching the UI.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CityBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 *
 */
public class SelectLocationActivity extends BaseActivity {
	public ListView cityList;
	private List<CityBean> listCity = new ArrayList<CityBean>();
	/**
	 * Cleared in onDestroy so that GetCity.onPostExecute skips building lists or showing dialogs
	 * for a destroyed activity.
	 */
	private boolean isRun = true;
	/**
	 * Null means the result goes to HomePage; otherwise it holds a fully qualified class name read
	 * from the Intent.
	 */
	private String className = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_select_location,"选择城市", true);
		// The loading dialog is dismissed in GetCity.onPostExecute whether or not the fetch
		// succeeds.
		CircleDialog.getInstance().showDialog(this, "正在加载城市列表", true);
		getInfoByIntent();
		new GetCity().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择城市");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择城市");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void getInfoByIntent() {
		className = this.getIntent().getStringExtra("className");
	}

	@Override
	public void findViews() {
		cityList = (ListView) findViewById(R.id.city_list);
		
	}
	
	
	public List<CityBean> listSheng = new ArrayList<CityBean>(); 

	/**
	 * An entry is top-level when its parent ID is null or the literal text "null", so both missing
	 * and stringified-null parents count. Row positions and click positions index listSheng
	 * directly.
	 */
	public void setShengList(){
		for(CityBean city:listCity){
			if(city.getParentDictionaryDataID()==null||city.getParentDictionaryDataID().equals("null")){
				listSheng.add(city);
			}
		}
		Log.i("listSize",listSheng.size()+"");
		cityList.setAdapter(new CityAdapter(SelectLocationActivity.this, listSheng));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setShiList(listSheng.get(arg2));
				
			}});
		
	}
	
	
	public List<CityBean> listShi = new ArrayList<CityBean>();
	public List<String> textList = new ArrayList<String>();
	
	/**
	 * listShi and textList are cleared and filled in step, so a position in the dialog's text list
	 * is also the index of its CityBean in listShi.
	 */
	public void setShiList(CityBean sheng){
		listShi.clear();
		textList.clear();
		for(CityBean city:listCity){
			if(city.getParentDictionaryDataID()!=null&&city.getParentDictionaryDataID().equals(sheng.getDictionaryDataID())){
				listShi.add(city);
				textList.add(city.getDictionaryValue());
			}
		}
		ClspListDialog.getInstance().show(this, textList, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (className == null) {
					HomePage.home.setIndexLocation(listShi.get(position).getDictionaryValue());
				} else {
					try {
						// getDeclaredMethod only sees methods declared on that class itself, and
						// invoking with the Class object as the receiver works only for a static
						// method. Any failure, including an unknown class, is logged and the
						// activity still closes.
						Class<?> cls = Class.forName(className);
						Method method = cls.getDeclaredMethod("refresh",
								String.class);
						method.invoke(cls, listShi.get(position).getDictionaryValue());
					} catch (Exception e) {
						Log.e("selectLocation", "ClassName:" + className + ",error:" + e.toString());
					}
				}
				ClspListDialog.getInstance().dismiss();
				finish();
			}
			
		});
		
	}
	
	

	
	class CityAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<CityBean> list =null;

		public CityAdapter(Context paramContext, List<CityBean> clist) {
			inflater = (LayoutInflater) paramContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list = clist;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * The ViewHolder stored as the row's tag lets recycled rows skip findViewById.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final CityBean city = list.get(position);
			ViewHolder holer = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);
				holer = new ViewHolder();
				holer.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holer);
			} else {
				holer = (ViewHolder) convertView.getTag();
			}
			holer.text.setText(city.getDictionaryValue());

			return convertView;
		}
	}

	static class ViewHolder {
		TextView text;
	}

	class GetCity extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Runs off the UI thread; a null list is the only failure signal.
			listCity = GetData.getInstance().getCityList();
			if (listCity == null)
				return false;
			else
				return true;
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			CircleDialog.getInstance().dismiss();

			if (isRun) {
				if(result){
					setShengList();
				}else{
					ClspDialog.getInstance().show(SelectLocationActivity.this, "获取城市列表失败，检查网络后重试",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Retry starts a fresh task, since an AsyncTask instance can
									// be executed only once.
									new GetCity().execute();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									SelectLocationActivity.this.finish();
								}
					});
					
				}
					
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
}

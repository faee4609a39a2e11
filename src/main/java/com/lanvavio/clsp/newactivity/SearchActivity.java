/*
 * Search input screen with suggestions drawn from the static strings list and a history stored in
 * the SharedPreferences file named by the FILE_NAME extra. Each keystroke runs search, which fills
 * searchStrings with up to 20 entries that contain the typed text. Submitting through the button
 * or a suggestion adds the text to the front of the history, passes it to the static
 * onSearchListener and closes the screen. The history is saved as a JSON array string under NAME,
 * at most 20 items, and shown as clickable chips in the FlowLayout. Callers set strings and
 * onSearchListener before launching; onDestroy clears strings.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.ClearEditText;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

	public interface OnSearchListener {
		void onSearch(String str);
	}

	/**
	 * Set in onCreate; the submit handlers and the clear dialog use it to finish or anchor the
	 * screen.
	 */
	private static SearchActivity instance;

	public static SearchActivity getInstance() {
		return instance;
	}

	public static final int RESULT_CODE = 1320;
	public static final String SEARCH_STRING = "searchString";
	public static final String FILE_NAME = "fileName";

	public ClearEditText searchBox;

	FlowLayout history;
	ListView searchListView;

	public Button btnSearch;
	/**
	 * Static and set by the caller; when null, submitting only records the history and closes.
	 */
	public static SearchActivity.OnSearchListener onSearchListener;

	public static void setStrings(List<String> strings) {
		SearchActivity.strings = strings;
	}

	/**
	 * Static list of suggestion candidates; setStrings stores the caller's list itself, so the
	 * clear in onDestroy empties that same list.
	 */
	private static List<String> strings = new ArrayList<String>();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		baseInit(R.layout.activity_search);
		Intent intent = getIntent();
		String fileName = intent.getStringExtra(FILE_NAME);
		String searchString = intent.getStringExtra(SEARCH_STRING);
		// finish only schedules closing, so the rest of onCreate still runs.
		if (ApplicationHelper.isEmpty(fileName)) {
			finish();
		}
		// searchBox is assigned in findViews, where searchTextWatcher is registered, so this
		// prefill also fills the suggestions.
		searchBox.setText(searchString);
		initFile(fileName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		strings.clear();
	}

	@Override
	public void findViews() {
		findViewById(R.id.btn_back).setOnClickListener(baseFinish);

		findViewById(R.id.btn_clear_history).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clearHistory();
					}
				});// 绑定清除历史按钮

		btnSearch = (Button) findViewById(R.id.btn_search);
		searchBox = (ClearEditText) findViewById(R.id.searchBox);
		history = (FlowLayout) findViewById(R.id.history);
		searchListView = (ListView) findViewById(R.id.searchList);

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索框不为空记录到历史中
				if (!(ApplicationHelper.isEmpty(searchBox.getText()
						.toString()))) {
					addHistory(searchBox.getText().toString());
				}
				if (onSearchListener != null) {
					onSearchListener.onSearch(searchBox.getText().toString());
				}
				instance.finish();
			}
		});
		// The adapter keeps the searchStrings reference, so refilling that list and notifying is
		// enough to update the suggestions.
		adapter = new TextAdapter(context, searchStrings);
		searchListView.setAdapter(adapter);
		searchBox.addTextChangedListener(searchTextWatcher);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text refilters the suggestions, but the tapped string is read from
				// the box before anything else happens.
				searchBox.setText(searchStrings.get(position));
				// 搜索框不为空记录到历史中
				if (!(ApplicationHelper.isEmpty(searchBox.getText().toString()))) {
					addHistory(searchBox.getText().toString());
				}
				if (onSearchListener != null) {
					onSearchListener.onSearch(searchBox.getText().toString());
				}
				instance.finish();
			}
		});

	}

	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * An empty input just clears the suggestions. Pattern.quote makes the text match literally, so
	 * "a.b" matches "xa.by" but not "axb"; the scan stops after the 20th match.
	 */
	private void search(String string) {
		searchStrings.clear();
		if (!(ApplicationHelper.isEmpty(string))) {

			Pattern pattern = Pattern.compile(Pattern.quote(string));
			for (int i = 0; i < strings.size(); i++) {
				Matcher matcher = pattern.matcher(strings.get(i));
				if (matcher.find()) {
					searchStrings.add(strings.get(i));
				}
				if (searchStrings.size() == 20) {
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Preference key that holds the history JSON array.
	 */
	String NAME = "history";// 历史列表名
	private List<String> historys = new ArrayList<String>();
	private List<String> searchStrings = new ArrayList<String>();
	SharedPreferences sharedPreferences;

	public void bindData() {
		historys = analyzeList(getHistoryArrayList());
		bindHistoryData();
	}

	/**
	 * 添加历史记录
	 * 
	 * @param s
	 */
	public void addHistory(String s) {
		for (int i = 0; i < historys.size(); i++) {
			// Removes an entry equal to s and entries met at index 20 or later, so that s is not
			// listed twice once it is put in front.
			if (s.equals(historys.get(i)) || i >= 20) {
				historys.remove(i);
			}
		}
		List<String> list = new ArrayList<String>();
		list.add(s);// 添加到history前面
		list.addAll(historys);
		historys = list;
		// Redraws the chips and then persists; saveList keeps only the first 20 items.
		bindHistoryData();
		saveList(historys);
	}

	/**
	 * 初始化文件 设置相关监听
	 * 
	 * @param fileName
	 */
	public void initFile(String fileName) {

		// Each fileName gets its own preferences file, so different callers keep separate
		// histories.
		sharedPreferences = context
				.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		bindData();
	}

	public JSONArray getHistoryArrayList() {
		// A missing key or unparsable JSON returns null, which analyzeList turns into an empty
		// list.
		String string = sharedPreferences.getString(NAME, null);
		JSONArray list = null;
		if (string != null) {
			try {
				list = new JSONArray(string);
			} catch (JSONException e) {
			}
		}
		return list;
	}

	public List<String> analyzeList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optString gives a string form even for non-string elements.
				list.add(array.optString(i));
			}
		}
		return list;
	}

	public void saveList(List<String> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		int count = list.size();
		// Only the newest 20 entries are written, so a 25-item list is saved as its first 20.
		if (count >= 20)
			count = 20;
		for (int i = 0; i < count; i++) {
			// JSONObject.quote adds the quotes and escapes each entry; the list [a, b] is written
			// as ["a","b"] and an empty list as [].
			builder.append(JSONObject.quote(list.get(i)));
			if (i != count - 1)
				builder.append(",");
		}
		builder.append("]");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(NAME, builder.toString());
		// commit writes synchronously before returning.
		editor.commit();
	}

	private void clearHistory() {
		ClspDialog.getInstance().show(instance, "确定清空历史纪录？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Clears every key in this history file; bindData then reloads an empty
						// list and removes all chips.
						editor.clear();
						editor.commit();
						bindData();
						ToastUtil.showToast(context, "清空历史纪录成功");
						ClspDialog.getInstance().dismiss();
					}
				});

	}

	/**
	 * 历史搜索点击监听
	 */
	View.OnClickListener historyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping a chip only fills the box, which refilters the suggestions; it does not
			// submit.
			String string = ((TextView) v).getText().toString();
			searchBox.setText(string);
		}
	};

	/**
	 * 绑定历史搜索数据
	 */
	private void bindHistoryData() {

		// The chips are rebuilt from historys each time, so old ones are removed first to avoid
		// duplicates.
		history.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixel values, and this one params object is shared by every chip.
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < historys.size(); i++) {
			TextView view = (TextView) LayoutInflater.from(context).inflate(
					R.layout.item_flow_search, null);
			view.setText(historys.get(i));
			view.setOnClickListener(historyClickListener);
			history.addView(view, lp);
		}
	}

	TextAdapter adapter;

	/**
	 * Shows each suggestion string in an item_text row, reusing row views through ViewHolder.
	 */
	class TextAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		public List<String> list;

		public TextAdapter(Context context, List<String> list2) {
			this.context = context;
			this.list = list2;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			String bean = list.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);

				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(bean);

			return convertView;
		}

	}

	/**
	 * Caches the row's TextView in the view tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView text;
	}
}

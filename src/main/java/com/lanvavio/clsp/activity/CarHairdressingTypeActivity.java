/*
 * Shows a grid of service categories fetched off the main thread and opens a detail screen for the
 * tapped one. onCreate calls init, which shows a progress dialog and starts GetTypes. Its
 * onPostExecute dismisses the dialog, drops entries named "洗车", then calls bindData to attach
 * TypeAdapter and the click handler. A null result instead offers a retry, which reruns init, or a
 * cancel, which finishes the activity. The list field is shared by the task, the adapter and the
 * click handler.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.newactivity.NewCarHairdressingActivity;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class CarHairdressingTypeActivity extends BaseActivity {
  private GridView gridView;
  private List<XiCheTypeBean> list;
  /**
   * Cleared in onDestroy; onPostExecute checks it so a task finishing after the activity is gone
   * neither binds data nor shows the retry dialog.
   */
  private boolean isRun = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseInit(R.layout.activity_car_hairdressing_type, "优质美容", true);
    init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    isRun = false;
  }
  @Override
  public void onResume() {
      super.onResume();
      // The same page name goes to onPageEnd in onPause, so the pair brackets the time this screen
      // is visible.
      MobclickAgent.onPageStart("特价美容选取");
      MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("特价美容选取");
      MobclickAgent.onPause(this);
  }

  @Override
  public void findViews() {
    gridView = (GridView) findViewById(R.id.type_gridview);
    gridView.setFocusable(false);
  }

  public void init() {
    // onPostExecute dismisses this dialog whatever the result, and a retry shows it again through
    // init.
    CircleDialog.getInstance().showDialog(this, "正在获取数据", true);
    new GetTypes().execute();
  }

  private void setEvent(String name){
      HashMap<String,String> map = new HashMap<>();
      map.put("触发事件",name);
      // Sends one custom event whose single attribute carries the tapped item's name.
      MobclickAgent.onEvent(this,"0",map);
  }

  public void bindData() {
    gridView.setAdapter(new TypeAdapter(this, list));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list object the adapter was built on, so clicked rows and
        // beans line up after the filtering in onPostExecute.
        setEvent(list.get(position).getName());
        Intent intent = new Intent();
        intent.setClass(CarHairdressingTypeActivity.this, NewCarHairdressingActivity.class);
        intent.putExtra("ID", list.get(position).getId());
        intent.putExtra("NAME", list.get(position).getName());
        startActivity(intent);
      }
    });
  }

  class GetTypes extends AsyncTask<String, String, List<XiCheTypeBean>> {
    @Override
    protected List<XiCheTypeBean> doInBackground(String... params) {
      // Runs off the UI thread; onPostExecute treats a null return as a failed fetch.
      return GetData.getInstance().getXiCheTypeList();
    }

    @Override
    public void onPostExecute(List<XiCheTypeBean> result) {
      CircleDialog.getInstance().dismiss();
      if (isRun) {
        if (result != null) {
          // Filtering happens in place on this list before bindData hands it to the adapter.
          list = result;
          for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals("洗车")) {
              list.remove(i);
            }
          }
          bindData();
        } else {
          ClspDialog.getInstance().show(CarHairdressingTypeActivity.this, "获取数据失败，是否重试?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ClspDialog.getInstance().dismiss();
              // A new GetTypes is created on retry, since an AsyncTask instance can execute only
              // once.
              init();
            }
          });
          // Set after show on the same shared dialog, so cancelling closes this screen.
          ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ClspDialog.getInstance().dismiss();
              finish();
            }
          });
        }
      }
    }
  }

  /**
   * Keeps a reference to the activity's list rather than a copy, so getCount reflects that list.
   */
  class TypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<XiCheTypeBean> tList;

    public TypeAdapter(Context context, List<XiCheTypeBean> list) {
      inflater = LayoutInflater.from(context);
      tList = list;
    }

    @Override
    public int getCount() {
      return tList.size();
    }

    @Override
    public Object getItem(int position) {
      return tList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      XiCheTypeBean bean = tList.get(position);
      ViewHolder holder;
      // A row is inflated only when no recycled view is offered; the holder stored as its tag lets
      // recycled rows skip findViewById.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_meirong_type, null);
        holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.type_image);
        holder.name = (TextView) convertView.findViewById(R.id.type_name);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // The image address is the bean's image path appended to a fixed base URL, loaded with the
      // shared loader and options.
      mLoad.getInstance().imageLoader.displayImage("http://img.example/" + bean.getImagePath(), holder.image, mLoad.getInstance().options);
      holder.name.setText(bean.getName());
      // Reset on every bind, so recycled rows also get the normal background.
      convertView.setBackgroundResource(R.drawable.bg_btn_normal);
      return convertView;
    }
  }

  static class ViewHolder {
    ImageView image;
    TextView name;
  }

}

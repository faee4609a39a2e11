/*
 * Shows a paged list of car-wash offers for one city, filtered by car type and sorted by distance
 * or sale price in either direction. Every filter, sort or city change goes through init, which
 * resets to page 1, clears the shared list and starts a GetList task. GetList fetches one page in
 * the background and either appends it (pull-up) or replaces the list (pull-down), then pushes the
 * result into WashAdapter. Each row's buttons start a purchase, a navigation or a comment screen
 * for that offer. A static instance lets other code change the city and reload.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.WashCarBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.DrawableCenterTextView;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The washs list, pageNo, isMore and the filter fields are shared by the click handlers, GetList
 * and the adapter; all of them run on the UI thread except GetList.doInBackground, which only
 * reads them.
 */
public class WashCarActivity extends Activity {
  /**
   * Rows requested per page; together with pageNo it forms the paging parameters sent with each
   * fetch.
   */
  private static int pageSize = 10;
  /**
   * Set in onCreate, so it points at the most recently created screen; getInstance and refresh
   * depend on it.
   */
  private static WashCarActivity instance;
  private WashAdapter adapter;
  private PullToRefreshListView listView;
  private TextView city;
  private int pageNo = 1;
  /**
   * The adapter holds this same list, so clearing it in init empties the visible rows once the
   * adapter is refreshed.
   */
  private List<WashCarBean> washs = new ArrayList<WashCarBean>();
  /**
   * Arrow icons shown on the active sort button: up for ascending, down for descending.
   */
  Drawable up;
  Drawable down;
  /**
   * Car-type codes sent as the carType fetch parameter.
   */
  static class CarType {
    public static final String biaozhun = "1001";
    public static final String suv = "1002";
    public static final String seven = "1003";
  }
  static class SortField {
    public static final String distance = "distance";
    public static final String salePrice = "salePrice";
  }
  static class SortType {
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";
  }
  /**
   * Defaults are standard cars, sorted by distance in ascending order, in the city from
   * ApplicationHelper.
   */
  private String carType = CarType.biaozhun;
  private String sortField = SortField.distance;
  private String cityName = ApplicationHelper.getCityName();
  private String sortType = SortType.ASC; 
  private boolean isRun = true;
  /**
   * Label prefix put into each row's type field; each car-type handler changes it along with
   * carType.
   */
  public String stringType = "标准:";
  float rt = 1.0F;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wash_car);
    instance = this;
    // setCompoundDrawables draws a drawable only inside its bounds, so each arrow gets bounds at
    // its minimum size here.
    up = getResources().getDrawable(R.drawable.shengxu); 
    up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
    down = getResources().getDrawable(R.drawable.jiangxu);  
    down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
    // The adapter is built before findViews attaches it to the list, and init runs last because it
    // writes to the city TextView found there.
    adapter = new WashAdapter(this, washs);
    findViews();
    init();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // A GetList still running checks this flag and skips its UI work once the screen is destroyed.
    isRun = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // MobclickAgent page and session tracking, paired with the end and pause calls in onPause.
    MobclickAgent.onPageStart("20元洗车");
    MobclickAgent.onResume(this);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("20元洗车");
    MobclickAgent.onPause(this);
  }
  
  public void findViews() {
    ((TitleWithBack) findViewById(R.id.layout_title)).init(this, "20元洗车");
    btnDistance = (Button) findViewById(R.id.wash_distance);
    btnPrice = (Button) findViewById(R.id.wash_price);
    btnBiaozhun = (Button) findViewById(R.id.wash_biaozhun);
    btnSUV = (Button) findViewById(R.id.wash_suv);
    btnSeven = (Button) findViewById(R.id.wash_seven);
    listView = (PullToRefreshListView) findViewById(R.id.wash_list);
    listView.setAdapter(adapter);
    city = (TextView) findViewById(R.id.city);
    // BOTH lets users pull down to reload from page 1 and pull up to load the next page.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(
          PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1 without clearing the list or showing the loading dialog.
        lastPage();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        nextPage();
      }
    });
    findViewById(R.id.wash_biaozhun).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the type that is already selected does nothing; otherwise all three buttons
            // go gray, the tapped one turns green and the list reloads.
            if (!carType.equals(CarType.biaozhun)) {
              carType = CarType.biaozhun;
              setCarTypeDefault();
              setOnSelect((Button) findViewById(R.id.wash_biaozhun));
              stringType = "标准:";
              init();
            }
          }
        });
    findViewById(R.id.wash_suv).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!carType.equals(CarType.suv)) {
          carType = CarType.suv;
          setCarTypeDefault();
          setOnSelect((Button) findViewById(R.id.wash_suv));
          stringType = "SUV:";
          init();
        }
      }
    });
    findViewById(R.id.wash_seven).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!carType.equals(CarType.seven)) {
              carType = CarType.seven;
              setCarTypeDefault();
              setOnSelect((Button) findViewById(R.id.wash_seven));
              stringType = "七座:";
              init();
            }
          }
        });
    findViewById(R.id.wash_distance).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Switching fields keeps that field's remembered direction; tapping the active field
            // flips it. Example: distance is ascending, a tap on distance sets DESC with the down
            // arrow; a tap on price then uses priceSheng (still true), so ASC with the up arrow,
            // and the distance arrow is removed.
            if (!sortField.equals(SortField.distance)) {
              sortField = SortField.distance;
              setSortFiledDefault();
              setOnSelect((Button) findViewById(R.id.wash_distance));
              ((Button) findViewById(R.id.wash_price)).setCompoundDrawables(null, null, null, null);
            } else {
              distanceSheng = !distanceSheng;
            }
            
            // Every tap ends with a reload, including direction flips.
            if (distanceSheng) {
              sortType = SortType.ASC;
              ((Button) findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, up, null);
              
            } else {
              sortType = SortType.DESC;
              ((Button) findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, down, null);
            }
            init();
          }
        });
    findViewById(R.id.wash_price).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!sortField.equals(SortField.salePrice)) {
              sortField = SortField.salePrice;
              setSortFiledDefault();
              setOnSelect((Button) findViewById(R.id.wash_price));
              ((Button) findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, null, null);
            } else {
              priceSheng = !priceSheng;
            }
            
            if (priceSheng) {
              sortType = SortType.ASC;
              ((Button) findViewById(R.id.wash_price)).setCompoundDrawables(null, null, up, null);
            } else {
              sortType = SortType.DESC;
              ((Button) findViewById(R.id.wash_price)).setCompoundDrawables(null, null, down, null);
            }
            init();
          }
        });
    findViewById(R.id.city_layout).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // Passes this class's name so the location screen gets the name of the screen that opened
        // it.
        intent.putExtra("className", WashCarActivity.this.getClass().getName().toString());
        intent.setClass(WashCarActivity.this, SelectLocationActivity.class);
        WashCarActivity.this.startActivity(intent);
      }
    });
  }

  /**
   * Both sort buttons go gray first so that only the one passed to setOnSelect next stays
   * highlighted.
   */
  public void setSortFiledDefault() {
    setDefault((Button) findViewById(R.id.wash_distance));
    setDefault((Button) findViewById(R.id.wash_price));
  }

  public void setCarTypeDefault() {
    setDefault((Button) findViewById(R.id.wash_biaozhun));
    setDefault((Button) findViewById(R.id.wash_suv));
    setDefault((Button) findViewById(R.id.wash_seven));
  }
  
  public void setOnSelect(Button btn) {
    btn.setBackgroundResource(R.drawable.btn_green);
    btn.setTextColor(Color.WHITE);
  }

  public void setDefault(Button btn) {
    btn.setBackgroundResource(R.drawable.btn_gray);
    btn.setTextColor(Color.rgb(136, 136, 136));
  }

  public void nextPage() {
    // isMore = true makes GetList append this page to the current rows.
    pageNo++;
    isMore = true;
    new GetList().execute();
  }

  public void lastPage() {
    // isMore = false makes GetList replace the rows with page 1.
    isMore = false;
    pageNo = 1;
    new GetList().execute();
  }
  
  public static WashCarActivity getInstance() {
    return instance;
  }
  /**
   * Must only be called after onCreate has set instance; it updates the city and runs the full
   * reload.
   */
  public static void refresh(String cityS) {
    instance.cityName = cityS;
    instance.init();
  }
  //初始化 刷新
  public void init() {
    // isMore keeps its last value, but because washs is cleared first, appending and replacing
    // give the same page-1 list.
    pageNo = 1;
    washs.clear();
    adapter.refresh(washs);
    city.setText(cityName);
    // The loading dialog is dismissed at the start of GetList.onPostExecute, whatever the result.
    CircleDialog.getInstance().showDialog(this, "正在加载数据", true);
    new GetList().execute();
  }

  class GetList extends AsyncTask<String, String, List<WashCarBean>> {
    @Override
    protected List<WashCarBean> doInBackground(String... params) {
      // Reads the current filters, page and the coordinates held in MainActivity on the background
      // thread; a null return is treated as a failed load.
      return GetData.getInstance().getWashCarList(cityName, MainActivity.lng, MainActivity.lat,
          carType, sortField, sortType, pageNo, pageSize);
    }

    @Override
    public void onPostExecute(List<WashCarBean> result) {
      // The dialog and the pull indicator are reset before the isRun check, so they are cleared
      // even if the screen has closed.
      CircleDialog.getInstance().dismiss();
      try{
        listView.onRefreshComplete();
      }catch (Exception e){
        
      }
    // The result is used only while the screen is alive (isRun is cleared in onDestroy).
    if (isRun) 
    {
        // On failure a dialog offers a retry, which calls init again, or cancel, which closes this
        // screen.
        if (result == null) {
          ClspDialog.getInstance().show(WashCarActivity.this,
              "加载失败,是否重试？", new OnClickListener() {
                @Override
                public void onClick(View v) {
                  ClspDialog.getInstance().dismiss();
                  init();
                }
              });
          ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              ClspDialog.getInstance().dismiss();
              finish();
              
            }
          });
        } else {
          // Append for pull-up, replace for pull-down or init; after a replace, washs refers to
          // the returned list.
          if (isMore)
            washs.addAll(result);
          else
            washs = result;
          // An empty page past page 1 steps pageNo back, so the next pull-up asks for the same
          // page again. Example: page 3 comes back empty, pageNo becomes 2, and the next pull-up
          // requests page 3.
          if (result.size() == 0 && pageNo != 1)
            pageNo--;
          // The empty-state view is shown only when there are no rows at page 1.
          if(washs.size()==0 && pageNo==1)
          {
            findViewById(R.id.dog).setVisibility(View.VISIBLE);
          }else {
            findViewById(R.id.dog).setVisibility(View.GONE);
          }
          // When there are no rows past page 1, a "no more" alert is shown instead of refreshing
          // the adapter.
          if (washs.size() == 0 && pageNo != 1) {
            ClspAlert.getInstance().show(WashCarActivity.this, "已无更多");
            listView.onRefreshComplete();
          } else {
            adapter.refresh(washs);
          }
        }
      }
    }
  }

  /**
   * True means the next GetList result is appended; nextPage and lastPage set it.
   */
  public boolean isMore = true;

  /**
   * Caches a row's child views so that recycled rows skip findViewById.
   */
  static class ViewHolder {
    ImageView image;
    TextView name;
    TextView distance;
    TextView address;
    TextView price;
    TextView priceOld;
    DrawableCenterTextView btnBuy;
    DrawableCenterTextView btnToHere;
    DrawableCenterTextView btnMessage;
    TextView type;
    RatingBar ratingBar;
  }

  class WashAdapter extends BaseAdapter {
    List<WashCarBean> list = new ArrayList<WashCarBean>();
    LayoutInflater inflater;

    public WashAdapter(Context context, List<WashCarBean> l) {
      inflater = LayoutInflater.from(context);
      list = l;
    }

    /**
     * Takes over the given list reference and redraws, which is needed after GetList replaces
     * washs with a new list.
     */
    public void refresh(List<WashCarBean> l) {
      list = l;
      this.notifyDataSetChanged();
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
      final WashCarBean bean = list.get(position);
      ViewHolder holder;
      // Row views are inflated only when no recycled view is given; otherwise the cached holder is
      // reused.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_product_list, null);
        holder = new ViewHolder();
        holder.image = (ImageView) convertView
            .findViewById(R.id.product_image);
        holder.name = (TextView) convertView.findViewById(R.id.product_name);
        holder.distance = (TextView) convertView
            .findViewById(R.id.product_distance);
        holder.address = (TextView) convertView
            .findViewById(R.id.product_address);
        holder.price = (TextView) convertView.findViewById(R.id.product_price);
        holder.priceOld = (TextView) convertView
            .findViewById(R.id.product_price_old);
        holder.btnBuy = (DrawableCenterTextView) convertView
            .findViewById(R.id.product_buy);
        holder.btnToHere = (DrawableCenterTextView) convertView
            .findViewById(R.id.product_to_here);
        holder.type = (TextView) convertView.findViewById(R.id.product_type);
        // Applied once at inflation, because recycled rows keep the old-price view's setting.
        ViewHelper.setDeleteLine(holder.priceOld);
        holder.btnMessage = (DrawableCenterTextView) convertView
            .findViewById(R.id.product_message);
        holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // The image URL is the fixed host prefix followed by the offer's image path.
      mLoad.getInstance().imageLoader.displayImage("http://images.washshop.example/" + bean.getImagePath(),
          holder.image, mLoad.getInstance().options);
      holder.name.setText(bean.getBusinessName());
      try{
        // Distance arrives in meters as a string and is shown in kilometers with two decimals.
        // Example: "1534" becomes 1.534, shown as "1.53Km". A non-numeric value throws and is
        // caught, so this call sets no text.
        holder.distance.setText(new DecimalFormat("######0.00").format(Double.parseDouble(bean.getDistance())/1000)+"Km");
      }catch (Exception e)
      {
        
      }
      // Distance is hidden while MainActivity reports no location fix.
      if(!MainActivity.isLocationed()) holder.distance.setVisibility(View.GONE);
      else holder.distance.setVisibility(View.VISIBLE);
      holder.address.setText("地址:" + bean.getBusinessAddress());
      holder.price.setText("￥" + bean.getSalePrice());
      // An empty market price clears the old-price text so a recycled row does not show a stale
      // value.
      if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
        holder.priceOld.setText("");
      } else {
        holder.priceOld.setText("￥" + bean.getMarketPrice());
      }

      // All rows show the prefix of the currently selected car type, not a value from the bean.
      holder.type.setText(stringType);
      holder.btnBuy.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A purchase starts only when ApplicationHelper reports a logged-in user; otherwise this
          // listener does nothing further.
          if(ApplicationHelper.isLogined(WashCarActivity.this))
          {
            // The offer's details are handed over through a static setter before the purchase
            // screen is started, so this call must come before startActivity.
            BuyServiceActivity.setAllValues(carType,
                bean.getBusinessServiceID(), bean.getBusinessID(), "洗车",
                bean.getBusinessName(), bean.getSalePrice(), bean.getMarketPrice(), bean.getImagePath());
            startActivity(new Intent(WashCarActivity.this, BuyServiceActivity.class));
          }
        }
      });

      holder.btnToHere.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if(MainActivity.isLocationed())
          {
            Intent intent = new Intent();
            // Navigation needs the offer's coordinates, which arrive as strings and are parsed to
            // double extras.
            intent.putExtra("lat", Double.parseDouble(bean.getLat()));
            intent.putExtra("lng", Double.parseDouble(bean.getLng()));
            intent.putExtra("name", bean.getBusinessName());
            intent.setClass(WashCarActivity.this, NavigationActivity.class);
            startActivity(intent);
          }else ClspAlert.getInstance().show(WashCarActivity.this, "无法获取当前位置，此功能暂不可用");
        }
      });

      // 留言数量
      holder.btnMessage.setText(bean.getEvrecordCount() + "条");
      // Listeners are set again on every bind because recycled rows would otherwise act on the
      // bean of an earlier row.
      holder.btnMessage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(WashCarActivity.this, CommentListActivity.class);
          intent.putExtra("ID",bean.getBusinessID());
          intent.putExtra("BSID",bean.getBusinessServiceID());
          WashCarActivity.this.startActivity(intent);
        }
      });
      // The bean's score is shown directly as the RatingBar value.
      holder.ratingBar.setRating(bean.getScore());
      return convertView;
    }
  }

  private Button btnBiaozhun;
  private Button btnSUV;
  private Button btnSeven;
  private Button btnDistance;
  private Button btnPrice;
  /**
   * Remembered direction per sort field (true means ascending), kept while the other field is
   * active.
   */
  private boolean priceSheng = true;
  private boolean distanceSheng = true;
  
}

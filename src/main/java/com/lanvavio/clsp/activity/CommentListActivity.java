/*
 * Shows a paged list of comments for the business and service ids passed as extras. onCreate shows
 * a progress dialog and starts GetComments for page 1. findViews sets up pull-to-refresh in both
 * directions: pulling down resets to page 1 and replaces the list, and pulling up moves to the
 * next page and appends. GetComments fetches pageSize items for pageNumber in the background. Its
 * onPostExecute rolls pageNumber back on failure or an empty later page, then hands the list to
 * the adapter. That callback uses listView and adapter, which findViews creates, and the static
 * isRun flag stops it after destruction.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CommentBean;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.CircleImageView;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity
{

    private PullToRefreshListView listView;
    CommentAdapter adapter;

    private String businessID, businessServiceID;
    /**
     * Items requested per page from GetData.getComments.
     */
    private final int pageSize = 10;
    /**
     * 1-based page index; incremented before a load and rolled back when that load fails or
     * returns nothing.
     */
    private int pageNumber = 1;
    private static boolean isRun = true;

    List<CommentBean> list = new ArrayList<>();
    /**
     * Chooses how a fetched page is used: true appends it to list, false replaces list with it. It
     * starts true, so the first load appends to the empty list.
     */
    public boolean isMore = true;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        baseInit( R.layout.activity_comment_info, "评论", true );

        // Reset because the static flag may still be false from an earlier instance's onDestroy.
        isRun = true;

        getValueByIntent();
        CircleDialog.getInstance().showDialog( this, "正在获取评论列表", true );
        new GetComments().execute();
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
        MobclickAgent.onPageStart( "商品评价列表" );
        MobclickAgent.onResume( this );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd( "商品评价列表" );
        MobclickAgent.onPause( this );
    }

    @Override
    public void findViews()
    {
        // The adapter keeps this same list reference; onPostExecute keeps the two in step through
        // refresh.
        adapter = new CommentAdapter( this, list );

        listView = (PullToRefreshListView) findViewById( R.id.listView );
        listView.setMode( PullToRefreshBase.Mode.BOTH );
        listView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView )
            {
                lastPage();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView )
            {
                nextPage();

            }
        } );
        listView.setAdapter( adapter );
    }

    private void nextPage()
    {
        // For example, from page 2 this asks for page 3; an empty or failed result moves it back
        // to 2.
        pageNumber++;
        isMore = true;
        Log.e( "next pageNumber", pageNumber + "" );
        new GetComments().execute();
    }

    private void lastPage()
    {
        // Page 1 is reloaded and its result replaces the whole list rather than being appended.
        isMore = false;
        pageNumber = 1;
        new GetComments().execute();
    }

    private void getValueByIntent()
    {
        Intent intent = getIntent();
        businessID = intent.getStringExtra( "ID" );
        businessServiceID = intent.getStringExtra( "BSID" );
    }

    // 加载评论信息
    class GetComments extends AsyncTask<String, String, List<CommentBean>>
    {
        @Override
        protected List<CommentBean> doInBackground( String... arg0 )
        {
            return GetData.getInstance().getComments( businessID, businessServiceID, pageSize, pageNumber );
        }

        @Override
        public void onPostExecute( List<CommentBean> result )
        {
            if ( !isRun )
                return;

            CircleDialog.getInstance().dismiss();
            // Ends the pull indicator for every outcome before the result is inspected.
            listView.onRefreshComplete();

            // A null result means the fetch failed; a later page is rolled back so the next
            // pull-up asks for it again. The alert's cancel button closes the screen.
            if ( result == null )
            {
                if ( pageNumber != 1 )
                    pageNumber -= 1;
                ClspAlert.getInstance().show( CommentListActivity.this, "当前网络慢，获取评论列表失败" );
                ClspAlert.getInstance().btn_cancel.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        ClspAlert.getInstance().dismiss();
                        finish();
                    }
                } );
            }
            else if ( result.size() == 0 && pageNumber == 1 )
            {
                ClspAlert.getInstance().show( CommentListActivity.this, "暂无任何有效评价" );
                ClspAlert.getInstance().btn_cancel.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        ClspAlert.getInstance().dismiss();
                        finish();
                    }
                } );
            }
            else if ( pageNumber != 1 && result.size() == 0 )
            {
                pageNumber -= 1;
                return;
            }

            // Only a non-empty result changes the list.
            if ( result != null && result.size() > 0 )
            {
                // On append, the shared list is mutated in place; on replace, the activity's field
                // takes the result object itself. Both the activity and the adapter then point at
                // that list after refresh.
                if ( isMore )
                    list.addAll( result );
                else
                    list = result;
                adapter.refresh( list );
            }
        }
    }

    class CommentAdapter extends BaseAdapter
    {
        private List<CommentBean> list;
        private LayoutInflater inflater;

        public CommentAdapter( Context context, List<CommentBean> list )
        {
            // Stores the given reference rather than a copy, so changes made through the
            // activity's list show up here.
            this.list = list;
            inflater = LayoutInflater.from( context );
        }

        /**
         * Swaps in the list to display and redraws the rows.
         */
        public void refresh( List<CommentBean> newList )
        {
            list = newList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem( int position )
        {
            return list.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            // The row position serves as the id, since the beans offer no id here.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            CommentBean bean = list.get( position );
            // Inflates a row only when none is recycled; a recycled row reuses the child views
            // cached in its tag.
            if ( convertView == null )
            {
                convertView = inflater.inflate( R.layout.item_comment, null );
                holder = new ViewHolder();
                holder.comment = (TextView) convertView.findViewById( R.id.comment );
                holder.name = (TextView) convertView.findViewById( R.id.name );
                holder.time = (TextView) convertView.findViewById( R.id.time );
                holder.imageView = (CircleImageView) convertView.findViewById( R.id.image );
                holder.ratingBar = (RatingBar) convertView.findViewById( R.id.ratingBar );
                convertView.setTag( holder );
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText( bean.getName() );
            holder.comment.setText( bean.getComment() );
            holder.time.setText( bean.getTime() );
            holder.ratingBar.setRating( bean.getRating() );
            // A head value that starts with "http" is loaded as is; any other value is treated as
            // a path and prefixed with the app's base address.
            if ( bean.getHead().startsWith( "http" ) )
                mLoad.getInstance().imageLoader
                        .displayImage( bean.getHead(), holder.imageView, mLoad.getInstance().options );
            else
                mLoad.getInstance().imageLoader
                        .displayImage( "http://app.autocare.example/app/" + bean.getHead(), holder.imageView,
                                       mLoad.getInstance().options );

            return convertView;
        }
    }

    /**
     * Caches one row's child views in the row's tag so getView skips findViewById on reuse.
     */
    static class ViewHolder
    {
        CircleImageView imageView;
        TextView name, comment, time;
        RatingBar ratingBar;
    }
}

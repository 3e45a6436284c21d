/*
 * Shows the cached course downloads. It reports the size of the local cache folder and the free
 * space, and lists the course records read from local storage. The records are loaded on a worker
 * thread and handed to mHandler, which refills parentList and shows or hides the no-data layout;
 * onResume does this again each time the screen comes back. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, listens for Constants.ACTION_PROGRESS. It writes each
 * course's progress or finished state to local storage through CourseParentDownDataManager and
 * reloads the list when a course finishes.
 */
package cn.ralvotro.shikao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.CourseParentBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.CourseParentDownDataManager;
import cn.ralvotro.shikao.utils.DownFileUtils;
import cn.ralvotro.shikao.utils.FileUtils;
import cn.ralvotro.shikao.utils.StringUtils;

import com.wxx.mylibrary.activity.ClickBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：下载
 */
public class DownFileListActivity extends ClickBaseActivity{
    /**
     * Backing list of the adapter; only mHandler replaces its contents, on the main thread.
     */
    private ArrayList<CourseParentBean> parentList=new ArrayList<>();
    private DownFileListAdapter fileListAdapter;

    private Context mContext;
    private Activity mActivity;
    private BookDownloadProgressReceiver downloadReceiver;
    LinearLayout none_ll;
    private TextView idDfSizeSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downfile_list);
        mContext=this;
        mActivity=this;


        // Registered here and unregistered in onDestroy, so progress broadcasts are handled for
        // the whole life of the screen, including while it is paused.
        initBookDownloadProgressReceiver();
        initView();
    }
    //从本地获取数据
     private void initData(){

         // Local records are read off the main thread. The adapter's list is refilled only once
         // message 1 brings them to mHandler.
         new Thread(){
             @Override
             public void run() {
                 super.run();
                 mHandler.obtainMessage(1, CourseParentDownDataManager.initParentList(mActivity)).sendToTarget();
             }
         }.start();

     }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached size and the list are refreshed on every resume, so changes made on other
        // screens show when the user returns.
        String downFileSize=getDownFileSize();
        idDfSizeSum.setText("已缓存"+downFileSize);
        //从本地获取数据
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, then clears the field.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }


    }
    /**
     * Bound to the thread that creates the activity, so the list and views are only touched there;
     * message 1 carries the ArrayList built by CourseParentDownDataManager.initParentList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Clearing before addAll replaces the rows instead of appending, because initData
                // runs on every resume and after every finished course.
                parentList.clear();
                parentList.addAll((ArrayList<CourseParentBean>) msg.obj);
                fileListAdapter.notifyDataSetChanged();
                int childListSize = parentList.size();
                // The no-data layout is shown when the reloaded list is empty, and hidden otherwise.
                if (childListSize == 0) {
                    none_ll.setVisibility(View.VISIBLE);
                } else {
                    none_ll.setVisibility(View.GONE);
                }

            }
        }

    };

    private void initView() {
        //返回
        ((ImageView)findViewById(R.id.img_downFile_back)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_downFileTitle)).setText("缓存管理");

        //无数据
        none_ll = (LinearLayout)findViewById(R.id.id_none_linearlayout);

        //已缓存大小
        idDfSizeSum=(TextView)findViewById(R.id.id_df_size_sum);
        //剩余可用大小

        ((TextView)findViewById(R.id.id_df_surplus)).setText("剩余"+ DownFileUtils.getSystemAvailable()+"G可用");

        //详情列表
        ListView lvDownFile=(ListView)findViewById(R.id.lvDownFile);
        // The adapter shares parentList itself, so mHandler's refill shows after
        // notifyDataSetChanged without a new adapter.
        fileListAdapter=new DownFileListAdapter(mContext,parentList);
        lvDownFile.setAdapter(fileListAdapter);
        lvDownFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(parentList!=null&&parentList.size()>0){
                    CourseParentBean parentBean=parentList.get(i);
                }
            }
        });
    }


    /**
     * 获取已下载数据总大小 //通过工具类统计磁盘缓存大小
     */
    private String getDownFileSize() {
        // Adds up the bytes under Constants.LOCAL_BASE_PATH and formats the total through
        // FileUtils; a missing folder returns "0M".
        File file=new File(Constants. LOCAL_BASE_PATH);
        if(file.exists()){
            long folderSize=FileUtils.getFolderSize(file);
            String formatSize=FileUtils.getFormatSize(folderSize);

            return formatSize;

        }
        return "0M";

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_downFile_back:
                finish();
                break;
        }
    }

    /**
     * 下载列表适配器
     */
    private class DownFileListAdapter extends BaseAdapter {
        private Context mContext;
        private List<CourseParentBean> datas;
        /**
         * Latest size reported for each parent id, written by getView for every row whose id is
         * not empty.
         */
        private  HashMap<String,String> resSizeList=new HashMap<>();
        /**
         * Lookup tables keyed by parent id for the progress bars and text views; getDownFilePb and
         * getDownFileTv return null for ids with no entry.
         */
        private  HashMap<String,ProgressBar> pbList=new HashMap<>();
        private  HashMap<String,TextView> tvList=new HashMap<>();

        public DownFileListAdapter(Context mContext, List<CourseParentBean> datas) {
            this.mContext = mContext;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new view stores its ViewHolder as its tag, and a reused view
            // reads it back, so findViewById runs only once per row view.
            if (view == null) {
                holder = new ViewHolder();
                 view = LayoutInflater.from(mContext).inflate(R.layout.item_cache_list, null);
                 holder.rl_check_box=(RelativeLayout)view.findViewById(R.id.rl_check_box);
                 holder.img_check=(ImageView)view.findViewById(R.id.img_check);
                 holder.iv_icon=(ImageView)view.findViewById(R.id.iv_icon);
                holder. tv_name=(TextView)view. findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CourseParentBean parentBean = datas.get(i);
            if(parentBean!=null){
              // The icon is set on both branches below, because a recycled row may still show
              // another course's icon.
              int parentState=  parentBean.getParentState();
                String parentId = parentBean.getParentId();
                String parentName = parentBean.getParentName();


                if(!StringUtils.isEmpty(parentId)) {
                    resSizeList.put(parentId, parentBean.getParentSize());
                }


                //根据进度显示
                if(parentState==CourseParentBean.ParentDOWNLOAD_SUCCESS){
                    holder.iv_icon.setImageResource(R.drawable.down_file);
                    if(!StringUtils.isEmpty(parentName)){
                        holder.tv_name.setText(parentName);
                    }
                }else{
                    holder.tv_name.setText("正在缓存");
                    holder.iv_icon.setImageResource(R.drawable.caching_file);

                    if(parentState==CourseParentBean.ParentDOWNLOADING){

                        if(!StringUtils.isEmpty(parentName)){
                            holder.tv_name.setText(parentName);
                        }

                    }

                }

            }


            return view;
        }

        /***
         * 获取课程下载进度条
         * @param parentId
         * @return
         */
        public ProgressBar getDownFilePb(String parentId){

            // Returns the bar stored for the id in pbList, or null when there is none.
            return  pbList.get(parentId);
        }
        public TextView getDownFileTv(String parentId){

            // Returns the text view stored for the id in tvList, or null when there is none.
            return tvList.get(parentId);
        }

        private class ViewHolder{
            ImageView img_check,iv_icon;
            TextView  tv_name;
            RelativeLayout rl_check_box;
        }

    }




    /******************************************************************* 返回广播  */
    private void initBookDownloadProgressReceiver() {
        downloadReceiver = new BookDownloadProgressReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(Constants.ACTION_PROGRESS));
    }
    //继承广播类，把下载进度在View上显现
    private class BookDownloadProgressReceiver extends BroadcastReceiver {
        private BookDownloadProgressReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                // EXTRA_TYPE selects the branch and reads as 0 when missing; currentRate defaults
                // to 0 and is treated as a fraction, since it is multiplied by 100 below.
                int type = intent.getIntExtra(Constants.EXTRA_TYPE,0);
                double currentRate = intent.getDoubleExtra("currentRate", 0);
                String parentId = intent.getStringExtra("parentId");
                // Broadcasts without a parent id are ignored, because every branch updates the
                // record for that id.
                if(StringUtils.isEmpty(parentId)){
                    return;
                }
                  switch (type){
                      case Constants.MSG_PROGRESS://下载中
                          // The cast truncates: e.g. a rate of 0.456 gives 45 and 0.999 gives 99,
                          // so only a rate of 1.0 or more reaches the finished branch.
                          int progressValue = (int) (currentRate * 100);
                          //更新进度
                          if (fileListAdapter != null) {

                              ProgressBar downFilePb = fileListAdapter.getDownFilePb(parentId);
                              TextView downFileTv = fileListAdapter.getDownFileTv(parentId);

                              // Reaching 100 marks the course as downloaded instead of drawing the
                              // bar.
                              if (progressValue >= 100) {
                                  //下载完毕，更新状态
                                  CourseParentDownDataManager.upDateParentState(mActivity,parentId,CourseParentBean.ParentDOWNLOAD_SUCCESS);

                              } else {
                                      // The bar and the text are updated only when the adapter has
                                      // one stored for this id.
                                      if (downFilePb != null) {
                                          Log.i("info", ",,,progressValue===" + progressValue);

                                          downFilePb.setProgress(progressValue);
                                      }
                                  if (downFileTv != null) {

                                      downFileTv.setText(progressValue + "%");
                                  }
                              }
                          }

                          //更新本地数据库
                          CourseParentDownDataManager.upDateParentDownLoadProgress(mActivity,parentId,progressValue);

                          break;
                      case Constants.MSG_DOWN_OVER://完成课程下载
                          // Marks the course as finished and reloads the list, which redraws its
                          // row with the finished icon.
                          CourseParentDownDataManager.upDateParentState(mActivity,parentId,CourseParentBean.ParentDOWNLOAD_SUCCESS);
                          initData();
                          break;
                      case Constants.MSG_BOOK_PAUSE:
                          // A pause stores the percent reached, truncated the same way as in
                          // MSG_PROGRESS, without touching the views.
                          CourseParentDownDataManager.upDateParentDownLoadProgress(mActivity,parentId, (int) (currentRate * 100));
                          break;
                  }


            }
        }
    }

}

/*
 * Plays a course. It shows the title passed as videoName, starts the first entry of the tableRes
 * list from the intent and lists every entry, so that tapping a row switches the player to that
 * entry. ButterKnife binds the views before they are used, and the player is resumed, paused and
 * released along with the activity lifecycle.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.PlayCourseAdapter;
import cn.ralvotro.shikao.bean.VideoBean;
import cn.ralvotro.shikao.utils.StringUtils;

import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.utils.LoadingDialog;
import com.wxx.mylibrary.views.recycler.MyItemDecoration;
import com.wxx.mylibrary.views.recycler.MyRecyclerView;
import com.wxx.mylibrary.views.recycler.MyViewHolder;

import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放课程
 */
public class PlayCourseActivity extends ClickBaseActivity {



    VideoView mPlayerView;
    MyRecyclerView mRecycler;
    private int lastPosition = -1;

    private String videoName="";
    private String imageUrl="";
    private String videoUrl="";
    private PlayCourseAdapter mAdapter;
    TextView  title;
    ImageView back;

    private Context mContext;
    private List<VideoBean.TableResBean> tableRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_course);
        mContext = PlayCourseActivity.this;
        // The loading dialog opened here is closed at the end of initRecyclerView, still within
        // onCreate.
        LoadingDialog.isLoading(this);
        // Serializable extra cast to the list type; when the extra is absent, tableRes is null and
        // no video is started.
        tableRes  = (List<VideoBean.TableResBean>) getIntent().getSerializableExtra("tableRes");
        // Must run before any use of mPlayerView, mRecycler, title or back, which stay null until
        // it binds them.
        ButterKnife.bind(this);
        initData();
        title.setText(getIntent().getStringExtra("videoName"));
        back.setOnClickListener(this);

        if (tableRes!=null && tableRes.size()!=0){
            initVideoView(tableRes.get(0));
        }
        initRecyclerView();
    }

    private void initData() {

    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false);
        mRecycler.setLayoutManager(manager);
        MyItemDecoration decoration = new MyItemDecoration(2, getResources().getColor(R.color.white_f2));
        mRecycler.addItemDecoration(decoration);

        // convert fills each row with the name and the update date behind a time label, skipping
        // empty values. A tap on the row loads that entry into the player and redraws the list.
        mAdapter = new PlayCourseAdapter(mContext, R.layout.item_play_course, tableRes) {
            @Override
            public void convert(MyViewHolder holder,final VideoBean.TableResBean bean, int position) {
                if (!StringUtils.isEmpty(bean.getName()))
                    holder.setText(R.id.tv_kc_videoName,bean.getName());
                if (!StringUtils.isEmpty(bean.getUpdateDate()))
                holder.setText(R.id.tv_kc_videoAuthor,"时间："+bean.getUpdateDate());

                RelativeLayout llItem = (RelativeLayout) holder.getView(R.id.ll_item);
                holder.getView(R.id.dot);

                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initVideoView(bean);
                        mPlayerView.start();
                        // Rebinds every visible row after the switch.
                        mAdapter.notifyDataSetChanged();
                    }
                });


            }
        };

        mRecycler.setAdapter(mAdapter);
        LoadingDialog.finishLoading();
    }

    /**
     * Pauses the player when it is playing, and releases it. It then sets the new URL and a fresh
     * controller titled with the video name, and starts playback.
     */
    private void initVideoView(VideoBean.TableResBean bean) {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
        }
        // Releasing first resets the player, so the same VideoView can take the new URL set below.
        mPlayerView.release();
        this.imageUrl=bean.getImage();
        this.videoName=bean.getName();
        this.videoUrl=bean.getFilePath();
        mPlayerView.setUrl(this.videoUrl);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(this.videoName, false);
        mPlayerView.setVideoController(controller);
        mPlayerView.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back image is registered with this listener.
            case R.id.img_back:
                finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume on return and pause when the screen leaves the foreground; onDestroy releases the
        // player so that it does not outlive the activity.
        mPlayerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

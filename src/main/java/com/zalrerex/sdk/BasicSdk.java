/*
 * Base class for the SDK that ties a web view showing the ppt board to a video player and keeps
 * the flags that decide what the video area shows. init must run first, because most methods use
 * videoPresenter and webPresenter without a null check. init reads the context from the ppt
 * container and lets the subclass set the play type. It then builds the web presenter and a video
 * presenter chosen by that play type, creates the DispatchManager and attaches the key, video and
 * web listeners. The voice, camera and shown flags are turned into presenter calls by
 * updateVideoDisplay and updateDisplayMode, and container swaps run under viewLock. release drops
 * the presenters' listeners, stops media and resets the shared state.
 */
package com.zalrerex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrerex.sdk.broadcast.NetStateReceiver;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.data.DispatchManager;
import com.zalrerex.sdk.event.IMtEventListener;
import com.zalrerex.sdk.event.OnVideoChangeListener;
import com.zalrerex.sdk.event.OnVideoStatusChangeListener;
import com.zalrerex.sdk.presenter.DesktopVideoPresenterImpl;
import com.zalrerex.sdk.presenter.VideoViewPresenterImpl;
import com.zalrerex.sdk.presenter.WebViewPresenterImpl;
import com.zalrerex.sdk.widget.MtVideoView;
import com.zalrerex.utils.MResource;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 直播、回放SDK基类
 */
public abstract class BasicSdk {
    //视频、ppt容器及回调
    private ViewGroup pptContainer;
    /**
     * Taken from the ppt container in init and set to null by release; the orientation helpers
     * cast it to Activity, so there it must be an Activity context.
     */
    protected Context context;
    private RelativeLayout loadingView;
    protected String token;//服务地址中的token参数
    protected boolean isVoiceOnlyAllowed = false;
    protected boolean isVoiceMode = false;//是否只播放声音
    protected boolean isVideoShown = true;//视频是否被显示
    protected boolean useDefaultLoading = false;//是否使用默认loading视图
    protected VideoViewPresenterImpl videoPresenter;
    protected WebViewPresenterImpl webPresenter;
    protected IMtEventListener eventListener;
    protected DispatchManager dispatchManager;
    private boolean isKicked = false;
    protected boolean isInBackground = false;
    /**
     * Static, so every SDK instance in the process shares it; release resets it to false and
     * LiveInSdk.callCameraStart sets it.
     */
    static public boolean isCameraStart = false;
    protected boolean videoRequested = false;
    boolean isVideoContainerSet = false;
    private NetStateReceiver netStateReceiver;
    /**
     * Also static and shared across instances; stopDesktopShare clears it only in mode 2.
     */
    public static boolean isShareDesktop = false;
    public int defaultOrient = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Held while containers are swapped in setPptViewContainer, setVideoViewContainer and
     * exchangeVideoAndPpt, so two swaps cannot interleave.
     */
    private Object viewLock = new Object();

    /**
    * @description 键盘监听器
    */
    private View.OnKeyListener keyListener = new SdkKeyListener(this);

    private MtVideoView.IMtVideoEvent videoEventListener = new SdkVideoEventListener(this);

    /**
     * @description sdk初始化入口，完成容器及其他对象的初始化，添加事件监听器
     */
    public void init(ViewGroup pptContainer, ViewGroup videoViewContainer, int lessonType, String token) {
        // Both containers are checked before any field or MtConfig value is touched, so a failed
        // call leaves the previous state unchanged.
        if (videoViewContainer == null) {
            throw new NullPointerException("Video view container can not null");
        }
        if (pptContainer == null) {
            throw new NullPointerException("ppt view container can not null");
        }
        this.context = pptContainer.getContext();
        //设置直播类型
        MtConfig.getInstance().mode = lessonType;
        this.token = token;

        // Must run before the presenter is chosen below, because the subclass sets MtConfig
        // playType here.
        setPlayType();

        //初始化webView
        webPresenter = new WebViewPresenterImpl(context);
        webPresenter.initWebView();
        webPresenter.setPPTContainer(pptContainer);
        this.pptContainer = pptContainer;

        //初始化视频
        videoPresenter = MtConfig.getInstance().playType == 1 ? new VideoViewPresenterImpl(context) : new DesktopVideoPresenterImpl(context);
        videoPresenter.initVideoView();//初始化播放器
        videoPresenter.setVideoContainer(videoViewContainer);
        videoPresenter.setDesktopVideoContainer(pptContainer);
        //初始化消息分发器
        dispatchManager = new DispatchManager(context);
        // These calls reach into webPresenter and videoPresenter, so they only work after both
        // presenters exist.
        setOnKeyListener(keyListener);
        setVideoViewEventListener(videoEventListener);
        setWebViewEventListener(mMtEventListener);
    }

    public void setPptViewContainer(ViewGroup pptContainer){
        if (pptContainer == null) {
            throw new NullPointerException("ppt view container can not ne null");
        }
        synchronized (viewLock){
            setPptContainer(pptContainer);
        }
    }

    public void setDesktopVideoContainer(ViewGroup container) {
        if (container == null) {
            throw new NullPointerException("Desktop Video view container can not be null");
        }
        videoPresenter.setDesktopVideoContainer(container);
    }

    /**
     * @description 设置或切换视频容器
     */
    public void setVideoViewContainer(ViewGroup videoViewContainer) {
        if (videoViewContainer == null) {
            throw new NullPointerException("Video view container can not be null");
        }

        // The swap only happens once the presenter already has a container; otherwise the call
        // does nothing and isVideoContainerSet keeps its value.
        if(videoPresenter.getVideoViewContainer()!=null){
            synchronized (viewLock){
                attachVideoContainer(videoViewContainer);
                isVideoContainerSet = true;
            }
        }
    }

    /**
     * @Description 切换视频与ppt位置
     */
    public void exchangeVideoAndPpt(){
        // The video moves into the current ppt container and the ppt into the former video
        // container, so two calls restore the original layout.
        ViewGroup videoViewContainer = videoPresenter.getVideoViewContainer();
        if(videoViewContainer==null || pptContainer == null){
            return;
        }
        synchronized (viewLock){
            attachVideoContainer(pptContainer);
            setPptContainer(videoViewContainer);
        }
    }

    protected final boolean isVideoPlaying(){
        return videoPresenter.isVideoPlaying();
    }

    /**
     * 获取当前播放进度，单位秒
     * */
    public long getVideoCurrentTime(){
        // Integer division of the millisecond position; for example 12999 ms gives 12.
        return videoPresenter.getCurrentPosition()/1000;
    }

    public void clearWebView(){
        webPresenter.webviewClear();
    }

    /**
     * @Description 设置ppt容器
     */
    private void setPptContainer(ViewGroup pptContainer) {
        // The identity check avoids taking the web view out of a container and putting it back
        // into the same one.
        if(this.pptContainer == pptContainer){
            return;
        }
        webPresenter.removeFromContainer();
        webPresenter.setPPTContainer(pptContainer);
        this.pptContainer = pptContainer;
    }

    /**
     * @description 加载MainBoard地址
     */
    public void loadMainBoard() {
        // After setKickStatus(true), nothing loads until the flag is reset by setKickStatus(false)
        // or release.
        if (isKicked) {
            return;
        }
        if (useDefaultLoading) {
            showLoadingView();
        }
        // The URL comes from the subclass, which may pick it by lesson mode and include the token.
        String url = getMainBoardUrl();
        webPresenter.loadMainBoard(url);
    }

    public void invalidateVideoView(){
        videoPresenter.invalidate();
    }

    /**
     * 视频是否正在显示中
     * @return true：正在显示，false隐藏中
     * */
    public boolean isVideoShow(){
        return isVideoShown;
    }

    /**
     * 直播是否正在推流/拉流状态
     * @return true 推流/拉流状态 false无推流/拉流状态
     * */
    public boolean isVideoStreaming(){
        return isCameraStart;
    }

    /**
     * @description 获取主讲画板地址
     */
    abstract String getMainBoardUrl();

    abstract void onConnectFail();

    protected void onLiveEvent(String event, Object data) {}

    abstract void  onAudioStart(String rtmpUrl);

    abstract void callCameraStart();

    abstract void callVideoStop();

    abstract void callLaunch();

    abstract void callInitFail(String errorMsg);

    abstract void onModeChange(int mode);

    /**
     * @description 使ppt获取焦点
     */
    public void pptGetFocus() {
        if (webPresenter != null) {
            webPresenter.webViewGetFocus();
        }
    }

    abstract void reload();

    abstract void pauseVideo();

    abstract void resumeVideo();

    abstract void onAppHidden();

    abstract void onAppShown();

    protected final void stopVideoPresenter(){
        VideoViewPresenterImpl vvp = this.videoPresenter ;
        if(vvp !=null)
            vvp.stop();
    }

    protected final void playVideoPath(String videoPath){
        videoPresenter.startVideo(videoPath);
        updateVideoDisplay();
    }

    public void refreshPlayTime(){
        if (webPresenter!=null)
        webPresenter.refreshPlayTime();
    };

    /**
     * @description 停止视频桌面分享
     */
    protected final void stopDesktopShare() {
        // Only mode 2 stops the share and clears the shared flag; in other modes the call has no
        // effect.
        if (MtConfig.getInstance().mode == 2) {
            videoPresenter.stopShareDesktop();
            isShareDesktop = false;
        }
    }

    /**
     * @description 启动或停止ppt播放状态轮询
     */
    public void startPoll() {
        webPresenter.startPoll();
    }

    public void stopPoll() {
        webPresenter.stopPoll();
    }

    public void updatePptPosition(int currentTime) {
        if (webPresenter != null) {
            webPresenter.updatePlayPosition(currentTime);
        }
    }

    protected final boolean isDispatchDisabled() {
        // True unless the mode is 2 and a DispatchManager exists, so after release every dispatch
        // listener setter is skipped.
        return MtConfig.getInstance().mode != 2 || dispatchManager == null;
    }

    protected void dispatchMessage(JSONObject data){
        if(dispatchManager==null){
            return;
        }
        // Any exception from dispatching is printed and swallowed, so a malformed message never
        // reaches the caller.
        try{
            dispatchManager.dispatch(data);
        }catch(Exception e){
            e.printStackTrace();
        }
    };

    /**
     * @description 更新视频播放状态
     */
    public void setOnVideoStatusChangeListener(OnVideoStatusChangeListener listener){
        // Only play type 2 forwards the listener; with play type 1 the listener is dropped.
        if(MtConfig.getInstance().playType == 2){
            videoPresenter.setVideoPlaybackStatus(listener);
        }
    }

    public void updateVideoSize() {
        this.videoPresenter.updateSize();
    }


    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        this.videoPresenter.setOnVideoChangeListener(listener);
    }


    /**
     * @description 设置播放类型
     */
    abstract void setPlayType();

    /**
     * @description 设置OnKeyListener
     */
    public void setOnKeyListener(View.OnKeyListener l) {
        if (l != null) {
            webPresenter.setOnKeyListener(l);
        }
    }

    /**
     * @description 设置IMtEventListener
     */
    public void setMtEventListener(IMtEventListener l) {
        if (l == null) {
            return;
        }
        this.eventListener = l;
    }
    protected final void updateVideoDisplay() {
        // While the camera streams and voice mode is off, nothing changes. With voice mode on, no
        // camera and voice-only not allowed, only audio plays and videoRequested becomes false.
        // Every other case shows the video normally and requests it; for example voice mode with
        // the camera on takes the ordinary branch.
        if (!isVoiceMode && isCameraStart) {
            return;
        }
        boolean videoDisplayed = true;
        if (isVoiceMode && !isCameraStart && !isVoiceOnlyAllowed) {
            videoDisplayed = false;
            onlyVoice();
        } else {
            ordinaryShowVideo();
        }
        setVideoRequested(videoDisplayed);
    }

    protected final void updateDisplayMode() {
        // Voice with no camera plays audio only, camera without voice shows only the picture, and
        // neither stops the video. When voice mode and the camera are both on, nothing is changed.
        if (isVoiceMode && !isCameraStart) {
            onlyVoice();
        } else if (!isVoiceMode && isCameraStart) {
            onlyPicture();
        } else if (!isVoiceMode) {
            videoStop();
        }
    }

    public void onlyVoice() {
        videoPresenter.onlyVoice();
        isVideoShown = false;
    }

    public void onlyPicture() {
        videoPresenter.onlyPicture();
        isVideoShown = true;
    }
    public void showVideo() {
        // The request is recorded even when the view is already visible; the view is only shown
        // when it is hidden or voice-only is allowed.
        videoRequested = true;
        if (isVoiceOnlyAllowed || !isVideoShown) {
            showVideoView();
        }
    }

    public void hideVideo() {
        // Mirrors showVideo: the request is cleared every time, but the view is hidden only when
        // it is visible or voice-only is allowed.
        videoRequested = false;
        if (isVideoShown || isVoiceOnlyAllowed) {
            hideVideoView();
        }
    }

    /**
     * 设置是否使用默认loading视图，默认不启用
     */
    public void setUseDefaultLoading(boolean use) {
        useDefaultLoading = use;
    }

    public void setVideoViewEventListener(MtVideoView.IMtVideoEvent videoViewEvent) {
        if (videoPresenter != null) {
            videoPresenter.setVideoViewEvent(videoViewEvent);
        }
    }

    /**
     * @description 设置用户token，并重新加载MainBoard
     */
    public void setToken(String token) {
        this.token = token;
        reload();
    }

    /**
     * @description 设置webview 事件监听器
     */
    public void setWebViewEventListener(IMtEventListener event) {
        if (webPresenter != null) {
            webPresenter.setMtEventListener(event);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example on a second pause, so the error is ignored.
     */
    public void onPause() {
        if (netStateReceiver != null && context != null) {
            try {
                context.unregisterReceiver(netStateReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @description 注册网络状态变化监听
     */
    public void onResume() {
        // The receiver is created once and reused; each resume registers it again, and onPause
        // unregisters it.
        if (context != null) {
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateReceiver(new NetChangeListener(this));
            }
            IntentFilter intentFilter = new IntentFilter();
            //监听网络连接变化
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(netStateReceiver, intentFilter);
        }
    }

    public void onConfigurationChanged() {
        pptGetFocus();
        if(videoPresenter!=null){
            videoPresenter.configChange();
        }
    }

    public void onStop() {
        // When voice-only is allowed, the video view is left as it is on stop.
        if(!isVoiceOnlyAllowed) {
            videoPresenter.resetVideoView();
        }
    }

    /**
*@Description 释放资源
*/
    public void release(){
        // Listeners are detached from the web presenter before it is released. eventListener gets
        // mediaStop before it is dropped, and the static camera flag and MtConfig.isPlayLive are
        // reset for every instance.
        pptContainer = null;
        webPresenter.setMtEventListener(null);
        webPresenter.setOnKeyListener(null);
        webPresenter.release();
        videoPresenter.release();
        isCameraStart = false;
        if (useDefaultLoading) {
            hideLoadingView();
        }
        if (eventListener != null) {
            eventListener.mediaStop();
            eventListener = null;
        }
        netStateReceiver = null;
        isKicked = false;
        context = null;
        isInBackground = false;
        MtConfig.getInstance().isPlayLive = false;
        dispatchManager = null;
    }

    protected final void hideLoadingView() {
        // Cancels the periodic refresh task and its thread before the overlay is hidden and removed.
        if (refreshTask != null) {
            // The executor is shut down only when a task was ever scheduled; the field keeps the
            // dead executor, which showLoadingView checks through isShutdown.
            refreshTask.cancel(true);
            executor.shutdownNow();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        removeLoadingView();
    }

    public void addVideoViewToContainer(){
        videoPresenter.addVideoViewToContainer();
    }

    public void hideVideoView() {
        videoPresenter.hideVideoView();
        isVideoShown = false;
    }

    public void showVideoView() {
        videoPresenter.showVideoView();
        isVideoShown = true;
    }

    public void ordinaryShowVideo() {
		videoPresenter.ordinaryShowVideo();
        isVideoShown = true;
	}

    public void videoStop() {
        videoPresenter.stopVideo();
        isVideoShown = false;
    }

    public void setVideoPath(String path) {
        videoPresenter.setVideoPath(path);
    }

    private void attachVideoContainer(ViewGroup container) {
        if (container == null) {
            throw new NullPointerException("Video view container can not be null");
        }
        videoPresenter.setVideoContainer(container);
    }

    /**
     * @description 切换为竖屏
     */
    private void setPortraitOrientation() {
        MtConfig.getInstance().isCameraFix = false;
        // Orientation is only requested when it differs from the current request. isCameraFix is
        // false for portrait and true for landscape.
        if (((Activity) context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @description 切换为横屏
     */
    private void setLandscapeOrientation() {
        MtConfig.getInstance().isCameraFix = true;
        if (((Activity) context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showLoadingView() {
        // Detaches any earlier attachment first, because addView throws when a view already has a
        // parent.
        removeLoadingView();

        if (loadingView == null) {
            // The overlay is inflated only once and then reused; LayoutParams(-1, -1) makes it
            // match its parent in both directions.
            loadingView = (RelativeLayout)LayoutInflater.from(context).inflate(MResource.getLayout(context, "loading_layout"), null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            loadingView.setLayoutParams(params);
            progressBar = (ProgressBar)loadingView.findViewById(MResource.getId(context, "progress"));
            refreshButton = (Button)loadingView.findViewById(MResource.getId(context, "refresh"));
            refreshButton.setOnClickListener(new RefreshClickListener(this));

        }
        loadingView.setVisibility(View.VISIBLE);

        if (pptContainer != null) {
            pptContainer.addView(loadingView);
        }
        // Any running refresh schedule is cancelled before a new single-thread scheduler is
        // created, so each call leaves at most one live task.
        if (refreshTask != null && !executor.isShutdown()) {
            refreshTask.cancel(true);
            executor.shutdownNow();
        }
        RefreshTask refreshTaskRunnable = new RefreshTask(this);
        executor = Executors.newSingleThreadScheduledExecutor();
        int refreshTimeout = 20;
        // The refresh runnable first runs after 20 seconds and then every 20 seconds until
        // hideLoadingView cancels it.
        refreshTask = executor.scheduleAtFixedRate(refreshTaskRunnable, refreshTimeout, refreshTimeout, TimeUnit.SECONDS);
    }

    private void removeLoadingView() {
        // Removed from whichever container holds it, which may no longer be pptContainer.
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    /**
     * @description 设置是否被踢出
     */
    public void setKickStatus(boolean isKicked) {
        this.isKicked = isKicked;
    }

    Button refreshButton;

    ProgressBar progressBar;

    /**
     * Null until the loading view is first shown; both executor and refreshTask are replaced on
     * every showLoadingView.
     */
    ScheduledExecutorService executor;

    ScheduledFuture<?> refreshTask;

    private void setVideoRequested(boolean request) {
        // While the app is in the background the request is not overwritten, so
        // LiveInSdk.callCameraStart can read the value it had before backgrounding.
        if (!isInBackground) {
            this.videoRequested = request;
        }
    }

    /**
     * The field initializer runs before a subclass constructor body calls init, so this listener
     * already exists when init passes it to the web presenter.
     */
    public IMtEventListener mMtEventListener = new SdkEventListener(this);

}

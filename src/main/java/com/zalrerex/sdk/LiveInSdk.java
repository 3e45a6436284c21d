/*
 * Live-stream entry point built on the base SDK: the constructor runs init, and setPlayType fixes
 * playType to 1, so the ordinary video presenter is used. The main board URL depends on the lesson
 * mode. Callbacks such as callCameraStart, callVideoStop and onAudioStart update the shared
 * display flags and notify LiveInListener and IMtEventListener. Event subscription and dispatch
 * listener setters only act in mode 2 with a live DispatchManager. onPause and onResume do nothing
 * without a token, and they pause or restart QualityStatistical reporting.
 */
package com.zalrerex.sdk;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtLotteryListener;
import com.zalrerex.sdk.event.HtMessageListener;
import com.zalrerex.sdk.event.HtVoteListener;
import com.zalrerex.sdk.event.LiveInListener;
import com.zalrerex.sdk.event.OnGetNetworkChoicesListener;
import com.zalrerex.sdk.event.OnSwitchLiveNetListener;
import com.zalrerex.sdk.event.VideoConnectListener;
import com.zalrerex.sdk.event.dispatchEvent.BasicDispatchListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchChatMessageListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchFlowerListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchMessageListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchNoticeListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchQuestionListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchRollAnnounceListener;
import com.zalrerex.sdk.event.dispatchEvent.HtDispatchRoomMemberNumListener;
import com.zalrerex.sdk.http.QualityStatistical;
import com.zalrerex.sdk.http.NetworkApi;
import com.zalrerex.sdk.module.NetItem;
import com.zalrerex.sdk.module.NetWorkEntity;
import com.zalrerex.sdk.module.RoomInfo;
import com.zalrerex.sdk.module.system.CDNItem;
import com.zalrerex.utils.checkNetUtil.CheckNetSpeed;

import org.json.JSONObject;

/**
 * 直播sdk入口
 */
public class LiveInSdk extends BasicSdk implements LiveSdkApi {
    private LiveInListener liveListener;
    private boolean isReleased = false;
    /**
     * Makes onVideoStart and onVideoStop fire once per transition: a start is reported only after
     * a stop, and a stop only after a start.
     */
    private boolean isVideoStarted = false;

    /**
     * @param videoHolder 流容器
     * @param pptHolder   ppt容器
     * @param token       服务地址中的token参数
     */
    public LiveInSdk(ViewGroup pptHolder, ViewGroup videoHolder, int lessonType, String token) {
        //初始化
        init(pptHolder, videoHolder, lessonType, token);
    }

    //配置不同的网络状态下的网络选项item信息
    NetWorkEntity netWorkEntity;
    /**
     * Stored on the instance and overwritten by each getLiveNetworkChoiceItems call.
     */
    OnGetNetworkChoicesListener networkChoicesListener;


    @Override
    final void setPlayType() {
        // Value 1 makes BasicSdk.init choose VideoViewPresenterImpl and makes
        // setOnVideoStatusChangeListener ignore its listener.
        MtConfig.getInstance().playType = 1;
    }

    @Override
    final String getMainBoardUrl() {
        String url = null;
        // Mode 1 uses the default board URL and any other mode the custom one; both are built from
        // the token.
        if (MtConfig.getInstance().mode == 1) {
            url = MtConfig.getInstance().getDefaultMainBoardUrl(token);
        } else {
            url = MtConfig.getInstance().getCustomMainBoardUrl(token);
        }
        return url;
    }

    @Override
    protected final void onAppHidden() {
        //视频正在显示则隐藏视频
        if (isCameraStart && isVideoShown) {
            hideVideoView();
        }
    }

    @Override
    protected final void onAppShown() {
        if (isCameraStart && !isVideoShown) {
            showVideoView();
        }
    }

    @Override
    final void pauseVideo() {
        videoPresenter.pause();
    }

    @Override
    final void resumeVideo() {
        videoPresenter.play();

    }


    @Override
    final void onModeChange(int mode) {
    }

    @Override
    protected final void onLiveEvent(String event, Object data) {
        // Only this event is handled. Null data returns early, and a missing key reads as 0
        // through optInt.
        if (event.equals("live:mode:change")) {//直播模式变更
            JSONObject json = (JSONObject) data;
            if (json == null) return;
            int beforeMode = json.optInt("beforeMode");
            int currentMode = json.optInt("currentMode");
            videoPresenter.videoModeChange(beforeMode, currentMode);
        }
    }

    @Override
    protected final void onAudioStart(String rtmpUrl) {
        // The loading overlay and its 20-second refresh task are removed before playback starts on
        // the given URL. Statistics reporting starts only if it is not already running.
        hideLoadingView();
        playVideoPath(rtmpUrl);

        if (eventListener != null) {
            eventListener.audioStart(rtmpUrl);
        }
        // 开始上报流量统计
        if (!QualityStatistical.getInstance().getIsRunning()) {
            QualityStatistical.getInstance().startSendStatistical();
        }
    }

    @Override
    public void callCameraStart() {
        // In mode 2 while backgrounded, the shared camera flag copies videoRequested; otherwise it
        // becomes true. Any mode other than 1 or 2 leaves it unchanged before the display is
        // updated.
        if (MtConfig.getInstance().mode == 2) {
            //需要判断App是否在后台运行
            isCameraStart = isInBackground ? videoRequested : true;
        } else if (MtConfig.getInstance().mode == 1) {
            isCameraStart = true;
        }
        updateVideoDisplay();

        // onVideoStart fires only on the first start since the last stop, while
        // eventListener.cameraStart fires on every call.
        if (!isVideoStarted && liveListener != null) {
            liveListener.onVideoStart();
        }
        if (eventListener != null) {
            eventListener.cameraStart();
        }
        isVideoStarted = true;
    }

    @Override
    public void callVideoStop() {
        if (isVideoStarted && liveListener != null) {
            liveListener.onVideoStop();
        }
        isVideoStarted = false;
    }

    @Override
    public void callLaunch() {
        if (liveListener != null) {
            liveListener.onLaunch();
        }
    }

    @Override
    public void callInitFail(String errorMsg) {
        if (liveListener != null) {
            liveListener.onInitFail(errorMsg);
        }
    }

    @Override
    final void onConnectFail() {
        // Media is stopped through the internal web listener; the web view is cleared only in mode
        // 1.
        mMtEventListener.mediaStop();
        if (MtConfig.getInstance().mode == 1) {
            clearWebView();
        }
        // 回调连接服务器失败
        if (liveListener != null) {
            liveListener.onConnectNetFail();
        }
    }


    @Override
    public void onPause() {
        // With a null or empty token, nothing happens: the receiver stays registered and
        // isInBackground is not set.
        if (TextUtils.isEmpty(token)) return;
        super.onPause();
        isInBackground = true;
        // Only acts when the shared desktop-share flag is set, and stopDesktopShare itself only
        // acts in mode 2.
        if (isShareDesktop) {
            stopDesktopShare();
        }

        // 暂停上报流量统计
        QualityStatistical.getInstance().stopSendStatistical();
    }

    @Override
    public void onResume() {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        super.onResume();
        // The board is reloaded on every resume with a token; loadMainBoard does nothing while the
        // session is kicked.
        loadMainBoard();
        // 继续上报流量统计
        if (!QualityStatistical.getInstance().getIsRunning()) {
            QualityStatistical.getInstance().startSendStatistical();
        }
    }

    @Override
    public void onStop() {
        // The web view is cleared before the base class resets the video view.
        webPresenter.webviewClear();
        super.onStop();
    }

    @Override
    public void release() {
        // The base release runs first, dropping the context, presenters' listeners and dispatch
        // manager, and then the speed checker is released.
        super.release();
        CheckNetSpeed.getInstance().release();
        if (liveListener != null) {
            liveListener = null;
        }
        isReleased = true;
    }

    @Override
    public void emit(String tag, String message, Callback cb) {
        webPresenter.emit(tag, message, cb);
    }


    @Override
    public void emit(String eventName, String userId, String message, Callback cb) {
        webPresenter.emit(eventName, userId, message, cb);
    }

    @Override
    public void emit(JSONObject jsonObject, Callback cb) {
        webPresenter.emit(jsonObject, cb);
    }

    @Override
    public void on(String eventName, HtMessageListener l) {
        // on and off are ignored outside mode 2, so a subscription made in another mode is lost.
        if (MtConfig.getInstance().mode != 2) {
            return;
        }
        webPresenter.on(eventName, l);
    }

    @Override
    public void off(String eventName) {
        if (MtConfig.getInstance().mode != 2) {
            return;
        }
        webPresenter.off(eventName);
    }

    @Override
    public void sendFlower() {
        // Flowers are sent only while MtConfig.isPlayLive is true; base release sets it to false.
        if (MtConfig.getInstance().isPlayLive) {
            webPresenter.sendFlower();
        }
    }

    @Override
    public void init(ViewGroup pptContainer, ViewGroup videoViewContainer, int type, String token) {
        super.init(pptContainer, videoViewContainer, type, token);
    }

    @Override
    public void setHtLotteryListener(HtLotteryListener lotteryListener) {
        // Each dispatch setter silently drops its listener unless the mode is 2 and the dispatch
        // manager still exists, for example after release.
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(lotteryListener);
    }

    @Override
    public void setHtDispatchRollAnnounceListener(HtDispatchRollAnnounceListener listener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(listener);
    }

    @Override
    public void setHtDispatchFlowerListener(HtDispatchFlowerListener flowerListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(flowerListener);
    }

    @Override
    public void setHtDispatchChatMessageListener(HtDispatchChatMessageListener messageListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(messageListener);
    }

    @Override
    public void setHtDispatchRoomMemberNumListener(HtDispatchRoomMemberNumListener peopleNumListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(peopleNumListener);
    }

    @Override
    public void setHtDispatchQuestionListener(HtDispatchQuestionListener questionListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(questionListener);
    }

    @Override
    public void setHtDispatchNoticeListener(HtDispatchNoticeListener noticeListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(noticeListener);
    }

    @Override
    public void setHtVoteListener(HtVoteListener voteListener) {
        if (isDispatchDisabled()) {
            return;
        }
        dispatchManager.setListener(voteListener);
    }

    @Override
    public void setHtDispatchMessageListener(HtDispatchMessageListener messageListener) {
        if (isDispatchDisabled()) {
            return;
        }
        // The explicit cast makes the call bind to a setListener overload taking
        // BasicDispatchListener.
        dispatchManager.setListener((BasicDispatchListener) messageListener);
    }

    @Override
    public void reload() {
        // Media is stopped before the board loads again; setToken reaches this after storing the
        // new token.
        mMtEventListener.mediaStop();
        loadMainBoard();
    }

    /**
     * @description 设置视频网络切换回调
     */
    @Override
    public void setVideoConnectListener(final VideoConnectListener listener) {
        videoPresenter.setVideoConnectListener(listener);
    }

    /**
     * @description 获得当前网络状态下可选的直播网络选项
     */
    @Override
    public void getLiveNetworkChoiceItems(OnGetNetworkChoicesListener listener) {
        this.networkChoicesListener = listener;
        // The current token and the presenter's pull URL go to the request; the answer comes back
        // through NetworkChoicesCallback built on this instance.
        NetworkApi.getNetworkChoices(token, videoPresenter.getPullUrl(), new NetworkChoicesCallback(this));
    }

    /**
     * @description 对网络选项进行切换
     */
    @Override
    public void switchLiveNetItem(int checkType, NetItem item, OnSwitchLiveNetListener onSwitchLiveNetListener) {
        // The switch is requested only when voice mode, the camera stream or desktop share is
        // active; otherwise the listener is never called. It needs netWorkEntity to be set and
        // checkType to be a valid index into its CDN item list.
        if (isVoiceMode || isCameraStart || isShareDesktop) {
            NetworkApi.switchLiveNet(token, item.getKey(), ((CDNItem) netWorkEntity.getCdnItems().get(checkType)).getSourceName(), new SwitchNetCallback(this, onSwitchLiveNetListener, checkType));
        }
    }

    /**
     * @description 提交投票
     */
    @Override
    public void sendVote(String vote_id, String answer, Callback c) {
        webPresenter.sendVote(vote_id, answer, c);
    }

    @Override
    public void getVote(String vote_id, Callback c) {
        webPresenter.getVote(vote_id, c);
    }

    public void examineVote(String vote_id) {
        // Uses dispatchManager directly, so this is only valid between init and release.
        dispatchManager.examineVote(vote_id);
    }

    /**
     * @description 获取RoomInfo对象
     */
    @Override
    public RoomInfo getRoomInfo() {
        // dispatchManager is null after release, and then no RoomInfo is returned.
        if (dispatchManager == null) {
            return null;
        }
        return dispatchManager.getRoomInfo();
    }

    @Override
    public void setHtSdkListener(LiveInListener listener) {
        // Unlike the other setters, this is not limited to mode 2. The listener is always kept for
        // the start, stop, launch and failure callbacks, and it also goes to the dispatch manager
        // when one exists.
        this.liveListener = listener;
        if (dispatchManager != null) {
            dispatchManager.setListener(listener);
        }
    }
}

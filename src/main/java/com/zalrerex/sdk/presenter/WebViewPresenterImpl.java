/*
 * Wraps one MtWebView, created by initWebView, attaches it to a host ViewGroup, and forwards
 * playback, focus, messaging and voting calls to it. The webView field is the shared state: most
 * methods check it for null, so they silently do nothing before initWebView or after release. The
 * working order is initWebView, then setPPTContainer, then the forwarding calls, and finally
 * release, which detaches and destroys the view.
 */
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtMessageListener;
import com.zalrerex.sdk.event.IMtEventListener;
import com.zalrerex.sdk.widget.MtWebView;

import org.json.JSONObject;

public class WebViewPresenterImpl {
    private ViewGroup container;
    private Context context;
    private MtWebView webView;

    public WebViewPresenterImpl(Context context) {
        this.context = context;
    }

    public void setPPTContainer(ViewGroup container) {
        this.container = container;
        // Index 0 puts the web view first in the container's child order, so it draws beneath
        // children already there; initWebView must have run first so that webView exists.
        container.addView(webView,0);
    }

    public void removeFromContainer() {
        // Only detaches the view; it stays alive and can be added again with setPPTContainer.
        if (null != container && null != webView)
            container.removeView(webView);
    }

    public void setOperator(String key,String value){
        if(null != webView){
            webView.setOperator(key, value);
        }
    }

    public void getOperators(){
        if(null != webView){
            webView.getOperators();
        }
    }

    public void setWebviewTouchable(){
        // bringToFront moves the view to the end of its parent's child order, so it draws above
        // its siblings and receives touches before them.
        if (null != webView)
            webView.bringToFront();
    }

    public void webviewClear(){
        if (null != webView){
            webView.clear();
        }
    }

    public void webViewGetFocus(){
        if (null != webView) {
            // Taking focus lets key events, such as those for a listener set with
            // setOnKeyListener, reach the view.
            webView.requestFocus();
            webView.requestLayout();
        }
    }

    public void setOnKeyListener(final View.OnKeyListener onKeyListener) {
        if(null != webView){
            webView.setOnKeyListener(onKeyListener);
        }
    }

    public void loadMainBoard(String url){
        if(null != webView){
            webView.loadMainBoard(url);
        }
    }

    public void setMtEventListener(IMtEventListener eventListener){
        if(null != webView){
            webView.setMtEventListener(eventListener);
        }
    }

    public void startPoll(){
        if (null != webView){
            webView.startPollPlayTime();
        }
    }

    public void stopPoll(){
        if (null != webView){
            webView.stopPollPlayTime();
        }
    }

    public void playbackSeek(long time){
        if(null != webView)
            webView.playbackSeek(time);
    }

    /**
     * Forwards to the camera-play pause with the time unchanged; resumeWebView mirrors this with
     * resumeCameraPlay.
     */
    public void pauseWebView(long time){
        if(null != webView)
            webView.pauseCameraPlay(time);
    }

    public void resumeWebView(long time){
        if (null != webView)
            webView.resumeCameraPlay(time);
    }

    public void sendFlower(){
        if(null != webView){
            webView.sendFlower();
        }
    }

    /**
     * 更新视频播放时间
     * @param duration 播放时间
     */
    public void updatePlayPosition(int duration){
        if (null != webView)
            webView.setPlayDuration(duration);
    }

    public void on(String event, HtMessageListener listener) {
        if (webView != null) {
            webView.on(event,listener);
        }
    }

    public void off(String event){
        if (webView != null) {
            webView.off(event);
        }
    }

    public void emit(String event, String data, final Callback callback) {
        if (webView != null) {
            webView.emit(event,data,callback);
        }
    }

    public void emit(String event,String listenEvent,String data,Callback callback){
        if (webView != null) {
            webView.emit(event,listenEvent,data,callback);
        }
    }

    public void emit(JSONObject object, final Callback callback) {
        if (webView != null) {
            webView.emit(object,callback);
        }
    }

    public void getVote(String voteId, Callback callback){
        if(webView != null){
            webView.getVote(voteId,callback);
        }
    }

    //发送投票
    public void sendVote(String voteId, String voteResult, Callback callback) {
        if (webView != null) {
            webView.sendVote(voteId,voteResult,callback);
        }
    }

    public void initWebView(){
        webView = new MtWebView(context);
        // Focusable in touch mode so the following requestFocus, and later ones, can succeed even
        // after the user has touched the screen.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        // MATCH_PARENT both ways makes the view fill whichever container it is later added to.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (MtConfig.getInstance().playType == 2) {
            int mode = MtConfig.getInstance().mode;
        }
    }

    public void resetWebView(){
    }

    public void reload(){
    }

    public void release(){
        if(null != container){
            // Detached before destroy so the container never holds a destroyed view; the container
            // reference itself is kept.
            container.removeView(webView);
        }
        if(null != webView){
            webView.destroy();
            // Nulling the field turns the guarded methods into no-ops; initWebView must run again
            // before the presenter is reused.
            webView = null;
        }
    }

    public void showView(){
        //显示webview视图
        webView.setVisibility(View.VISIBLE);
    }

    public void hideView(){
        //隐藏webview视图
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * 同步时间
     */
    public void syncTime() {
        if (null != webView)
            webView.syncTime();
    }

    public void refreshPlayTime(){
        if(null != webView)
            webView.refreshPlayTime();
    }
}

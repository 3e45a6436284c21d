/*
 * Application subclass that runs process-wide setup in onCreate: it stores itself in a static
 * field, builds the Dagger object graph and injects into itself, sets a global video-player
 * configuration, and starts Umeng analytics and sharing only when a stored "isFirst" preference
 * reads false. A static five-thread pool is shared through getExecutorService. The isUmengInit
 * flag records whether umengInit has run. Code that starts analytics later can call umengInit
 * itself and then mark it through setUmengInit.
 */
package cn.ralvotro.shikao.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.ralvotro.shikao.di.ApplicationModule;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.socialize.PlatformConfig;
import com.wxx.mylibrary.app.MyLibraryApplication;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplication extends MyLibraryApplication {
    private ObjectGraph objectGraph; //Dagger注入类

    /**
     * Created when the class loads, so the pool exists before onCreate runs. At most five tasks
     * run at once, and any further tasks wait in the queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    private static MyApplication myApplication;

    /**
     * Returns null until onCreate has stored the instance, so callers that run before onCreate get
     * no context.
     */
    public static MyApplication getContext() {
        return myApplication;
    }

    /**
     * Public, and also exposed through a getter and setter. onCreate writes it on every start, so
     * a value set earlier in the process is replaced.
     */
    public boolean isUmengInit;

    public boolean isUmengInit() {
        return isUmengInit;
    }

    /**
     * 是否初始化友盟
     */
    public void setUmengInit(boolean umengInit) {
        isUmengInit = umengInit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Stored before the setup steps below so that anything they reach can already use
        // getContext.
        myApplication = this;

        new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(
                        ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT))
                .build();
        // Injection fills fields on this instance, so those fields must not be read earlier in
        // onCreate.
        initDependencyInjection();

        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build();
        // Global setting: video views created after this point use the Ijk-based player factory.
        VideoViewManager.setConfig(config);

        // 非首次启动时才初始化友盟
        boolean isFirst = getSharedPreferences("boot", Context.MODE_PRIVATE).getBoolean("isFirst", true);
        // The preference defaults to true, so on a fresh install Umeng is skipped and isUmengInit
        // stays false. This class only reads the flag and never writes it.
        if (!isFirst) {
            umengInit();
            isUmengInit = true;
        } else {
            isUmengInit = false;
        }
    }

    /**
     * 初始化依赖
     */
    private void initDependencyInjection() {
        objectGraph = ObjectGraph.create(new ApplicationModule(this));
        objectGraph.inject(this);
    }

    /**
     * 初始化友盟统计及分享平台配置
     */
    public void umengInit() {
        //初始化U-App
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("cn.ralvotro.shikao.fileprovider");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("cn.ralvotro.shikao.fileprovider");

        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("cn.ralvotro.shikao.fileprovider");

        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Runs after the sharing platforms are configured, as the last of the Umeng settings
        // before the device information is logged.
        UMConfigure.setProcessEvent(true);
        String[] testDeviceInfo = getTestDeviceInfo(this);
        // Either value may print as "null" when its lookup failed.
        Log.d("umtest", "deviceID: " + testDeviceInfo[0] + " deviceMac" + testDeviceInfo[1]);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        System.exit(0);
    }

    /**
     * 获取DeviceId以及Mac地址，获取失败时对应项为null
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Both slots start null, and a null context returns them unchanged. If the ID lookup
        // throws, both slots stay null. If only getMac throws, slot 0 keeps the ID.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {

            }
        }
        return deviceInfo;
    }
}

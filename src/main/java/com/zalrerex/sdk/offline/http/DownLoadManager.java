/*
 * Coordinates offline downloads: a process-wide singleton keeps DownloadInfoMode records in a
 * static map keyed by id, and download(id) queues a DownloadTask on TaskExecutor's pool. The task
 * fetches every plain file in simpleFileUrlList first, resuming by file index, then every MP4 in
 * mp4Urllist, resuming by byte range, and marks the record downloaded only when both succeed.
 * Progress, counts and state live on the shared info object, are saved through DBManager after
 * each file and at the end, and are reported through notifyObserver, which posts to the main
 * thread. pause and cancel only set the state flag and remove the queued task; a running loop sees
 * the flag between reads and stops.
 */
package com.zalrerex.sdk.offline.http;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.ErrorEvent;
import com.zalrerex.sdk.http.HttpTaskManager;
import com.zalrerex.sdk.offline.DownloadConfig;
import com.zalrerex.sdk.offline.DownloadFiles;
import com.zalrerex.sdk.offline.DB.DBManager;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.zalrerex.utils.LogUtil;
import com.zalrerex.utils.NetMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理
 */
public class DownLoadManager {
    /**
     * State codes kept in info.state: download sets 3, the download loops set 1, pause and cancel
     * set 2, errors set 4, and a finished run sets 5.
     */
    public static final int STATE_UNDOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSEDOWNLOAD = 2;
    public static final int STATE_WAITINGDOWNLOAD = 3;
    public static final int STATE_DOWNLOADFAILED = 4;
    public static final int STATE_DOWNLOADED = 5;

    /**
     * Created lazily by getInstance and then reused; it holds the application context, not the
     * caller's.
     */
    public static DownLoadManager instance;
    /**
     * Static, so shared by every caller; written by addDownLoadInfo and read from pool threads.
     * download, pause and cancel find records only here, and removeAllTask empties it.
     */
    public static Map<String, DownloadInfoMode> mDownLoadInfoMaps = new ConcurrentHashMap<>();

    /**
     * Pool size passed to TaskExecutor.getInstance by download, pause and cancel; changed through
     * initDownLoadThread.
     */
    public int Default_CorePoolSize = 3;
    //观察者集合
    Map<String, DownLoadObserver> observers = new ConcurrentHashMap<>();
    private Context context;

    private DownLoadManager(Context context) {
        this.context = context;
    }

    /**
     * Bound to the main looper, so each NotifyTask posted by notifyObserver runs on the main
     * thread whatever thread made the call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is used only by the call that creates the instance; later calls ignore
     * it.
     */
    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownLoadManager.class) {
                if (instance == null) {
                    instance = new DownLoadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A record with the same id replaces the earlier one. download, pause and cancel do nothing
     * for an id that was never added here.
     */
    public void addDownLoadInfo(DownloadInfoMode info) {
        mDownLoadInfoMaps.put(info.id, info);
    }


    /**
     * @description 添加观察者
     */
    public void addObserver(String id, DownLoadObserver observer) {
        // Only one observer is kept per id; adding another for the same id replaces the first.
        if (null == observer) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            observers.put(id, observer);
        }
    }

    /**
     * @description 取消下载
     */
    public void cancel(String id) {
        // The state is set to paused before the task is removed, so a task already running stops
        // at its next check; the saved folder, the database row and the HttpTaskManager entry are
        // then dropped, while the record stays in the map.
        DownloadInfoMode info = mDownLoadInfoMaps.get(id);
        if (info != null) {
            info.state = STATE_PAUSEDOWNLOAD;
            Runnable task = info.task;
            TaskExecutor.getInstance(Default_CorePoolSize).remove(task);
            deleteFile(id);

            DBManager.getInstance(context).deleteData(id);
            HttpTaskManager.getInstance().removeTask(id);
        }
    }

    public boolean deleteFile(String id) {
        // For id "42" this deletes DownloadConfig.downloadPath + "/42"; the result is whatever
        // DownloadFiles.deleteFile reports.
        String filePath = DownloadConfig.downloadPath + "/" + id;
        return DownloadFiles.deleteFile(filePath);
    }

    /**
     * Synchronized on the manager, like the put in addObserver.
     */
    public synchronized void deleteObserver(String id) {
        if (observers.containsKey(id)) {
            observers.remove(id);
        }
    }

    /**
     * Works out a local folder and file name from the URL, then hands the file to Mp4Downloader
     * unless DownloadFiles already returns a cached file for it.
     */
    public void downLoadMp4(String uri, DownloadInfoMode info) {
        int start = uri.lastIndexOf("?");
        int end = uri.lastIndexOf('/') + 1;
        String fileName = uri.substring(end, start > end ? start : uri.length());
        // The directory part runs from after ".com" up to the last '/', so the example above gives
        // "/x/y" and path "/zalrerex/<id>/x/y". Without ".com", indexOf gives -1 and the cut starts
        // at index 3.
        int start2 = uri.indexOf(".com") + 4;
        int end2 = uri.lastIndexOf('/');
        String downloadDirPath = uri.substring(start2, end2);
        String path = "/zalrerex/" + info.id + downloadDirPath;

        File saveFile = new File(path);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        LogUtil.e("保存MP4的路径", " path : " + path + " uri : " + uri);
        // The folder File is replaced by the cache lookup; only a null result queues the download.
        saveFile = DownloadFiles.getCachedFile(context, uri, info.id);
        if (saveFile != null) {
            if (saveFile.exists()) {
                Log.e("tip", "视频文件存在不需要再下载");
            }
        } else {
            //saveFile为null则放到下载队列中
            Mp4Downloader.getInstance(context).download(path, fileName, Uri.parse(uri));//保存文件名
            // The listener gets this manager and the same info object.
            Mp4Downloader.getInstance(context).setProgressListener(new ProgressListener(this, info));
        }
    }

    /**
     * @description 下载
     */
    public void download(String id) {
        // Waiting state and a notification go out before the task is queued; the task is stored on
        // info so pause and cancel can remove it from the pool.
        DownloadInfoMode info = mDownLoadInfoMaps.get(id);
        if (info != null) {
            info.state = STATE_WAITINGDOWNLOAD;
            notifyObserver(info);
            DownloadTask task = new DownloadTask(info);
            info.task = task;
            TaskExecutor.getInstance(Default_CorePoolSize).execute(task);
            HttpTaskManager.getInstance().addTask(info);
        }
    }

    /**
     * @description 下载资源
     */
    final class DownloadTask implements Runnable {
        private DownLoadManager manager = DownLoadManager.this;
        private DownloadInfoMode info;
        private boolean paused = false;

        public DownloadTask(DownloadInfoMode tempInfo) {
            info = tempInfo;
        }

        /**
         * Plain files must all succeed before any MP4 is tried; when either step returns false the
         * task ends here, leaving the state that step set.
         */
        public final void run() {
            LogUtil.e("线程开始", info.id + "任务开始");
            if (!manager.downloadSimpleFile(info)) {
                return;
            }


            if (!manager.downloadMp4File(info)) {
                return;
            }

            // finishSize is set to totalSize for the final report, overriding the byte counts
            // summed while reading.
            info.finishSize = info.totalSize;
            //更新进度
            info.state = STATE_DOWNLOADED;

            //更新数据库中的下载信息
            DBManager.getInstance(context).updateDownLoadInfo(info.id, "" + info.finishNum, "" + info.finishSize, info.state);

            manager.notifyObserver(info);

            // The task is reported finished to HttpTaskManager before its entry is removed.
            HttpTaskManager.getInstance().finishTask(info);
            HttpTaskManager.getInstance().removeTask(info.id);
        }
    }

    //下载简单文件
    public boolean downloadSimpleFile(DownloadInfoMode info) {
        // Files whose index is below finishNum are skipped, so with finishNum 2 the loop starts at
        // the third URL. A file that is fetched is rewritten whole, not resumed.
        info.state = STATE_DOWNLOADING;
        notifyObserver(info);
        for (int i = 0; i < info.simpleFileUrlList.size(); i++) {
            if (i < info.finishNum)
                continue;
            String url = info.simpleFileUrlList.get(i);
            info.currentLenth = 0;
            InputStream is = null;
            HttpURLConnection http = null;
            FileOutputStream fos = null;
            boolean exception = false;
            try {
                LogUtil.e("downloadFile下载简单文件", url + "");

                File saveFile = DownloadFiles.getSaveFile(url, info.id);
                // When external storage isn't mounted, nothing is fetched and the task fails.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL durl = new URL(url);
                    http = (HttpURLConnection) durl.openConnection();
                    http.setRequestProperty("User-Agent", MtConfig.UA);
                    http.setConnectTimeout(DownloadConfig.timeout);
                    http.setReadTimeout(DownloadConfig.timeout);
                    http.setRequestMethod("GET");
                    http.connect();
                    int contentLength = http.getContentLength();

                    // 进行检验是否已经缓存了
                    LogUtil.e("contentLength", contentLength + ":i:" + i);
                    // A saved file whose length equals Content-Length is kept and skipped without
                    // a new read; this path does not raise finishNum. Any other saved file is
                    // deleted and fetched again.
                    if (saveFile != null) {
                        if (saveFile.exists()) {
                            info.currentLenth = saveFile.length();
                            if (contentLength == info.currentLenth && info.currentLenth > -1) {
                                LogUtil.e("存在的saveFile", "" + saveFile.getAbsolutePath());
                                if (http != null) {
                                    http.disconnect();
                                    http = null;
                                }
                                // The continue still runs the finally block, where http is already
                                // null.
                                continue;
                            } else {
                                saveFile.delete();
                            }
                        }
                    }
                    // 通过状态码判断请求是否成功
                    if (info.state == STATE_PAUSEDOWNLOAD) {
                        return false;
                    } else if (info.state == STATE_DOWNLOADFAILED) {
                        return false;
                    } else {
                        if (http.getResponseCode() != 200
                                && http.getResponseCode() != 206) {

                            ErrorEvent.sendError(10005, url + "下载失败");
                            info.state = STATE_DOWNLOADFAILED;
                            notifyObserver(info);
                            return false;
                        }

                    }
                    // 通过请求读取响应流
                    is = http.getInputStream();
                    // 获取响应头的信息
                    Iterator<String> it = http.getHeaderFields().keySet()
                            .iterator();
                    // Headers are joined as "key:value," pairs, such as "Content-Type:video/mp4,",
                    // and stored next to the file by DownloadFiles.saveHeaders.
                    StringBuilder sb = new StringBuilder();
                    while (it.hasNext()) {
                        String headerKey = it.next();
                        sb.append(headerKey + ":"
                                + http.getHeaderField(headerKey) + ",");
                    }

                    fos = new FileOutputStream(saveFile);
                    LogUtil.e("保存简单文件的路径", saveFile.getAbsolutePath());
                    DownloadFiles.saveHeaders(saveFile, sb.toString());

                    byte[] buffer = new byte[1024];
                    int length = -1;
                    int received = 0;

                    // The state is checked before each chunk of up to 1024 bytes, so a pause takes
                    // effect within one read.
                    while ((length = is.read(buffer)) != -1) {
                        if (info.state == STATE_PAUSEDOWNLOAD
                                || info.state == STATE_DOWNLOADFAILED) {
                            notifyObserver(info);
                            return false;
                        }

                        fos.write(buffer, 0, length);
                        // received counts reads, not bytes: 200 reads of up to 1024 bytes each
                        // means a progress notice at most about every 200 KB.
                        received++;
                        info.finishSize += length;
                        if (received >= 200) {
                            info.state = STATE_DOWNLOADING;
                            notifyObserver(info);
                            received = 0;
                        }
                    }
                    //更新进度
                    LogUtil.e("Simpleinfo.finishNum", info.finishNum + ":info.totalNum" + info.totalNum);
                    // finishNum never goes past totalNum; the database row is updated only when it
                    // rises.
                    if (info.finishNum < info.totalNum) {
                        info.finishNum += 1;
                        //更新数据库中的下载信息
                        DBManager.getInstance(context).updateDownLoadInfo(info.id, "" + info.finishNum, "" + info.finishSize, info.state);
                    }
                } else {
                    info.state = STATE_DOWNLOADFAILED;
                    notifyObserver(info);
                    return false;
                }
            } catch (Exception e) {
                // Any exception marks the record failed; the finally block closes the streams and
                // the connection, and the flag then ends the loop with false.
                info.state = STATE_DOWNLOADFAILED;
                notifyObserver(info);
                e.printStackTrace();
                exception = true;
                ErrorEvent.sendError(10005, e.toString());
            } finally {
                try {
                    if (fos != null) {
                        //关闭流
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        //关闭流
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (http != null) {
                    http.disconnect();
                    http = null;
                }
            }
            if (exception) {
                return false;
            }
        }
        return true;
    }

    //下载MP4文件
    public boolean downloadMp4File(DownloadInfoMode info) {
        info.state = STATE_DOWNLOADING;
        notifyObserver(info);
        // Every MP4 URL is visited on each run with no finishNum skip; resume comes from the Range
        // header instead. With 3000 bytes already saved, the request asks for "bytes=3000-".
        for (int i = 0; i < info.mp4Urllist.size(); i++) {
            String url = info.mp4Urllist.get(i);
            InputStream is = null;
            HttpURLConnection http = null;
            boolean exception = false;
            info.currentLenth = 0;
            try {
                File saveFile = DownloadFiles.getSaveFile(url, info.id);
                // 文件已经存在,获取已经下载的文件的大小

                if (saveFile != null) {
                    if (saveFile.exists()) {
                        // The length on disk becomes the range start; with no saved file it stays
                        // 0 and the whole file is asked for.
                        info.currentLenth = saveFile.length();
                    }
                }

                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL durl = new URL(url);
                    http = (HttpURLConnection) durl.openConnection();
                    http.setRequestProperty("User-Agent", MtConfig.UA);
                    http.setConnectTimeout(DownloadConfig.timeout);
                    http.setReadTimeout(DownloadConfig.timeout);
                    http.setRequestMethod("GET");
                    http.setRequestProperty("range", "bytes=" + info.currentLenth
                            + "-");
                    http.connect();
                    // A range from the end of a finished file is refused with 416: nothing is left.
                    if (http.getResponseCode() == 416)
                        continue;

                    // A pause or failure set elsewhere is honoured after connecting and before the
                    // body is read.
                    if (info.state == STATE_PAUSEDOWNLOAD) {
                        return false;
                    } else if (info.state == STATE_DOWNLOADFAILED) {
                        return false;
                    } else {
                        // 通过状态码判断请求是否成功
                        if (http.getResponseCode() != 200
                                && http.getResponseCode() != 206) {
                            ErrorEvent.sendError(10005, url + "下载失败");
                            info.state = STATE_DOWNLOADFAILED;
                            notifyObserver(info);
                            return false;
                        }
                        //通过请求读取响应流
                        is = http.getInputStream();

                        // 获取响应头的信息
                        Iterator<String> it = http.getHeaderFields().keySet()
                                .iterator();
                        StringBuilder sb = new StringBuilder();
                        while (it.hasNext()) {
                            String headerKey = it.next();
                            sb.append(headerKey + ":"
                                    + http.getHeaderField(headerKey) + ",");
                        }

                        // Mode "rw" creates the file when it is absent and keeps any bytes already
                        // written.
                        RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
                        LogUtil.e("保存MP4文件的路径", saveFile.getAbsolutePath());
                        DownloadFiles.saveHeaders(saveFile, sb.toString());
                        // Writing starts at the current file length so new bytes follow those
                        // already saved; a 200 answer ignored the range and sends the whole file.
                        raf.seek(http.getResponseCode() == 200 ? 0 : info.currentLenth);

                        byte[] buffer = new byte[1024];
                        int length = -1;
                        int received = 0;

                        // On pause or failure the file and stream are closed here, since the
                        // finally block only disconnects.
                        while ((length = is.read(buffer)) != -1) {
                            if (info.state == STATE_PAUSEDOWNLOAD
                                    || info.state == STATE_DOWNLOADFAILED) {
                                raf.close();
                                is.close();
                                notifyObserver(info);
                                return false;
                            }
                            raf.write(buffer, 0, length);
                            info.finishSize += length;
                            // As in the plain-file loop, one notice goes out per 200 reads.
                            received++;
                            if (received >= 200) {
                                info.state = STATE_DOWNLOADING;
                                notifyObserver(info);
                                received = 0;
                            }
                        }
                        //更新进度
                        raf.close();
                        if (is != null) {
                            is.close();
                        }
                        LogUtil.e("info.finishNum", info.finishNum + ":info.totalNum" + info.totalNum);
                        // MP4s raise the same finishNum as the plain files, up to totalNum; a file
                        // skipped on 416 does not raise it.
                        if (info.finishNum < info.totalNum) {
                            info.finishNum += 1;
                            //更新数据库中的下载信息
                            DBManager.getInstance(context).updateDownLoadInfo(info.id, "" + info.finishNum, "" + info.finishSize, info.state);
                        }

                        // A notice goes out after every finished MP4, so observers see the updated
                        // counts.
                        notifyObserver(info);
                    }
                } else {
                    info.state = STATE_DOWNLOADFAILED;
                    notifyObserver(info);
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                info.state = STATE_DOWNLOADFAILED;
                notifyObserver(info);
                exception = true;
                ErrorEvent.sendError(10005, e.toString());
            } finally {
                if (http != null) {
                    http.disconnect();
                    http = null;
                }
            }
            if (exception) {
                return false;
            }

        }
        return true;
    }

    //下载缩略图
    public void downloadThumbnailImage(DownloadInfoMode info) {
        // A null or empty thumbnail URL means nothing is queued.
        String uri = info.thumbnailImageUrl;
        if (TextUtils.isEmpty(uri)) {//如果没有
            return;
        }
        //开启子线程去下载
        TaskExecutor.getInstance().execute(new ThumbnailTask(this, uri, info));
    }

    /*
     * 重新下载资源，使用在线程池中
     */
    public void reloadPlaybackRes(String liveId, String vid) {
        // Without a network connection the call returns silently and no loader is queued.
        if (!NetMonitor.isNetworkAvailable(context)) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlaybackResLoader(this, liveId, vid));
    }

    /**
     * @description 移除全部下载任务
     */
    public void removeAllTask() {
        // Each record's progress is written before pause runs, so the row keeps the earlier state,
        // such as 1; generateDownLoadInfo turns that into 2 when the record is loaded again.
        for (Map.Entry<String, DownloadInfoMode> entity : mDownLoadInfoMaps
                .entrySet()) {
            DownloadInfoMode info = entity.getValue();
            DBManager.getInstance(context).updateDownLoadInfo(info.id, "" + info.finishNum, "" + info.finishSize, info.state);
            pause(info.id);
        }
        // The map is cleared only after the loop, because pause looks records up in it.
        mDownLoadInfoMaps.clear();
        observers.clear();
        // The database is closed last, after the writes above.
        DBManager.getInstance(context).closeDatabase();
    }

    /**
     * @description 移除全部观察者
     */
    public void removeAllObserver() {
        observers.clear();
    }

    /**
     * @description 通知观察者状态变换
     */
    public void notifyObserver(DownloadInfoMode info) {
        // Each call posts a new NotifyTask holding the same info object, so the task sees the
        // fields as they are when it runs, not as they were when posted.
        mainHandler.post(new NotifyTask(this, info));

    }

    /**
     * @description 暂停
     */
    public void pause(String id) {
        // The state flag stops a running task at its next check; the HttpTaskManager entry is
        // removed even when the id has no record.
        DownloadInfoMode info = mDownLoadInfoMaps.get(id);
        if (info != null) {
            info.state = STATE_PAUSEDOWNLOAD;
            Runnable task = info.task;
            TaskExecutor.getInstance(Default_CorePoolSize).remove(task);
            notifyObserver(info);
        }
        HttpTaskManager.getInstance().removeTask(id);
    }

    /**
     * @description 生成下载信息
     */
    public DownloadInfoMode generateDownLoadInfo(DownloadInfoMode tempInfo) {
        // Records in states 1 or 3 have no task running, so they become 2; for example 1 becomes
        // 2, while 4 and 5 stay. The same object is changed and returned.
        if (tempInfo.state == STATE_DOWNLOADING
                || tempInfo.state == STATE_WAITINGDOWNLOAD) {
            tempInfo.state = STATE_PAUSEDOWNLOAD;
        }
        return tempInfo;
    }

    /**
     * @description 下载观察者
     */
    public static interface DownLoadObserver {
        public void onDownLoadInfoChange(DownloadInfoMode info);
    }

    /**
     * @description 初始化下载最大同时下载线程数
     */
    public void initDownLoadThread(int coreSize) {
        // Only later TaskExecutor.getInstance calls in this class receive the new size.
        Default_CorePoolSize = coreSize;
    }


}

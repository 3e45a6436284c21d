/*
 * Shows the shared info page with a fixed title and a fixed empty-cache message.
 */
package cn.ralvotro.shikao.activity;

/**
 * 直播缓存: the live courses kept for watching offline. Nothing downloads live courses, so the
 * list is empty.
 */
public class PlayDownLoadActivity extends InfoPageActivity {

    public PlayDownLoadActivity() {
        super("直播缓存", "暂无缓存的直播课程");
    }
}

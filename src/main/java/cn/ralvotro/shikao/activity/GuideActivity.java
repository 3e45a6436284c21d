/*
 * Decides at launch between the first-run path and going straight to MainActivity, using the
 * "isFirst" flag in the private "boot" preferences. On a first run it shows the privacy dialog in
 * an XPopup. Consent clears the flag, initialises the analytics SDK through MyApplication and then
 * builds the guide pager. Declining finishes the activity with the flag unchanged.
 */
package cn.ralvotro.shikao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.KCChildViewPagerAdapter;
import cn.ralvotro.shikao.app.MyApplication;
import cn.ralvotro.shikao.fragment.Welcome1Fragment;
import cn.ralvotro.shikao.utils.YinSiDialog;

import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页: on the first launch the privacy consent, then the four guide pages, whose last one opens
 * MainActivity; later launches go straight to MainActivity.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences pref = getSharedPreferences("boot", Context.MODE_PRIVATE);
        // The default true makes a fresh install, which has no stored value, take the first-run
        // path.
        if (!pref.getBoolean("isFirst", true)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing here keeps this screen out of the back stack. The return below stops the
            // guide layout from being set on a finished activity.
            finish();
            return;
        }
        setContentView(R.layout.activity_guide_layout);
        new XPopup.Builder(this).asCustom(new YinSiDialog(this, new YinSiDialog.OnClickListener() {
            @Override
            public void onClick() {
                // commit() writes to disk synchronously, so the flag is stored before anything
                // else runs. The flag is written only here, so declining leaves it true and the
                // next launch asks again.
                pref.edit().putBoolean("isFirst", false).commit();
                // The SDK starts only after consent. Marking it on the application records that
                // this launch already ran the initialisation.
                MyApplication application = (MyApplication) getApplication();
                application.umengInit();
                application.setUmengInit(true);
                showGuidePages();
            }

            @Override
            public void onDenyClick() {
                finish();
            }
        })).show();
    }

    private void showGuidePages() {
        List<Fragment> pages = new ArrayList<>();
        // Modes 0 to 3 give four pages from the same fragment class, each told its index.
        for (int mode = 0; mode < 4; mode++) {
            pages.add(Welcome1Fragment.newInstance(mode));
        }
        ViewPager viewPager = findViewById(R.id.vp_guide);
        viewPager.setAdapter(new KCChildViewPagerAdapter(getSupportFragmentManager(), pages));
    }
}

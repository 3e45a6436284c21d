/*
 * Hosts four top-level tabs: a bottom navigation bar whose selected position drives a
 * NoScrollViewPager of matching fragments. onCreate initialises the local database and the
 * analytics setup, then builds the fragment list and pager adapter. After that,
 * ahBottomNavigationListener adds the tab items, and their order must match fragmentList.
 * UMShareAPI receives activity results and is released in onDestroy.
 */
package cn.ralvotro.shikao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.app.MyApplication;
import cn.ralvotro.shikao.data.CreateDBTable;
import cn.ralvotro.shikao.fragment.KechengChildFragment;
import cn.ralvotro.shikao.fragment.NewsFragment;
import cn.ralvotro.shikao.fragment.TikuFragment;
import cn.ralvotro.shikao.fragment.WodeFragment;
import cn.ralvotro.shikao.view.NoScrollViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    AHBottomNavigation ahBottomNavigation;
    NoScrollViewPager viewPager;
    List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        CreateDBTable.initDataBase(this);
        if (!((MyApplication) getApplication()).isUmengInit) {  //先判断是否已经初始化过
            ((MyApplication) getApplication()).umengInit();
        }

        ahBottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.main_container);
        // Each fragment is created once here and returned by getItem; indexes 0 to 3 pair with the
        // tab items added in the same order below.
        fragmentList=new ArrayList<>();
        fragmentList.add(new TikuFragment());
        fragmentList.add(new KechengChildFragment());
        fragmentList.add(new NewsFragment());
        fragmentList.add(new WodeFragment());
        //viewpager的适配器
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewPager.setAdapter(adapter);
        //设置viewpager最大的预加载数
        viewPager.setOffscreenPageLimit(0);
        ahBottomNavigationListener();
    }

    private void ahBottomNavigationListener(){
        //创建items
        AHBottomNavigationItem item1=new AHBottomNavigationItem("题库精练",R.drawable.icon_tiku,R.color.colorPrimary);
        AHBottomNavigationItem item2=new AHBottomNavigationItem("课程",R.drawable.icon_wangke,R.color.colorPrimary);
        AHBottomNavigationItem item3=new AHBottomNavigationItem("资讯", R.drawable.icon_news,R.color.colorPrimary);
        AHBottomNavigationItem item4=new AHBottomNavigationItem("我的",R.drawable.icon_me,R.color.colorPrimary);
        ahBottomNavigation.addItem(item1);
        ahBottomNavigation.addItem(item2);
        ahBottomNavigation.addItem(item3);
        ahBottomNavigation.addItem(item4);
        // Titles stay visible on every tab, not only the selected one.
        ahBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // 监听点击
        ahBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Tab position is used directly as the pager index, without smooth scrolling, so a
                // new tab needs its fragment at the same index; returning true accepts the
                // selection.
                viewPager.setCurrentItem(position,false);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the sharing library can complete flows that come back through activity
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}

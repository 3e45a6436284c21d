/*
 * Course page with two pager pages: a KechengChildFragment given an "index" argument, and a
 * KechengMineFragment. The two tab labels and the pager are kept in step through setSelected,
 * which oldPosition guards against repeat work. Page 1 is open only when userId is non-empty;
 * userId is loaded from VipUserCache in onResume. onCreateView builds the pager and selects page 0
 * before the first onResume, so the login check starts with userId empty.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.KCChildViewPagerAdapter;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.wxx.mylibrary.fragment.BaseFragment;
import com.wxx.mylibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：课程页面
 */
public class KechengFragment extends BaseFragment {
    private Context mContext;
    private TextView tvVideoCourse, tvMyCourse;
    private ViewPager viewPager;
    private List<Fragment> vpData = new ArrayList<>();
    /**
     * Starts at -1 so the first setSelected(0) call is not skipped by the guard.
     */
    private int oldPosition = -1;
    /**
     * Empty means not logged in. It is filled only while still empty, so once set it is not read
     * again.
     */
    private String userId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView inflates through this context, so it relies on onAttach having run first.
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVideoCourse.setSelected(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.f_kecheng_layout, null);
        initView(view);
        // The value 1 is passed on to the child page as its "index" argument.
        getKeChengData(1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(userId)) {
            userId = VipUserCache.getUserId(mContext);
        }
    }

    private void initView(View view) {
        tvVideoCourse = view.findViewById(R.id.tv_videoCourse);
        //点播课程
        tvMyCourse = view.findViewById(R.id.tv_myCourse);//我的课程
        tvVideoCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(0);
            }
        });
        tvMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same login check stops a swipe of the pager to page 1.
                if (TextUtils.isEmpty(userId)) {
                    AppUtils.showToast(mContext, "登录后可查看");
                    return;
                }
                setSelected(1);
            }
        });
        viewPager = view.findViewById(R.id.f_kecheng_child);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Trace: at page 0 with no user, a swipe to 1 shows the toast and calls
                // setCurrentItem(0). The resulting setSelected(0) meets oldPosition 0 and returns,
                // so the labels are untouched.
                if (position == 1 && TextUtils.isEmpty(userId)) {
                    AppUtils.showToast(mContext, "登录后可查看");
                    viewPager.setCurrentItem(0);
                    return;
                }
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 生成课程vp的data数据
     */

    private void getKeChengData(int classId) {
        // Clearing first lets a repeat call build two fresh pages instead of appending to the old
        // ones.
        if (vpData.size() > 0) {
            vpData.clear();
        }
        KechengChildFragment cFragment = new KechengChildFragment();
        Bundle kBundle = new Bundle();
        kBundle.putInt("index", classId);
        cFragment.setArguments(kBundle);
        vpData.add(cFragment);

        KechengMineFragment mFragment = new KechengMineFragment();
        Bundle mBundle = new Bundle();
        mFragment.setArguments(mBundle);
        vpData.add(mFragment);

        // Child fragment manager, because the pages live inside this fragment.
        KCChildViewPagerAdapter adapter = new KCChildViewPagerAdapter(getChildFragmentManager(), vpData);
        viewPager.setAdapter(adapter);
        setSelected(0);
    }

    private void setSelected(int position) {
        if (oldPosition == position)//防止重复点击reset选中状态
            return;
        oldPosition = position;
        // For position 0 or 1, exactly one label ends up selected, matching the page shown.
        tvMyCourse.setSelected(position == 1);
        tvVideoCourse.setSelected(position == 0);
        viewPager.setCurrentItem(position);
    }
}

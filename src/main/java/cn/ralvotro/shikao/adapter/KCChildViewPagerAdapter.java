/*
 * Serves the fragments already in the given list instead of creating new ones in getItem.
 */
package cn.ralvotro.shikao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments over a list held by reference, so that a caller may change it and call
 * notifyDataSetChanged.
 */
public class KCChildViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> list;

    public KCChildViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every fragment is reported as changed, so after notifyDataSetChanged all pages are
        // rebuilt from the current list, even if only one entry changed.
        return POSITION_NONE;
    }
}

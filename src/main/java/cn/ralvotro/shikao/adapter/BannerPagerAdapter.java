/*
 * Shows a list of prebuilt views as pages. Each view is attached when it is instantiated and
 * removed when it is destroyed, and the caller keeps ownership of the list.
 */
package cn.ralvotro.shikao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图: one page per view of the list, held by reference.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public BannerPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The position must be valid for the list. The same View object is reused every time, not
     * built anew.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view can have only one parent, and adding one that is still attached elsewhere throws.
        // It is therefore detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
        // pages from the list.
        return POSITION_NONE;
    }
}

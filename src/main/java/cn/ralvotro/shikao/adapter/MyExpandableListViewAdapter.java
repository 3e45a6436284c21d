/*
 * Binds a two-level list of test topics: each TestDataBean is a group row, and its
 * getSonKnowledges list supplies that group's child rows. Both kinds of row show a title, a
 * done/total count, an accuracy percentage and a progress bar, using the same parse-and-compute
 * steps. mCsType is fixed at construction and can switch rows to one of two count-only modes that
 * hide the bar and the percentage. Binding the last group row also sends message 110 to the
 * Handler passed in.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.utils.StringUtils;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Null when the three-argument constructor is used. Then neither mode branch matches, and rows
     * show counts, percentage and progress.
     */
    private String mCsType;
    private Context mContext;
    private LayoutInflater inflate;
    private List<TestDataBean> parentList;
    private Handler handler;

    public MyExpandableListViewAdapter(Context context,
                                       List<TestDataBean> parentList, Handler handler) {
        this.mContext = context;
        this.inflate = LayoutInflater.from(mContext);
        this.parentList = parentList;
        this.handler = handler;
    }

    public MyExpandableListViewAdapter(Context context,
                                       List<TestDataBean> parentList, String csType, Handler handler) {
        this.mContext = context;
        this.inflate = LayoutInflater.from(mContext);
        this.parentList = parentList;
        this.mCsType = csType;
        this.handler = handler;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.parentList.get(groupPosition).getSonKnowledges().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups. The other methods index parentList without this
        // check.
        return parentList == null ? 0 : parentList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children, so expanding it shows nothing.
        return parentList.get(groupPosition).getSonKnowledges() == null ? 0 : parentList.get(groupPosition).getSonKnowledges().size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        // On first use, item_test_parent is inflated and its views are cached in the tag. Recycled
        // rows reuse them.
        if (null == convertView) {
            parentViewHolder = new ParentViewHolder();
            convertView = inflate.inflate(R.layout.item_test_parent, null);

            parentViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_test_parent_root_layout);
            parentViewHolder.progressBar_parent = (ProgressBar) convertView.findViewById(R.id.progressBar_parent);

            parentViewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_test_parent_title_tv);
            parentViewHolder.numTv = (TextView) convertView.findViewById(R.id.item_test_parent_num_tv);
            parentViewHolder.percentTv = (TextView) convertView.findViewById(R.id.item_test_parent_percent_tv);

            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        TestDataBean testDataBean = parentList.get(groupPosition);
        if (null != testDataBean) {
            parentViewHolder.titleTv.setText(testDataBean.getTitle());

            // The bean's selected flag is copied onto the root layout on every bind, so a recycled
            // row never keeps another group's selected state.
            parentViewHolder.rootLayout.setSelected(testDataBean.isSelected());

            String accuracy = testDataBean.getAccuracy();

            // Accuracy is a fraction held as text, and empty text counts as 0. For example,
            // "0.856" gives 85.6, the cast to int drops the decimals, and the row shows 正确率85%.
            // Text that is not a number makes parseFloat throw NumberFormatException.
            float parsedFloat_p = 0;
            if (!StringUtils.isEmpty(accuracy)) {
                parsedFloat_p = Float.parseFloat(accuracy);
            }

            parentViewHolder.percentTv.setText("正确率" + (int) (parsedFloat_p * 100) + "%");

            // hasDone stays 0 when no done count is given, which forces the progress bar to 0
            // further down.
            int hasDone = 0;
            String hasDoneQuestion = testDataBean.getHasDoneQuestion();
            // The done/total text is written only when a done count exists, and cleared otherwise.
            // The mode branches below run after it, so in those modes their text replaces it.
            if (!StringUtils.isEmpty(hasDoneQuestion)) {
                hasDone = Integer.parseInt(hasDoneQuestion);
                parentViewHolder.numTv.setText(testDataBean.getHasDoneQuestion() + "/" + testDataBean.getTotalQuestion() + "道");
            } else {
                parentViewHolder.numTv.setText("");
            }

            // The literal is on the left of equals, so a null mCsType simply matches neither
            // branch.
            if ("我的收藏".equals(mCsType)) {
                // Visibility is changed only inside these branches. mCsType does not change after
                // construction, so all rows of one adapter share the same visibility.
                parentViewHolder.progressBar_parent.setVisibility(View.GONE);
                parentViewHolder.percentTv.setVisibility(View.GONE);
                parentViewHolder.numTv.setText("共收藏" + testDataBean.getTotalQuestion() + "道");
            } else if ("错题集".equals(mCsType)) {
                parentViewHolder.progressBar_parent.setVisibility(View.GONE);
                parentViewHolder.percentTv.setVisibility(View.GONE);
                parentViewHolder.numTv.setText("共做错" + testDataBean.getWrongQuestion() + "道");
            }

            // The total is parsed separately from the count text above, and empty text counts as
            // 0.
            int  totalQuestion = 0;

            String p_totalQuestion = testDataBean.getTotalQuestion();
            if (!StringUtils.isEmpty(p_totalQuestion)) {
                totalQuestion = Integer.parseInt(p_totalQuestion);
            }

            // Progress needs both counts to be non-zero, which also avoids dividing by zero. For
            // example, 3 done of 7 gives 3/7 ≈ 0.4286; times 100 that is 42.86, which the cast
            // truncates to 42.
            if (hasDone != 0 && totalQuestion != 0) {
                int progress = (int) (((float) hasDone / (float) totalQuestion) *
                        100);
                parentViewHolder.progressBar_parent.setProgress(progress);
            } else {
                // Reset explicitly so a recycled row does not keep the previous group's progress.
                parentViewHolder.progressBar_parent.setProgress(0);
            }
        }

        // This runs every time the last group row is bound, including rebinds after scrolling or
        // data changes, not just once.
        if (groupPosition == parentList.size() - 1) {
            handler.sendEmptyMessage(110);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Child rows use item_test_child with the same inflate-once, reuse-by-tag pattern.
        if (null == convertView) {
            childViewHolder = new ChildViewHolder();
            convertView = inflate.inflate(R.layout.item_test_child, null);
            childViewHolder.lineView = convertView.findViewById(R.id.item_test_child_line);

            childViewHolder.childTitle = (TextView) convertView.findViewById(R.id.item_test_child_title_tv);
            childViewHolder.numTv = (TextView) convertView.findViewById(R.id.item_test_child_num_tv);
            childViewHolder.percentTv = (TextView) convertView.findViewById(R.id.item_test_child_percent_tv);

            childViewHolder.rl_item_test_child = (RelativeLayout) convertView.findViewById(R.id.rl_item_test_child);
            childViewHolder.progressBar_child = (ProgressBar) convertView.findViewById(R.id.progressBar_child);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Only the child at index 1 hides its divider and every other child shows it. Visibility
        // is set in both cases, so recycled rows never keep a stale value.
        if (childPosition + 1 == 2) {
            childViewHolder.lineView.setVisibility(View.GONE);
        } else {
            childViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // The child list is checked for emptiness before it is indexed.
        if (parentList.get(groupPosition).getSonKnowledges().size() > 0) {
            TestDataBean.ChildTestData childTestData = parentList.get(groupPosition).getSonKnowledges().get(childPosition);
            if (null != childTestData) {
                childViewHolder.childTitle.setText(childTestData.getTitle());
                // The count text is set unconditionally here. Below it is written again with the
                // same text when a done count exists, and the mode branches then replace it.
                childViewHolder.numTv.setText(childTestData.getHasDoneQuestion() + "/" + childTestData.getTotalQuestion() + "道");
                String accuracy = childTestData.getAccuracy();

                float parsedFloat_p = 0;
                if (!StringUtils.isEmpty(accuracy)) {
                    parsedFloat_p = Float.parseFloat(accuracy);
                }

                // The same accuracy rule applies as for groups, so "0.5" shows 50%.
                childViewHolder.percentTv.setText("正确率" + (int) (parsedFloat_p * 100) + "%");

                int hasDone = 0;
                String hasDoneQuestion = childTestData.getHasDoneQuestion();
                if (!StringUtils.isEmpty(hasDoneQuestion)) {
                    hasDone = Integer.parseInt(hasDoneQuestion);
                    childViewHolder.numTv.setText(childTestData.getHasDoneQuestion() + "/" + childTestData.getTotalQuestion() + "道");
                }

                // As in group rows, the mode labels override the count text, here with the child
                // row's own wording.
                if ("我的收藏".equals(mCsType)) {
                    childViewHolder.progressBar_child.setVisibility(View.GONE);
                    childViewHolder.percentTv.setVisibility(View.GONE);
                    childViewHolder.numTv.setText("共收藏" + childTestData.getTotalQuestion() + "道");
                } else if ("错题集".equals(mCsType)) {
                    childViewHolder.progressBar_child.setVisibility(View.GONE);
                    childViewHolder.percentTv.setVisibility(View.GONE);
                    childViewHolder.numTv.setText("错误" + childTestData.getTotalQuestion() + "道");
                }

                int  totalQuestion = 0;

                String p_totalQuestion = childTestData.getTotalQuestion();
                if (!StringUtils.isEmpty(p_totalQuestion)) {
                    totalQuestion = Integer.parseInt(p_totalQuestion);
                }

                // Same rule as for groups: both counts must be non-zero, so 5 done of 10 gives 50.
                if (hasDone != 0 && totalQuestion != 0) {
                    childViewHolder.progressBar_child.setProgress((int) (((float) hasDone / (float) totalQuestion) *
                            100));
                } else {
                    childViewHolder.progressBar_child.setProgress(0);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private class ChildViewHolder {
        RelativeLayout rl_item_test_child;
        View lineView;
        TextView childTitle;
        TextView numTv;
        TextView percentTv;
        ProgressBar progressBar_child;
    }

    private class ParentViewHolder {
        RelativeLayout rootLayout;
        TextView titleTv;
        TextView numTv;
        TextView percentTv;
        ProgressBar progressBar_parent;
    }
}

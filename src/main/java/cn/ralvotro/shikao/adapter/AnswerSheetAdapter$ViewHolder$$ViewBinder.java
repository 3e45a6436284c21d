/*
 * Binds an AnswerSheetAdapter.ViewHolder's two fields to views found by id in the source, and
 * clears them again on unbind.
 */
package cn.ralvotro.shikao.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ralvotro.shikao.R;

public class AnswerSheetAdapter$ViewHolder$$ViewBinder<T extends AnswerSheetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is absent, so both views must
    // exist in the cell layout.
    target.ll_answer_root_box = (LinearLayout) finder.castView(finder.findRequiredView(source,
        R.id.ll_answer_root_box, "field 'll_answer_root_box'"), R.id.ll_answer_root_box,
        "field 'll_answer_root_box'");
    target.tvAnswerNum = (TextView) finder.castView(finder.findRequiredView(source,
        R.id.tv_answer_num, "field 'tvAnswerNum'"), R.id.tv_answer_num, "field 'tvAnswerNum'");
  }

  @Override public void unbind(T target) {
    target.ll_answer_root_box = null;
    target.tvAnswerNum = null;
  }
}

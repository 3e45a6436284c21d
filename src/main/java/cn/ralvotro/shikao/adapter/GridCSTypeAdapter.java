/*
 * Adds nothing to the course filter adapter. The syllabus picker grid therefore draws and selects
 * cells exactly as that chip grid does.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;

import cn.ralvotro.shikao.bean.TestMenuBean;

import java.util.List;

/**
 * 科目类型 picker grid: one cell per syllabus, as the course filter shows them.
 */
public class GridCSTypeAdapter extends GridKCFilterAdapter {

    public GridCSTypeAdapter(Context context, List<TestMenuBean> datas) {
        super(context, datas);
    }
}

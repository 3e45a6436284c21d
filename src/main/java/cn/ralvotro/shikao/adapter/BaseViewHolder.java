/*
 * Binds a holder's annotated fields to views inside the given view.
 */
package cn.ralvotro.shikao.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder {

    public BaseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

}

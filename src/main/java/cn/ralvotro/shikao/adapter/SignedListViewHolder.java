/*
 * Holds one sign-in row's date text and images, and reports taps on the row to the adapter's
 * OnItemClick along with the row's current adapter position.
 */
package cn.ralvotro.shikao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;

public class SignedListViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_signedDate;

    public ImageView img_signed;
    public ImageView img_signed_left;
    public ImageView img_signed_right;

    public SignedListViewHolder(View itemView, final SignedListAdapter.OnItemClick
            click) {
        super(itemView);
        // click may be null, in which case taps do nothing. The position is read at tap time so it
        // follows moved items, and it can be -1 while a layout is pending.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != click) {
                    click.onClick(v, getAdapterPosition());
                }
            }
        });

        tv_signedDate = (TextView) itemView.findViewById(R.id.tv_signedDate);
        img_signed = (ImageView) itemView.findViewById(R.id.img_signed);
        img_signed_left = (ImageView) itemView.findViewById(R.id.img_signed_left);
        img_signed_right = (ImageView) itemView.findViewById(R.id.img_signed_right);
    }
}

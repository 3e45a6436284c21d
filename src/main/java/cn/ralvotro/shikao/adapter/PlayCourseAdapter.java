/*
 * A RecyclerView adapter over a list of VideoBean.TableResBean items that inflates every row from
 * one layout id and forwards clicks and long clicks to an optional listener. Filling rows is left
 * to subclasses: onBindViewHolder calls two empty convert hooks in turn, and a subclass overrides
 * either one to fill the row.
 */
package cn.ralvotro.shikao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvotro.shikao.bean.VideoBean;

import com.wxx.mylibrary.views.recycler.MyAdapter;
import com.wxx.mylibrary.views.recycler.MyViewHolder;

import java.util.List;

public class PlayCourseAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private final Context mContext;

    private MyAdapter.OnItemClickListener mOnItemClickListener;
    private int mLayoutId;

    /**
     * Returns the same list the adapter reads, so changing it changes what the adapter shows after
     * a notify call.
     */
    public List<VideoBean.TableResBean> getmDatas() {
        return mDatas;
    }

    private List<VideoBean.TableResBean> mDatas;

    public PlayCourseAdapter(Context context, int layoutId, List<VideoBean.TableResBean> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses mLayoutId, whatever the viewType.
        MyViewHolder viewHolder = MyViewHolder.createViewHolder(mContext, parent, mLayoutId);
        setListener(parent, viewHolder, viewType);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both hooks run on each bind, the two-argument one first, so a subclass that overrides
        // both writes the row twice.
        convert(holder, mDatas.get(position));
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void convert(MyViewHolder holder, VideoBean.TableResBean s) {
    }

    public void convert(MyViewHolder holder, VideoBean.TableResBean s, int position) {
    }

    /**
     * Listeners are attached once, when the holder is created, and read mOnItemClickListener at
     * click time. A listener set later therefore still applies to rows that already exist.
     */
    private void setListener(final ViewGroup parent, final MyViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is looked up at click time rather than captured at bind time,
                    // so it stays correct after items move. It can be RecyclerView.NO_POSITION
                    // (-1) while a layout is pending.
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick(v, viewHolder, position);

                }
                // Without a listener, the long click is not consumed.
                return false;
            }
        });
    }

    /**
     * Takes the library's MyAdapter.OnItemClickListener type.
     */
    public void setOnItemClickListener(MyAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}

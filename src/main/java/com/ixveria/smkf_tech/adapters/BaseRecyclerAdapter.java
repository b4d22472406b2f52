package com.ixveria.smkf_tech.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters. Subclasses create rows in onCreate and fill them in
 * onBind; this class keeps the data list and reports row taps.
 * <p>
 * addDatas and updateListView keep the caller's list itself rather than a copy, so a caller that
 * removes an item from its own list and then notifies sees the row disappear.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> mDatas = new ArrayList<T>();

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * Replaces the shown list with datas (null shows no rows) and redraws.
     */
    public void addDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Same as addDatas; used for a filtered list.
     */
    public void updateListView(List<T> datas) {
        addDatas(datas);
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int pos = position;
        final T data = mDatas.get(position);
        onBind(viewHolder, pos, data);
        // The position and item are the ones bound here; a tap reports them as they were then.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(pos, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * RealPosition is the index of data in the list.
     */
    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }
}

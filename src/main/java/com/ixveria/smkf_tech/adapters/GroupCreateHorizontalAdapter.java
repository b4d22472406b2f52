/*
 * Feeds a RecyclerView with one cell per GroupGridBean from the list given at construction,
 * inflating item_group_setting sized to wrap its content. Binding loads the photo through the
 * shared ImageLoader with the app's head-image options, sets the name, shows the delete mark and
 * hides the doctor_list_fr overlay. Taps reach the listener set through setOnItemClickLitener. The
 * list is kept by reference, so changes made to it by the host appear once it notifies.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.GroupGridBean;

import java.util.List;

/**
 * The people chosen so far when creating a group, as a horizontal strip of photo and name. A tap
 * is reported with the cell's current position; the host removes that person.
 */
public class GroupCreateHorizontalAdapter extends RecyclerView.Adapter<GroupCreateHorizontalAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Kept by reference and not copied; getItemCount treats null as empty, but onBindViewHolder
     * reads it directly.
     */
    private List<GroupGridBean> data;
    /**
     * Null until setOnItemClickLitener is called; while it is null, taps are ignored.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public GroupCreateHorizontalAdapter(Activity activity, List<GroupGridBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_group_setting, parent, false);
        // Replaces the layout params that inflate set so the cell wraps its content in both
        // directions, which lets cells sit side by side in the strip.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupGridBean item = data.get(position);
        ImageLoader.getInstance().displayImage(item.PhotoPath, holder.head_img, App.getInstance().imageOptionsHead);
        holder.name.setText(item.Name);
        // Set on every bind rather than once per holder, so a recycled cell always ends with the
        // mark shown and the overlay hidden.
        holder.del_icon.setVisibility(View.VISIBLE);
        holder.doctor_list_fr.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of captured from onBindViewHolder,
                // because after items are removed the captured value can point at the wrong
                // person.
                int pos = holder.getAdapterPosition();
                // NO_POSITION (-1) comes back while the holder has no current position, such as
                // during a pending data change; such taps are dropped.
                if (mOnItemClickLitener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head_img, del_icon, doctor_list_fr;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            del_icon = (ImageView) itemView.findViewById(R.id.del_icon);
            doctor_list_fr = (ImageView) itemView.findViewById(R.id.doctor_list_fr);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}

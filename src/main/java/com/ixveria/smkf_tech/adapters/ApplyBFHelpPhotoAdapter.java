/*
 * Shows a grid of photo cells backed by a list of ApplyBFHelpPhotoBean. A bean with phtype 1 holds
 * an image, loaded either from a local file path or from a URL; any other bean stands for the
 * add-photo button. Each cell's delete icon shows only while delete mode is on, and never on the
 * add button. Tapping the icon passes the bean and its position to the registered
 * ActionButtonOnClickListener. Neither setDeleteView nor setPhotoBeen refreshes the grid, so the
 * host must call notifyDataSetChanged after them.
 */
package com.ixveria.smkf_tech.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.utils.ImageUILUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyBFHelpPhotoAdapter extends  BaseAdapter {
    List<ApplyBFHelpPhotoBean> photoBeen =new ArrayList<>();
    /**
     * Delete-mode flag, read on each getView. Changing it shows no effect until the cells are
     * bound again.
     */
    private boolean isVisible;
    Context context;
    /**
     * Stays null until setActionButtonOnClickListener is called. The delete icon's click handler
     * calls it without a check, so it must be set before delete icons can be tapped.
     */
    private ActionButtonOnClickListener listener = null;


    public ApplyBFHelpPhotoAdapter(Context c ,List<ApplyBFHelpPhotoBean> photoBeen){
        this.photoBeen = photoBeen;
        context = c;
    }

    public void setDeleteView(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public interface ActionButtonOnClickListener {
        public void onClick(ApplyBFHelpPhotoBean rowItem, int position);
    }

    public void setActionButtonOnClickListener(
            ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself as the backing data, so later changes the caller makes to
     * that list appear on the next refresh.
     */
    public void setPhotoBeen(List<ApplyBFHelpPhotoBean> photoBeen) {
        this.photoBeen = photoBeen;
    }

    @Override
    public int getCount()  {
        return photoBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return photoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation uses the parent's context rather than the context stored by the constructor.
        Context context = parent.getContext();
        ViewHolder vh=null;
        // A new item view is always inflated; recycled views are not reused
        if(true){
            vh= new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.applybf_help_photo_adapter, null);
            vh.applybf_photo_img = (ImageView) convertView.findViewById(R.id.applybf_photo_img);
            vh.ivDelete=(ImageView)convertView.findViewById(R.id.ivDelete);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder) convertView.getTag();
        }

        final ApplyBFHelpPhotoBean item = photoBeen.get(position);
        if (isVisible) {
            vh.ivDelete.setVisibility(View.VISIBLE);
        } else {
            vh.ivDelete.setVisibility(View.GONE);
        }

        if(item.getPhtype()==1){
            if(item.getUpdatype()==1){
                ImageUILUtils.displayImage ("file://"+item.getUrl(),9, vh.applybf_photo_img);
            }else{
                ImageUILUtils.displayImage (item.getUrl(),9, vh.applybf_photo_img);
            }
        }else{
            // The add-photo placeholder hides its delete icon even in delete mode, overriding the
            // visibility chosen just above.
            vh.ivDelete.setVisibility(View.GONE);
            vh.applybf_photo_img.setImageResource(R.drawable.add_photos_btn_nl);
        }

        // item and position are captured per bind, so a tap reports the bean this cell was showing
        // when it was bound.
        vh.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(item, position);
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView applybf_photo_img;
        ImageView ivDelete;
    }
}

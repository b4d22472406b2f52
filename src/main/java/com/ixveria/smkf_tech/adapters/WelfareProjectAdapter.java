/*
 * Binds WelfareProjectBean items to item_welfare_project rows, caching child views in a ViewHold
 * tag and filling in Name, Target, ServiceTime and a price formatted by PriceUtil.price. When
 * PhotoPath is not empty, the photo loads through the ImageLoader singleton. Otherwise a
 * placeholder bitmap read from project_pic is kept in the bitmap field and reused for every later
 * row without a photo. A null list gives no rows.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.WelfareProjectBean;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class WelfareProjectAdapter extends BaseAdapter {

    private Context context;
    /**
     * A placeholder shared by all rows. It stays null until the first row without a photo is
     * bound, then is read once and reused.
     */
    Bitmap bitmap;
    private List<WelfareProjectBean> data;


    public WelfareProjectAdapter(Context context, List<WelfareProjectBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_welfare_project, null);
            viewHold = new ViewHold();
            viewHold.delete_collet = (ImageView) view.findViewById(R.id.delete_collet);
            viewHold.projectPhotoPathIv = (ImageView) view.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) view.findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) view.findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) view.findViewById(R.id.projectPriceTv);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        WelfareProjectBean mProject = data.get(i);

        viewHold.projectNameTv.setText(mProject.Name);
        viewHold.projectTargetTv.setText(mProject.Target);
        // Appending "" turns the value into a String, so setText receives text rather than, for an
        // int, a resource id.
        viewHold.projectServiceTimeTv.setText(mProject.ServiceTime + "");
        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.Price));

        // Cancels any load still pending on this recycled ImageView. Without it, an earlier item's
        // photo could arrive after this row is bound, for example over the placeholder.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
        if (!StringUtil.isEmpty(mProject.PhotoPath)) {
            ImageLoader.getInstance().displayImage(mProject.PhotoPath, viewHold.projectPhotoPathIv);
        } else if (bitmap != null) {
            viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
        } else {
            bitmap = ImageUtil.readBitMap(context, R.drawable.project_pic);
            viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
        }

        return view;
    }

    class ViewHold {
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        ImageView delete_collet;
    }

}

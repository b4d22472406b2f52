/*
 * Binds group members to list cells, showing each member's avatar and nickname, or an invite entry
 * for the placeholder item whose Id is -1. Whether the delete icon and the frame icon appear
 * depends on two pieces of state. The first is the isCreate flag set through setIsCreate. The
 * second is the creator's Id/Cd pair set through setIdAndCd, and the creator's own cell always has
 * both icons hidden. getView reads this state on every bind, so the setters take effect on the
 * next redraw.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.GroupDetailBean;

import java.util.List;

public class GroupSettingAdapter extends BaseAdapter {

    private List<GroupDetailBean> data;

    class ViewHolder {
        ImageView head_img, del_icon, doctor_list_fr;
        TextView name;
    }

    private Context mContext;

    public GroupSettingAdapter(Context context, List<GroupDetailBean> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders; getView reads rows straight from the list
        // instead of going through them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * When true, every row except the creator's and the invite placeholder shows the delete and
     * frame icons; defaults to false.
     */
    private boolean isCreate = false;
    /**
     * Defaults to 0, as does CreateCd, until setIdAndCd is called.
     */
    private int CreateId;
    private int CreateCd;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh cell is inflated and its child views are cached in a ViewHolder tag; recycled
        // cells reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_group_setting, null);
            viewHolder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.del_icon = (ImageView) convertView.findViewById(R.id.del_icon);
            viewHolder.doctor_list_fr = (ImageView) convertView.findViewById(R.id.doctor_list_fr);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        {
            // Visibility is set on every bind because a recycled cell keeps whatever it showed for
            // its previous row.
            if (isCreate) {
                viewHolder.doctor_list_fr.setVisibility(View.VISIBLE);
                viewHolder.del_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.doctor_list_fr.setVisibility(View.GONE);
                viewHolder.del_icon.setVisibility(View.GONE);
            }
            //创建者不显示删除图标
            if (CreateId == data.get(position).UserId && CreateCd == data.get(position).UserCd) {
                viewHolder.doctor_list_fr.setVisibility(View.GONE);
                viewHolder.del_icon.setVisibility(View.GONE);
            }
            // For the placeholder, a local add drawable and a blue label are used, and del_icon is
            // hidden even when isCreate is true.
            if (data.get(position).Id == -1) {
                viewHolder.head_img.setImageResource(R.drawable.sel_group_add);
                viewHolder.name.setText("邀请");
                viewHolder.name.setTextColor(0xff00A7FF);
                viewHolder.del_icon.setVisibility(View.GONE);
            } else {
                // Real members load PhotoPath asynchronously with the app's head-image options,
                // and the grey text colour is restored in case this cell last showed the blue
                // invite label.
                ImageLoader.getInstance().displayImage(data.get(position).PhotoPath,
                                                       viewHolder.head_img, App.getInstance().imageOptionsHead);
                viewHolder.name.setText(data.get(position).NickName);
                viewHolder.name.setTextColor(0xff474747);
            }
        }
        return convertView;
    }

    /**
     * Does not refresh the list by itself.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Records the creator's identity that getView compares against each row's UserId and UserCd.
     */
    public void setIdAndCd(int Id, int Cd) {
        this.CreateId = Id;
        this.CreateCd = Cd;
    }
}

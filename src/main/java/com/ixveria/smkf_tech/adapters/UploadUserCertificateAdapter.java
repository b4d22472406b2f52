/*
 * Shows a list of certificate tiles, each being either an upload prompt or a thumbnail of an
 * uploaded photo, chosen by the item's check status. getView builds a row or reuses one, resets
 * its visibility and then picks the tile's look from the status. A delete badge appears only after
 * the owner turns delete mode on through setdelboolean. A tap on that badge is passed back, with
 * the row position, to whichever of the two fragment types created the adapter.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.CertificatePathBean;
import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgThreeFragment;
import com.ixveria.smkf_tech.fragments.alterUser.UploadUserCertificateFragment;
import com.ixveria.smkf_tech.utils.ImageUILUtils;

import java.util.ArrayList;
import java.util.List;

//上传员工证书列表
public class UploadUserCertificateAdapter extends BaseAdapter {

    private Context mContext;
    private List<CertificatePathBean> mList = new ArrayList<>();
    private AlterUserMgThreeFragment uploadfragment;
    private UploadUserCertificateFragment certificateFragment;

    /**
     * Starts as false, so no badges appear until setdelboolean(true) is called and the list is
     * redrawn.
     */
    private boolean delboolean=false;//删除角标显示

    /**
     * Each constructor stores one of the two fragments and leaves the other null; the delete click
     * checks for that null to pick which fragment to call.
     */
    public UploadUserCertificateAdapter(Context mContext, List<CertificatePathBean> mList, AlterUserMgThreeFragment uploadfragment) {
        this.mContext = mContext;
        this.mList = mList;
        this.uploadfragment = uploadfragment;
    }

    public UploadUserCertificateAdapter(Context mContext, List<CertificatePathBean> mList, UploadUserCertificateFragment certificateFragment) {
        this.mContext = mContext;
        this.mList = mList;
        this.certificateFragment = certificateFragment;
    }

    //设置数据集合
    public void setmList(List<CertificatePathBean> mList) {
        // Only the reference is replaced; the owner must call notifyDataSetChanged for the rows to
        // redraw.
        this.mList = mList;
    }

    /**
     * Visibility is applied only in getView, so the badges show or hide only after a later
     * notifyDataSetChanged.
     */
    public void setdelboolean(boolean delboolean) {
        this.delboolean = delboolean;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are reused: the layout is inflated only when convertView is null, and its holder is
        // attached as the tag that is read below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.upload_user_certificate_item, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.add_upload_sucree = (RelativeLayout) convertView.findViewById(R.id.add_upload_sucree);
            viewHold.add_relay_relay = (RelativeLayout) convertView.findViewById(R.id.add_relay_relay);
            viewHold.add_text_view_text = (TextView) convertView.findViewById(R.id.add_text_view_text);
            viewHold.img_add_sucson_item = (ImageView) convertView.findViewById(R.id.img_add_sucson_item);
            viewHold.delete_certificate_lay = (LinearLayout) convertView.findViewById(R.id.delete_certificate_lay);
            viewHold.add_unpload_item_succer = (LinearLayout) convertView.findViewById(R.id.add_unpload_item_succer);
            convertView.setTag(viewHold);
        }

        final ViewHold viewHold = (ViewHold) convertView.getTag();

        int CheckStatus = mList.get(position).getCheckStatus();

        //删除证书
        viewHold.delete_certificate_lay.setVisibility(View.GONE);
        // Visibility is set on every bind because a reused row may still show the badge from its
        // earlier state.
        if(delboolean){
            viewHold.delete_certificate_lay.setVisibility(View.VISIBLE);
        }else{
            viewHold.delete_certificate_lay.setVisibility(View.GONE);
        }

        // A placeholder image is set first, so a reused tile does not keep showing the previous
        // item's photo.
        viewHold.img_add_sucson_item.setImageResource(R.drawable.pic_project);

        mList.get(position).getCheckReason();

        final String PhotoPath = mList.get(position).getPhotoPath();

        // These are the defaults before the switch: the prompt tile is shown, while the photo tile
        // and the re-upload section are hidden. Each case below changes only what differs from
        // them.
        viewHold.add_upload_sucree.setVisibility(View.GONE);
        viewHold.add_relay_relay.setVisibility(View.VISIBLE);
        viewHold.add_unpload_item_succer.setVisibility(View.GONE);

        // Only status -1 keeps the prompt tile and sets its text and colour. Every other status,
        // including 0 and values above 4, shows the photo tile instead.
        switch (CheckStatus) {
            case -1:
                viewHold.add_relay_relay.setBackgroundResource(R.drawable.upload_btn);
                viewHold.add_text_view_text.setText("请点击上传证书");
                viewHold.add_text_view_text.setTextColor(mContext.getResources().getColor(R.color.province_line_border));
                break;
            case 1:
            case 2:
            case 3:
                viewHold.add_upload_sucree.setVisibility(View.VISIBLE);
                viewHold.add_relay_relay.setVisibility(View.GONE);
                //设置照片路径
                ImageUILUtils.displayImage(PhotoPath+"?imageMogr2/thumbnail/200x200", viewHold.img_add_sucson_item);

                break;

            case 4:
                //加上照片
                viewHold.add_upload_sucree.setVisibility(View.VISIBLE);
                viewHold.add_relay_relay.setVisibility(View.GONE);

                viewHold.add_unpload_item_succer.setVisibility(View.GONE);

                ImageUILUtils.displayImage(PhotoPath+"?imageMogr2/thumbnail/200x200", viewHold.img_add_sucson_item);

                break;

            default:
                viewHold.add_upload_sucree.setVisibility(View.VISIBLE);
                viewHold.add_relay_relay.setVisibility(View.GONE);

                //设置照片路径
                ImageUILUtils.displayImage(PhotoPath+"?imageMogr2/thumbnail/200x200", viewHold.img_add_sucson_item);

                break;
        }

        //删除证书
        viewHold.delete_certificate_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment to call is chosen by which constructor was used, and the position
                // passed is the one this row was last bound with.
                if (uploadfragment != null) {
                    uploadfragment.DeleteCertificate(position);
                } else {
                    certificateFragment.DeleteCertificate(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHold {
        RelativeLayout add_upload_sucree;
        RelativeLayout add_relay_relay;
        TextView add_text_view_text;//添加文本
        ImageView img_add_sucson_item;//添加照片
        LinearLayout delete_certificate_lay;//加载删除叉叉
        LinearLayout add_unpload_item_succer;//重新上传
    }

}

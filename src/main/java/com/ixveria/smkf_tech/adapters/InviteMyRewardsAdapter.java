/*
 * Shows a list of invite rewards that starts collapsed to at most three rows and can be expanded
 * to all of them. The inviteduo flag drives both getCount and getchakangengduo: when collapsed,
 * the third row carries a see-more bar, and when expanded, the last row carries a collapse bar.
 * Tapping either bar flips the flag and calls notifyDataSetChanged, so the count and every visible
 * row are recomputed together.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.InviteListBeans;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;

import java.util.List;

/***
 * 邀请Adapter
 */

public class InviteMyRewardsAdapter extends BaseAdapter {

    List<InviteListBeans> inviteListBeans;
    /**
     * false means collapsed; it is changed by setInviteduo and by the two bars in getView.
     */
    private boolean inviteduo = false;

    public InviteMyRewardsAdapter(List<InviteListBeans> inviteListBeans) {
        this.inviteListBeans = inviteListBeans;
    }

    public void setInviteListBeans(List<InviteListBeans> inviteListBeans) {
        this.inviteListBeans = inviteListBeans;
    }

    public void setInviteduo(boolean inviteduo) {
        this.inviteduo = inviteduo;
    }

    @Override
    public int getCount() {
        // Starts at the collapsed cap of 3 and then uses the real size where needed: with 5 items,
        // collapsed gives 3 and expanded gives 5; with 2 items, either state gives 2.
        int is = 3;
        if (inviteduo) {
            is = inviteListBeans.size();
        } else {
            if (inviteListBeans.size() <= 3) {
                is = inviteListBeans.size();
            }
        }
        return is;
    }

    @Override
    public Object getItem(int position) {
        return inviteListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder vh;
        // No tag check: any recycled view is taken to hold this adapter's ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.invite_myrewards_item, null);
            vh.objcd_img = (ImageView) convertView.findViewById(R.id.objcd_img);
            vh.objamt_text = (TextView) convertView.findViewById(R.id.objamt_text);
            vh.objname_text = (TextView) convertView.findViewById(R.id.objname_text);
            vh.invtime_text = (TextView) convertView.findViewById(R.id.invtime_text);
            vh.invite_my_lay_duo = (LinearLayout) convertView.findViewById(R.id.invite_my_lay_duo);
            vh.invite_my_lay_shou = (LinearLayout) convertView.findViewById(R.id.invite_my_lay_shou);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (inviteListBeans != null) {
            final InviteListBeans invite = inviteListBeans.get(position);

            // Bar visibility is set on every bind because views are recycled, and a bar shown on
            // one row must be hidden when that view is reused for another.
            getchakangengduo(vh.invite_my_lay_duo, vh.invite_my_lay_shou, position);

            /*点击查看更多*/
            vh.invite_my_lay_duo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both bars change the shared flag, so a tap on any row re-lays out the whole
                    // list.
                    inviteduo = true;
                    notifyDataSetChanged();
                }
            });
            /*点击收起*/
            vh.invite_my_lay_shou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteduo = false;
                    notifyDataSetChanged();
                }
            });

            // objCd "1" gets the doctor icon and its amount color; every other code gets the user
            // icon and the other color.
            if (invite.getObjCd().equals("1")) {
                vh.objcd_img.setImageResource(R.drawable.inviter_doctor_icon);
                vh.objamt_text.setTextColor(context.getResources().getColor(R.color.user_certificate_button_bg));
            } else {
                vh.objcd_img.setImageResource(R.drawable.user_icon);
                vh.objamt_text.setTextColor(context.getResources().getColor(R.color.titele_color_bg_lay));
            }
            // The amount is converted to double and formatted by PriceUtil before 元 is appended.
            vh.objamt_text.setText(PriceUtil.price(invite.getObjAmt().doubleValue()) + "元");
            vh.objname_text.setText("邀请" + invite.getObjName() + "加入");
            String time = DateTimeUtil.format2String2(invite.getInvTime(), "yyyy.MM.dd");
            vh.invtime_text.setText(time);
        }
        return convertView;
    }


    class ViewHolder {
        ImageView objcd_img;
        TextView objamt_text;
        TextView objname_text;
        TextView invtime_text;
        LinearLayout invite_my_lay_shou;
        LinearLayout invite_my_lay_duo;
    }


    /**
     * @param invite_my_lay_duo  查看更多布局
     * @param invite_my_lay_shou 收起布局
     * @param position           位置
     */
    public void getchakangengduo(LinearLayout invite_my_lay_duo, LinearLayout invite_my_lay_shou, int position) {
        /*根据条目来确定显示更多*/
        if (position == 2) {
            // The see-more bar sits on the third row (index 2), matching the collapsed cap of 3 in
            // getCount. It hides once the list is expanded, or when there are no further rows.
            if (inviteduo || inviteListBeans.size() <= 3) {
                invite_my_lay_duo.setVisibility(View.GONE);
            } else {
                invite_my_lay_duo.setVisibility(View.VISIBLE);
            }
        } else {
            invite_my_lay_duo.setVisibility(View.GONE);
        }

        // In the expanded state the collapse bar goes only on the last row, so with 5 items it
        // shows at position 4; while collapsed it is always hidden.
        if (inviteduo) {
            if (inviteListBeans.size() - 1 == position) {
                invite_my_lay_shou.setVisibility(View.VISIBLE);
            } else {
                invite_my_lay_shou.setVisibility(View.GONE);
            }
        } else {
            invite_my_lay_shou.setVisibility(View.GONE);
        }

    }


}

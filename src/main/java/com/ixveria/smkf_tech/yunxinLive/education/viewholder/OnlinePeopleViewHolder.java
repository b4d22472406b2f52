/*
 * Binds one row of the online member list: the avatar, the nickname and, on some rows, a section
 * header with a head count. Each refresh first scans the whole member list to count creators plus
 * admins and to note whether a creator is present. It then uses the row's member type to decide
 * which header text and section layout to show. The two static flags are shared by every holder
 * and carry state from one bound row to the next, so which row gets a header depends on the order
 * rows are bound.
 */
package com.ixveria.smkf_tech.yunxinLive.education.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TViewHolder;
import com.ixveria.smkf_tech.yunxinLive.im.ui.widget.AvatarImageView;

import java.util.List;

/**
 * 在线人数
 */
public class OnlinePeopleViewHolder extends TViewHolder {
    private ImageView identityImage;
    private AvatarImageView avatarImageView;
    private TextView nameText;

    private ChatRoomMember chatRoomMember;
    private LinearLayout online_people_title_lay;
    private TextView online_people_title_text;
    private LinearLayout zhu_jiang_layout;
    private LinearLayout guan_li_layout;
    /**
     * Creators plus admins in the current list, recounted from zero on every refresh.
     */
    private int creatornum = 0;
    /**
     * Static and shared by all holders: set when a creator, an admin or the list's first member is
     * bound, and cleared after an audience row, so only the first audience row after them gets the
     * audience header.
     */
    private static boolean identboo = false;
    /**
     * Static; stays true until a creator is found in the list or the admin header has been placed.
     */
    private static boolean creatop = true;

    @Override
    protected int getResId() {
        return R.layout.online_people_item;
    }


    @Override
    protected void inflate() {

        identityImage = (ImageView) findView(R.id.identity_image);
        avatarImageView = (AvatarImageView) findView(R.id.user_head);
        nameText = (TextView) findView(R.id.user_name);
        online_people_title_text = (TextView) findView(R.id.online_people_title_text);
        online_people_title_lay = (LinearLayout) findView(R.id.online_people_title_lay);
        zhu_jiang_layout = (LinearLayout) findView(R.id.zhu_jiang_layout);
        guan_li_layout = (LinearLayout) findView(R.id.guan_li_layout);
        creatornum = 0;
    }


    @Override
    protected void refresh(Object item,Context context) {

    }

    @Override
    protected <T> void refresh(Object item, List<T> objectList, int livenum) {
        creatornum = 0;
        creatop = true;
        for (int i = 0; i < objectList.size(); i++) {
            ChatRoomMember chatRoomMember = (ChatRoomMember) objectList.get(i);
            //主讲人+管理员数量
            if (chatRoomMember.getMemberType() == MemberType.CREATOR || chatRoomMember.getMemberType() == MemberType.ADMIN) {
                creatornum++;
            }
            if (chatRoomMember.getMemberType() == MemberType.CREATOR ) {
                creatop = false;
            }
        }
        // Every header and section layout is hidden first, so only the branch below decides what
        // this row shows.
        online_people_title_lay.setVisibility(View.GONE);
        zhu_jiang_layout.setVisibility(View.GONE);
        guan_li_layout.setVisibility(View.GONE);
        chatRoomMember = (ChatRoomMember) item;
        if (chatRoomMember.getMemberType() == MemberType.CREATOR) {
            identboo = true;
            identityImage.setVisibility(View.GONE);
            identityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.master_icon));
            online_people_title_text.setText("主讲人、管理员（"+creatornum+"人)");
            online_people_title_lay.setVisibility(View.VISIBLE);
            zhu_jiang_layout.setVisibility(View.VISIBLE);
            creatop = false;
        } else if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
            identboo = true;
            identityImage.setVisibility(View.GONE);
            identityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.admin_icon));
            guan_li_layout.setVisibility(View.VISIBLE);
            // Only an admin row bound while the list has no creator and no header has been placed
            // gets the header. For example, with 2 admins, 3 normal members and livenum 0, the
            // first admin row reads "管理员（2人)".
            if (creatop) {
                if(livenum==0){
                    online_people_title_text.setText("管理员（"+creatornum+"人)");
                }else {
                    online_people_title_text.setText("主讲人、管理员（"+creatornum+"人)");
                }
                online_people_title_lay.setVisibility(View.VISIBLE);
                creatop = false;
            }
        } else {
            identityImage.setVisibility(View.GONE);
            // Expects a non-empty list. If this row is the list's first member, the flag is set,
            // so a list that starts with audience members puts the header on its first row.
            ChatRoomMember chatRoomMember2 = (ChatRoomMember) objectList.get(0);
            if(((ChatRoomMember) item).getAccount().equals(chatRoomMember2.getAccount())){
                identboo =true;
            }
            if (chatRoomMember.getMemberType() == MemberType.NORMAL || chatRoomMember.getMemberType() == MemberType.GUEST || chatRoomMember.getMemberType() == MemberType.LIMITED) {
                if (identboo) {
                    // Audience count is the list size minus creators and admins; for example, 6
                    // members with 1 creator and 1 admin give 4.
                    int people = objectList.size()-creatornum;
                    online_people_title_text.setText("观众（"+people+"人)");
                    online_people_title_lay.setVisibility(View.VISIBLE);
                }else {
                    online_people_title_lay.setVisibility(View.GONE);
                }
                // Only normal, guest and limited members clear the flag; any other member type
                // leaves it set for the next row.
                identboo = false;
            }
        }

        // An empty avatar address falls back to the default avatar image instead of a network
        // load.
        if(StringUtil.isEmpty(chatRoomMember.getAvatar())){
            avatarImageView.setImageResource(R.drawable.avatar_def);
        }else {
            avatarImageView.loadAvatarByUrl(chatRoomMember.getAvatar());
        }
        // A missing nickname shows as empty text.
        nameText.setText(TextUtils.isEmpty(chatRoomMember.getNick()) ? "" : chatRoomMember.getNick());
        online_people_title_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}

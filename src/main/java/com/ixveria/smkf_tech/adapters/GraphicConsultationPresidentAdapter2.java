/*
 * Drives the RecyclerView of a hospital director's conversations on top of BaseRecyclerAdapter.
 * onBind picks the row kind from the group user list: empty means a one-to-one chat with a photo
 * and a role title, otherwise a group chat with a fixed group picture. The unread badge is read
 * from the local IM message store, keyed by the peer's VoIP account for one-to-one chats or by the
 * VoIP group name for groups. Delete taps go to the ConsultClickBack set by the host and do
 * nothing without one.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.ConstansIntent;
import com.ixveria.smkf_tech.beans.GraphicConsultationPresidentBean;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.DateUtil;

/**
 * 院长咨询列表: one swipeable row per conversation. A row with no group user list is a
 * one-to-one chat (user name, role title for role 1 / 2); otherwise it is a group chat named by
 * its group name, else by its member list. Deleting is left to the ConsultClickBack listener.
 */
public class GraphicConsultationPresidentAdapter2 extends BaseRecyclerAdapter<GraphicConsultationPresidentBean> {

    /**
     * Kept from the constructor; onBind here takes its inflater and images from the parent and the
     * App instance instead.
     */
    protected Context mContext;

    private ConsultClickBack mConsultClickBack;

    public GraphicConsultationPresidentAdapter2(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_swipe_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, GraphicConsultationPresidentBean data) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;
            // The same emptiness test picks the unread key below, so the title and the badge
            // always describe the same kind of chat.
            if (TextUtils.isEmpty(data.getGroupUserList())) {
                vh.name.setText(data.getUserName());
                ImageLoader.getInstance().displayImage(data.getUserPhotoPath(), vh.photo, App.getInstance().imageOptionsHead);
                // Role 1 shows the hospital business department director title and role 2 the
                // hospital director title; any other role hides the line, which a reused row needs
                // so it does not keep a title from another chat.
                if (data.getRoleId() == 1) {
                    vh.dep.setVisibility(View.VISIBLE);
                    vh.dep.setText("医院经营部主任");
                } else if (data.getRoleId() == 2) {
                    vh.dep.setVisibility(View.VISIBLE);
                    vh.dep.setText("医院院长");
                } else {
                    vh.dep.setVisibility(View.GONE);
                }
            } else {
                // A group with no name is titled with its member list string as stored.
                if (TextUtils.isEmpty(data.getGroupName())) {
                    vh.name.setText(data.getGroupUserList());
                } else {
                    vh.name.setText(data.getGroupName());
                }
                // A recycled row may still be loading a user photo, which would cover the group
                // picture when it arrives.
                ImageLoader.getInstance().cancelDisplayTask(vh.photo);
                // All group chats share one built-in picture.
                vh.photo.setImageResource(R.drawable.discussion_group_pic);
                // Groups never show a role line.
                vh.dep.setVisibility(View.GONE);
            }
            // A one-to-one chat is counted by the peer's VoIP account, a group by its VoIP group
            // name.
            int unread = IMessageSqlManager.qureyIMUnreadCount(TextUtils.isEmpty(data.getGroupUserList()) ? data.getVoipAccount() : data.getVoipGroupName());
            vh.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 show as "99+", so 120 shows "99+" and 7 shows "7"; zero hides the
            // badge.
            vh.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            vh.content.setText(ConstansIntent.DisposeString(data.getChatContent()));
            vh.time.setText(DateUtil.getDateString(data.getCreatedTime(), 5).trim());
            // Set again on every bind so a reused row reports the position it was last bound to;
            // that can be out of date after removals that are not redrawn.
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultClickBack != null) {
                        mConsultClickBack.onDelBack(RealPosition, itemView, vh);
                    }
                }
            });
        }
    }

    /**
     * May be set at any time, since the tap handler reads the field when the button is pressed.
     */
    public void setConsultClickBack(ConsultClickBack consultClickBack) {
        mConsultClickBack = consultClickBack;
    }

    /**
     * Called when a row's delete button is tapped, with the position bound to that row, the swipe
     * row and its holder.
     */
    public interface ConsultClickBack {
        void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder);
    }

    /**
     * Extends the base Holder; the views are looked up once per created row.
     */
    class ViewHolder extends Holder {
        private ImageView photo;
        private TextView name;
        private TextView dep;
        private TextView content;
        private TextView time;
        private TextView del_btn;
        private TextView unread;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.user_list_img);
            name = (TextView) itemView.findViewById(R.id.item_text_username);
            dep = (TextView) itemView.findViewById(R.id.tv_pre_dep);
            content = (TextView) itemView.findViewById(R.id.service_content);
            time = (TextView) itemView.findViewById(R.id.chatting_time_tv);
            del_btn = (TextView) itemView.findViewById(R.id.del_btn);
            unread = (TextView) itemView.findViewById(R.id.icon_fragment_first_message);
        }
    }
}

/*
 * Binds quick-reply entries to swipeable recycler rows on top of BaseRecyclerAdapter, which
 * supplies each row's data to onBind. Each row shows the reply text, capped at three lines, and
 * hides its checkbox. Its delete button forwards the position, the swipe layout and the holder to
 * the callback registered through setConsultClickBack. Without a callback, a delete tap does
 * nothing.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;

public class QuickReplyClassAdapters extends BaseRecyclerAdapter<QuickReplyClassBean> {
    protected Context mContext;

    public QuickReplyClassAdapters(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating with the parent and false sizes the row from its layout parameters without
        // attaching it yet.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_three_title_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, QuickReplyClassBean data) {
        if (viewHolder instanceof ViewHolder) {
            final int position = RealPosition;
            final ViewHolder vh = ((ViewHolder) viewHolder);
            // The layout's root view must be a SwipeMenuLayout; the reference goes to the callback
            // so it can act on the swiped row.
            final SwipeMenuLayout itemView = (SwipeMenuLayout)viewHolder.itemView;

            vh.right_conten.setText(data.getContent());
            vh.right_conten.setMaxLines(3);
            // The checkbox is hidden on every bind, so this list never shows selection state.
            vh.two_conten_checkbox.setVisibility(View.GONE);
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a callback registered after binding still receives
                    // the event.
                    if (mConsultClickBack!=null){
                        mConsultClickBack.onDelBack(position,itemView,vh);
                    }
                }
            });

        }
    }

    class ViewHolder extends BaseRecyclerAdapter<QuickReplyClassBean>.Holder {
        private TextView del_btn;
        private TextView right_conten;
        private CheckBox two_conten_checkbox;

        public ViewHolder(View convertView) {
            super(convertView);
            del_btn = (TextView) convertView.findViewById(R.id.del_btn);
            right_conten = (TextView) convertView.findViewById(R.id.right_conten);
            two_conten_checkbox = (CheckBox) convertView.findViewById(R.id.two_conten_checkbox);
        }
    }

    public interface ConsultClickBack {
        //公共的点击事件
        void onDelBack(int RealPosition, SwipeMenuLayout swipeMenuLayout, RecyclerView.ViewHolder viewHolder);
    }



    private ConsultClickBack mConsultClickBack = null;

    public void setConsultClickBack(ConsultClickBack consultClickBacks) {
        mConsultClickBack = consultClickBacks;
    }

}

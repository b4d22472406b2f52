/*
 * Binds label rows for a RecyclerView, using the same swipe-row layout as the template-category
 * list. Each row shows the label's name with its count and has a delete button. onCreate inflates
 * the row, and onBind sets the text and colour and wires the delete tap. That tap is forwarded,
 * with the position, the swipe row and the holder, to a ConsultClickBack supplied by the owner.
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
import com.ixveria.smkf_tech.beans.LabelListBean;

public class TechLabelListAdapter extends BaseRecyclerAdapter<LabelListBean> {

    private ConsultClickBack mConsultClickBack;

    protected Context mContext;

    public TechLabelListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_three_title_adapter, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, LabelListBean data) {

        if (viewHolder instanceof ViewHolder) {

            // The position is captured as final so the click listener built below can use it.
            final int position = RealPosition;
            final ViewHolder vh = ((ViewHolder) viewHolder);
            final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;

            // The name is followed by pattCount in parentheses, so a name of Neck with a pattCount
            // of 3 shows Neck(3).
            vh.right_conten.setText(data.getName() + "(" + data.getPattCount() + ")");
            // The text colour is set from the colour resource on each bind.
            vh.right_conten.setTextColor(mContext.getResources().getColor(R.color.driving_474747));
            // Only the checkbox is hidden here; unlike the template list, the line section is left
            // as the layout defines it.
            vh.two_conten_checkbox.setVisibility(View.GONE);

            //删除
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no callback is registered the tap is ignored; the owner decides what
                    // deleting a label means.
                    if (mConsultClickBack != null) {
                        mConsultClickBack.onDelBack(position, itemView, vh);
                    }
                }
            });
        }
    }

    public void setConsultClickBack(ConsultClickBack consultClickBack) {
        this.mConsultClickBack = consultClickBack;
    }

    public interface ConsultClickBack {

        void onDelBack(int position, SwipeMenuLayout view, RecyclerView.ViewHolder holder);

    }

    class ViewHolder extends Holder {

        private TextView right_conten;//right内容
        private CheckBox two_conten_checkbox;//checkBox
        private TextView del_btn;//删除

        public ViewHolder(View itemView) {
            super(itemView);
            del_btn = (TextView) itemView.findViewById(R.id.del_btn);
            right_conten = (TextView) itemView.findViewById(R.id.right_conten);
            two_conten_checkbox = (CheckBox) itemView.findViewById(R.id.two_conten_checkbox);

        }
    }

}

/*
 * Binds template-category rows with swipe menus for a RecyclerView, showing each entry as its name
 * plus its template count next to a delete button. onCreate inflates a row and onBind fills it
 * from the data item. The delete tap is forwarded to a ConsultClickBack supplied by the owner,
 * which receives the position, the swipe row and its holder and carries out the delete itself.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.ShortcutcContentList;

public class ShortcutThreeTitleAdapter extends BaseRecyclerAdapter<ShortcutcContentList> {

    private ConsultClickBack mConsultClickBack;

    protected Context mContext;

    public ShortcutThreeTitleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_three_title_adapter, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, ShortcutcContentList data) {

        if (viewHolder instanceof ViewHolder) {

            final int position = RealPosition;
            final ViewHolder vh = ((ViewHolder) viewHolder);
            // The cast requires the inflated layout's root to be a SwipeMenuLayout; that row is
            // handed to the callback along with the holder.
            final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;

            // The text is the name followed by the count in parentheses, so a name of Common with
            // a count of 5 shows Common(5).
            vh.right_conten.setText(data.getName() + "(" + data.getTemplateCount() + ")");
            // The shared row layout holds a checkbox and a line section; in this list the checkbox
            // is always hidden and the section always shown.
            vh.two_conten_checkbox.setVisibility(View.GONE);
            vh.two_show_line_lay.setVisibility(View.VISIBLE);

            //删除
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no callback has been registered, the delete tap does nothing.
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

    /**
     * The owner implements this to perform the delete; the adapter never removes data itself.
     */
    public interface ConsultClickBack {

        void onDelBack(int position, SwipeMenuLayout view, RecyclerView.ViewHolder holder);

    }

    class ViewHolder extends Holder {

        private TextView right_conten;//right内容
        private CheckBox two_conten_checkbox;//checkBox
        private TextView del_btn;//删除
        private LinearLayout two_show_line_lay;//显示 or 隐藏 的全部布局

        public ViewHolder(View itemView) {
            super(itemView);
            del_btn = (TextView) itemView.findViewById(R.id.del_btn);
            right_conten = (TextView) itemView.findViewById(R.id.right_conten);
            two_conten_checkbox = (CheckBox) itemView.findViewById(R.id.two_conten_checkbox);
            two_show_line_lay = (LinearLayout) itemView.findViewById(R.id.two_show_line_lay);

        }
    }

}

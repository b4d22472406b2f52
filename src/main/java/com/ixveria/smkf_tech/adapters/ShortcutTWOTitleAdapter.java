/*
 * Backs a list of quick-reply entries, where each row shows the entry's content text and a
 * checkbox that mirrors its checkOff flag. getView inflates a row or reuses one, fills it from the
 * bean at that position and attaches a click handler. The handler flips the bean's flag between 0
 * and 1 and then calls notifyDataSetChanged, so getView redraws the checkbox from the data. The
 * constructor keeps a reference to the caller's list, so each toggle changes the caller's beans.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;

import java.util.ArrayList;
import java.util.List;

public class ShortcutTWOTitleAdapter  extends BaseAdapter{

    private List<QuickReplyClassBean> quickReplyClassBeen = new ArrayList<>();

    Context context;

    int shtwotype =1;

    public ShortcutTWOTitleAdapter(List<QuickReplyClassBean> quickReplyClassBeen, Context context,int shtwotype) {
        this.context = context;
        this.quickReplyClassBeen = quickReplyClassBeen;
        this.shtwotype = shtwotype;
    }

    /**
     * Only the list reference is replaced here; the owner must call notifyDataSetChanged
     * afterwards for the rows to redraw.
     */
    public void setQuickReplyClassBeen(List<QuickReplyClassBean> quickReplyClassBeen) {
        this.quickReplyClassBeen = quickReplyClassBeen;
    }

    @Override
    public int getCount() {
        return quickReplyClassBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return quickReplyClassBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored as the tag. Recycled rows get their holder back from that tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shortcut_two_title_adapter, null);
            vh.right_conten = (TextView) convertView.findViewById(R.id.right_conten);
            vh.two_conten_checkbox = (CheckBox) convertView.findViewById(R.id.two_conten_checkbox);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        QuickReplyClassBean quickReplyClassBean = quickReplyClassBeen.get(position);
        vh.right_conten.setText(quickReplyClassBean.getContent());

        // Only a checkOff of exactly 1 counts as checked; 0 or any other value unchecks. Setting
        // the state both ways also clears whatever a recycled row last showed.
        if(quickReplyClassBean.getCheckOff()==1){
            vh.two_conten_checkbox.setChecked(true);
        }else{
            vh.two_conten_checkbox.setChecked(false);
        }

        // A new listener is set on every bind, so a recycled checkbox acts on its current position
        // and not the one it was first built for.
        vh.two_conten_checkbox.setOnClickListener(new ConTenOnclick(position ,vh));

        return convertView;
    }

    private class ConTenOnclick implements View.OnClickListener{
        int position;
        ViewHolder vh;

        public ConTenOnclick(int position,ViewHolder vh){
            this.position = position;
            this.vh  =vh;
        }
        @Override
        public void onClick(View v) {
            QuickReplyClassBean quickReplyClassBean = quickReplyClassBeen.get(position);
            if(quickReplyClassBean.getCheckOff()==1){
                quickReplyClassBeen.get(position).setCheckOff(0);
            }else{
                quickReplyClassBeen.get(position).setCheckOff(1);
            }

            // The flip changes only the bean; the redraw through getView makes the checkbox match
            // it. For example, checkOff 1 becomes 0 and the row then shows unchecked.
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView right_conten;//右侧-内容
        CheckBox two_conten_checkbox;
        ImageView iv_left;
    }

}

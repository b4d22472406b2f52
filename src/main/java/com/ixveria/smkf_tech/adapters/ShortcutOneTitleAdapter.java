/*
 * Shows a one-column list of shortcut titles, one name per row. The left icon is hidden on every
 * row, the row background comes from the item's onoffcolor flag, and the text colour is fixed.
 * Rows are reused through a holder stored in the view tag.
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
import com.ixveria.smkf_tech.beans.ShortcutcContentList;

import java.util.ArrayList;
import java.util.List;

public class ShortcutOneTitleAdapter extends BaseAdapter {
    private List<ShortcutcContentList> shortcutTitleLists = new ArrayList<>();
    Context context;

    public ShortcutOneTitleAdapter (List<ShortcutcContentList> shortcutTitleLists, Context context) {
        this.context = context;
        this.shortcutTitleLists = shortcutTitleLists;
    }

    /**
     * Replaces only the backing list and does not call notifyDataSetChanged, so the list view
     * shows the new items after that is called or the view is redrawn.
     */
    public void setShortcutTitleLists (List<ShortcutcContentList> list) {
        this.shortcutTitleLists = list;
    }

    @Override
    public int getCount () {
        return shortcutTitleLists.size ();
    }

    @Override
    public Object getItem (int position) {
        return shortcutTitleLists.get (position);
    }

    @Override
    public long getItemId (int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView (final int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder ();
            view = LayoutInflater.from (context).inflate (R.layout.shortcut_one_title_adapter, null);
            vh.right_title = (TextView) view.findViewById (R.id.right_title);
            vh.iv_left = (ImageView) view.findViewById (R.id.iv_left);
            vh.right_layou_bg = (LinearLayout) view.findViewById (R.id.right_layou_bg);
            view.setTag (vh);
        } else {
            vh = (ViewHolder) view.getTag ();
        }

        // The icon is hidden on every bind, so a recycled row never shows it.
        vh.iv_left.setVisibility (View.GONE);
        ShortcutcContentList shortcutTitleList = shortcutTitleLists.get (position);
        vh.right_title.setText (shortcutTitleList.getName ());

        // A true flag uses the page background colour and a false flag uses the grey colour. Both
        // branches set a colour because a recycled row keeps its previous background.
        if (shortcutTitleList.isOnoffcolor ()) {
            vh.right_layou_bg.setBackgroundColor (context.getResources ().getColor (R.color.page_backgourd_color));
        } else {
            vh.right_layou_bg.setBackgroundColor (context.getResources ().getColor (R.color.textcolor_f3f3f3));// 灰色
        }
        vh.right_title.setTextColor (context.getResources ().getColor (R.color.driving_474747));

        return view;
    }

    class ViewHolder {
        ImageView iv_left;
        TextView right_title;
        LinearLayout right_layou_bg;
    }
}

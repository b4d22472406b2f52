/*
 * Adapter for one page of the emoji grid, showing cells from startIndex onward in EmojiManager's
 * display list. A page holds at most 28 cells, and its last cell, or the cell just past the final
 * emoji on a short page, is a delete key.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private int startIndex;

    public EmojiAdapter(Context mContext, int startIndex) {
        context = mContext;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // The remaining emojis plus one delete cell, capped at 28; for example, 30 emojis with
        // startIndex 27 gives min(4, 28) = 4 cells.
        return Math.min(EmojiManager.getDisplayCount() - startIndex + 1, 28);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return startIndex + position;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every cell and the recycled convertView is ignored.
        convertView = LayoutInflater.from(context).inflate(R.layout.nim_emoji_item, null);
        ImageView imgEmoji = (ImageView) convertView.findViewById(R.id.imgEmoji);

        int count = EmojiManager.getDisplayCount();

        int index = startIndex + position;
        // Position 27 is the last cell of a full page, so it is always delete; index == count is
        // the slot right after the final emoji.
        if (position == 27 || index == count) {
            imgEmoji.setBackgroundResource(R.drawable.nim_emoji_del);
        } else if (index < count) { // 普通表情
            imgEmoji.setBackgroundDrawable(EmojiManager.getDisplayDrawable(context, index));
        }

        return convertView;
    }
}

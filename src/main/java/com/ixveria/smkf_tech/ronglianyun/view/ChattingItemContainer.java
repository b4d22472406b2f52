package com.ixveria.smkf_tech.ronglianyun.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * The view of one chat row: the row layout (chatting_item_from / chatting_item_to) inflated into it.
 */
public class ChattingItemContainer extends LinearLayout {

    public ChattingItemContainer(LayoutInflater inflater, int layoutRes) {
        super(inflater.getContext());
        setOrientation(VERTICAL);
        inflater.inflate(layoutRes, this, true);
    }
}

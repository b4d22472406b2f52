/*
 * Contract for a chat list row type: buildChatView creates or reuses the row's view,
 * buildChattingBaseData fills it from a message, and getChatViewType gives the adapter's view-type
 * id.
 */
package com.ixveria.smkf_tech.ronglianyun.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingRow {

    public View buildChatView(LayoutInflater inflater, View convertView);

    public void buildChattingBaseData(Context context,BaseHolder holder, ECMessage msg, int position,String name, long peerId,int helpFlag);

    public int getChatViewType();
}

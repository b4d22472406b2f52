/*
 * Shows the one-to-one text chat with the service account and lets the user send plain text to it.
 * onCreate binds the list to an ArrayAdapter of EMMessage, and refresh() reloads the whole
 * conversation from EMChatManager into that adapter, then scrolls to the last row. The screen
 * listens for new and offline messages only between onResume and onPause. Every event or send
 * callback hops to the UI thread before calling refresh(). The static activityInstance points at
 * the live screen from onCreate until that same instance is destroyed.
 */
package com.ixveria.smkf_tech.HuanxinChat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.DensityUtil;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 在线咨询（环信客服聊天）。extra photoPath：自己的头像地址。
 */
public class ChatActivity extends FragmentActivity implements EMEventListener {

	/** 客服的环信账号 */
	private static final String SERVICE_ACCOUNT = "kefu";

	/** 当前打开的聊天界面（环信断开时由MainActivity关闭） */
	public static ChatActivity activityInstance = null;

	private ListView listView;
	private EditText input;
	private ArrayAdapter<EMMessage> adapter;
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_chat_activity);
		activityInstance = this;
		// May be null when the extra is missing; it is only used as the avatar image for the
		// user's own messages.
		photoPath = getIntent().getStringExtra("photoPath");
		listView = (ListView) findViewById(R.id.hx_chat_list);
		input = (EditText) findViewById(R.id.hx_chat_input);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.hx_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and dropped in onPause, so messages arriving while the screen is
		// hidden do not refresh it; the refresh() right after catches up on anything that arrived
		// meanwhile.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so an older instance being destroyed does not
		// clear a newer screen.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Adapter and list changes must run on the UI thread, so the reload is posted there
		// whatever thread delivers the event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	private void sendText() {
		// Leading and trailing blanks are trimmed, so input made only of spaces sends nothing and
		// leaves the text box as it is.
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// Cleared before the send completes; on failure the text is not put back, only a toast is
		// shown.
		input.setText("");
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, SERVICE_ACCOUNT), new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Reloads at once without waiting for the callback; onSuccess reloads once more.
		refresh();
	}

	/** 重新读取与客服的会话 */
	private void refresh() {
		// The adapter is rebuilt from scratch on each call rather than appended to, so repeated
		// refreshes do not repeat rows.
		adapter.clear();
		adapter.addAll(EMChatManager.getInstance().getConversation(SERVICE_ACCOUNT));
		// Scrolls to the newest message, the last item; an empty conversation gives index -1.
		listView.setSelection(adapter.getCount() - 1);
	}

	/** 一行：头像 + 文字，自己发的靠右（头像在右） */
	private class MessageAdapter extends ArrayAdapter<EMMessage> {

		/**
		 * Resource id 0 is passed because getView builds its rows in code and never inflates a
		 * layout.
		 */
		MessageAdapter() {
			super(ChatActivity.this, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows come back as the LinearLayout built below, with their avatar and text
			// views kept in the tag.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				int pad = DensityUtil.dip2px(getContext(), 8);
				row.setPadding(pad, pad, pad, pad);
				int size = DensityUtil.dip2px(getContext(), 40);
				ImageView avatar = new ImageView(getContext());
				avatar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				TextView text = new TextView(getContext());
				text.setPadding(pad, 0, pad, 0);
				// The two child views are stored in the tag rather than added here; they are
				// attached on every bind below.
				row.setTag(new View[] { avatar, text });
			}
			View[] holder = (View[]) row.getTag();
			ImageView avatar = (ImageView) holder[0];
			TextView text = (TextView) holder[1];
			EMMessage message = getItem(position);
			// Direction SEND means this user wrote the message.
			boolean mine = message.direct() == EMMessage.Direct.SEND;
			text.setText(message.getText());
			// Children are detached and re-added in the order for this message, because a recycled
			// row may last have shown a message from the other side.
			row.removeAllViews();
			if (mine) {
				row.setGravity(Gravity.END);
				row.addView(text);
				row.addView(avatar);
				// Own messages show the avatar from photoPath with the app's shared head-image
				// options; the other side's messages show the app icon.
				ImageLoader.getInstance().displayImage(photoPath, avatar, App.imageOptionsHead);
			} else {
				row.setGravity(Gravity.START);
				row.addView(avatar);
				row.addView(text);
				avatar.setImageResource(R.drawable.app_icon);
			}
			return row;
		}
	}
}

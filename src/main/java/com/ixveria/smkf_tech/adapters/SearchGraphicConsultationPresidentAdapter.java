/*
 * Binds a list of consultation beans to list rows, creating each row view once and then reusing it
 * through a holder kept in the view's tag. Each bind picks a display name and placeholder image by
 * whether the item has a group user list, sets a role title, and fills in the processed chat text
 * and a formatted time. The separator line is hidden on the last row only. getItem always returns
 * null and getItemId always returns 0, so rows read their data straight from the list by position.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.ConstansIntent;
import com.ixveria.smkf_tech.beans.GraphicConsultationPresidentBean;
import com.ixveria.smkf_tech.ronglianyun.utils.DateUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

public class SearchGraphicConsultationPresidentAdapter extends BaseAdapter {

	private List<GraphicConsultationPresidentBean> data;
	private Context context;

	public SearchGraphicConsultationPresidentAdapter(Context context, List<GraphicConsultationPresidentBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows instead of failing here.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly, so the list must not be null and must still hold this position
		// when the row is drawn.
		GraphicConsultationPresidentBean item = data.get(position);
		ViewHolder holder;
		// Only a missing recycled view causes a new row to be inflated and its holder built;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_view_list_consult_content, null);
			holder.civ = (RectangleImageView) convertView.findViewById(R.id.user_list_img);
			holder.tv_pre_dep = (TextView) convertView.findViewById(R.id.tv_pre_dep);
			holder.txvName = (TextView) convertView.findViewById(R.id.item_text_username);

			holder.txvContent = (TextView) convertView.findViewById(R.id.service_content);
			holder.txvTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			holder.icon_fragment_first_message = (TextView) convertView
					.findViewById(R.id.icon_fragment_first_message);
			holder.line = (TextView) convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = item.getUserPhotoPath();
		item.getNickName();
		String nickname = "";
		// An empty group user list means a one-to-one chat, shown with the user name and the
		// doctor placeholder. Otherwise the group name is used, or the raw group user list when
		// the name is empty, with the group placeholder.
		if (TextUtils.isEmpty(item.getGroupUserList())) {
			nickname = item.getUserName();
			ImageLoader.getInstance().displayImage(url, holder.civ,
					getDisplayImageOptions(R.drawable.doctor_icon));
		} else {
			if (TextUtils.isEmpty(item.getGroupName())) {
				nickname = item.getGroupUserList();
			} else {
				nickname = item.getGroupName();
			}
			ImageLoader.getInstance().displayImage(url, holder.civ,
					getDisplayImageOptions(R.drawable.discussion_group_pic));
		}
		holder.txvName.setText(nickname);

		// The title is cleared first because a recycled row may still show the title from the item
		// it held before.
		holder.tv_pre_dep.setText("");
		if (!StringUtil.isEmpty(item.getRoleId() + "")) {
			// Only role ids 1 and 2 set a title here; any other value leaves the title empty.
			if (item.getRoleId() == 1) {
				holder.tv_pre_dep.setText("医院经营部主任");
			} else if (item.getRoleId() == 2) {
				holder.tv_pre_dep.setText("医院院长");
			}
		}

		// Only the final position hides the separator. For example, with 3 items, position 2 hides
		// it and positions 0 and 1 show it; both branches are needed because recycled rows keep
		// their old visibility.
		if (position == data.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// The message icon is hidden on every bind, so no row in this list ever shows it.
		holder.icon_fragment_first_message.setVisibility(View.GONE);
		holder.txvContent.setText(ConstansIntent.DisposeString(item.getChatContent()));

		// The formatted date is trimmed before display; style 5 is passed through to DateUtil
		// unchanged.
		holder.txvTime.setText(DateUtil.getDateString(item.getCreatedTime(), 5).trim());
		return convertView;
	}

	/**
	 * Uses the same drawable for the loading, empty-URI and failure states, so a row shows its
	 * placeholder until a real image arrives. Images are cached in memory and on disk. A new
	 * options object is built on every call.
	 */
	public DisplayImageOptions getDisplayImageOptions(int drawableId) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(drawableId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(drawableId)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(drawableId) // 设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.build();
		return options;
	}

	class ViewHolder {
		public RectangleImageView civ;
		public TextView txvName, tv_pre_dep, txvContent, txvTime, icon_fragment_first_message;
		private TextView line;
	}
}

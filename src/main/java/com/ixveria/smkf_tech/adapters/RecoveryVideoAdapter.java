/*
 * Binds health video entries to recycled list rows showing a thumbnail, the video name, a price
 * block for paid videos only and a browse count followed by 次. A missing photo path falls back to
 * the vedio_pic drawable.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HealthAllListBaseBean;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class RecoveryVideoAdapter extends BaseAdapter {

	private Context context;
	private List<HealthAllListBaseBean> data;

	public RecoveryVideoAdapter(Context context,
			List<HealthAllListBaseBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; otherwise each position indexes the list directly.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers read entries from the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recovery_video, null);
			holder.iv_health_class_all_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
			holder.tv_health_class_all_subtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
			holder.price_laout_lef_two = (LinearLayout) convertView.findViewById(R.id.price_laout_lef_two);
			holder.browse_num_text =(TextView)convertView.findViewById(R.id.browse_num_text);
			holder.price_laout_lef =(LinearLayout)convertView.findViewById(R.id.price_laout_lef);
			holder.price_text_left =(TextView)convertView.findViewById(R.id.price_text_left);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = data.get(position).getPhotoPath();
		// The thumbnail is set on both branches, so a recycled row never keeps the previous
		// video's image.
		if (!StringUtil.isEmpty(url)) {
			ImageUILUtils.displayImage(url,holder.iv_health_class_all_left);
		} else {
			holder.iv_health_class_all_left.setImageResource(R.drawable.vedio_pic);
		}
		holder.tv_health_class_all_subtitle_left.setText(data.get(position).getVideoName());
		// Only FeeFlag 1 shows the price block with its price; any other value hides it entirely.
		if(data.get(position).getFeeFlag() == 1){
			holder.price_laout_lef.setVisibility(View.VISIBLE);
			holder.price_text_left.setText(data.get(position).getPrice()+"");
		}else{
			holder.price_laout_lef.setVisibility(View.GONE);
		}
		// The browse count is shown as a number followed by 次.
		holder.browse_num_text.setText(data.get(position).getBrowseNum()+"次");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_health_class_all_left;
		TextView tv_health_class_all_subtitle_left;
		LinearLayout price_laout_lef_two;
		TextView browse_num_text;
		LinearLayout price_laout_lef;
		TextView price_text_left;
	}
}

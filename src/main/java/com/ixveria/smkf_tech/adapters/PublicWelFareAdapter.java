/*
 * Renders a public-welfare order list that mixes three row kinds, chosen by each bean's type
 * field. Type 1 is a header view, type 2 is an "no matching orders" placeholder, and any other
 * type is an order row with a select button. The ServeiceId and CountId values stored by setLay
 * choose the placeholder text. Tapping an order's button passes its Id to the
 * PublicWelfareActivity's fragment.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.beans.PublicWelfareBean;
import com.ixveria.smkf_tech.fragments.myBenefitFund.PublicWelfareHeadView;
import com.ixveria.smkf_tech.utils.DateTimeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PublicWelFareAdapter extends BaseAdapter {

	private Activity activity;
	private List<PublicWelfareBean> data;
	/**
	 * Range filter values stored by setLay; both zero selects the no-service-range message, any
	 * other combination the re-filter message.
	 */
	private int CountId, ServeiceId;
	private Context context;

	public PublicWelFareAdapter(Activity activity,
			List<PublicWelfareBean> data) {
		this.activity = activity;
		this.context = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;

	}

	@Override
	public int getItemViewType(int position) {
		// The bean's type doubles as the view type, so a recycled convertView is handed only to a
		// row of the same kind. Its holder then has the fields that kind needs.
		return data.get(position).type;
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so row data has to be read from the list directly.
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
			// The holder is filled only with the views of the chosen kind; the other fields stay
			// null.
			if (data.get(position).type == 1) {
				holder.view = new PublicWelfareHeadView(activity);
				convertView = holder.view.getView();

			} else if (data.get(position).type == 2) {
				convertView = View
						.inflate(context, R.layout.item_public_welfare_null, null);
				holder.null_text=(TextView) convertView.findViewById(R.id.null_text);
			} else {
				convertView = View
						.inflate(context, R.layout.item_public_welfare, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				holder.identification_img =(ImageView)convertView.findViewById(R.id.identification_img);

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.get(position).type == 1) {
			// The header is refreshed from the bean's headType and IsSelect on every bind.
			holder.view.setHeadType(data.get(position).headType,data.get(position).IsSelect);
		} else if (data.get(position).type == 2) {
			// An empty listener makes the placeholder row take taps without reacting to them.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			if(ServeiceId == 0 && CountId == 0){
				holder.null_text.setText("本次活动中没有符合您服务范围的订单哦~\n下次再来看看");
			}else{
			holder.null_text.setText("没有符合你筛选范围内的订单哦~\n请重新选择范围");
			}
		} else {
			// IsSelect 0 shows the identification image, and the button becomes INVISIBLE, so it
			// still holds its space; any other value shows the button instead.
			if(data.get(position).IsSelect == 0){
				holder.identification_img.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.INVISIBLE);
			}else{
				holder.identification_img.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
			}
			holder.item_name.setText(data.get(position).ItemName);
			holder.money.setText(data.get(position).ServPrice);
			holder.name.setText(data.get(position).HelpTargName);
			// Sex 1 shows 男; every other value, including 0, shows 女.
			if(data.get(position).Sex == 1){
				holder.sex.setText("男");
			}else{
				holder.sex.setText("女");
			}
			
			holder.address.setText(data.get(position).DetAddress);
			// The thresholds follow the same rules as the pharmacy list: up to 1000 as metres,
			// then a two-decimal km value, and from 10000 a whole-number km value.
			if((int) data.get(position).Distances > 1000)
			{
				if((int) data.get(position).Distances >= 10000)
				{
					double c = data.get(position).Distances / 1000;
					DecimalFormat df = new DecimalFormat("#");
					String d = df.format(c);
					holder.distance.setText("距您 " + d + "km");
				}
				else 
				{
					double c = data.get(position).Distances / 1000;
					DecimalFormat df = new DecimalFormat("#.##");
					String d = df.format(c);
					holder.distance.setText("距您 " + d + "km");
				}
				
			}else 
			{
				holder.distance.setText("距您 " + (int) data.get(position).Distances + "m");
			}
			
			// ArriveTime is formatted as year, month and day in Chinese, followed by hour and
			// minute.
			holder.time.setText(DateTimeUtil.format2String2(
					data.get(position).ArriveTime, "yyyy年MM月dd日  HH:mm"));

			holder.btn.setOnClickListener(new MyOnclick(position));

		}

		return convertView;
	}

	/**
	 * The activity passed to the constructor must be a PublicWelfareActivity, or onClick throws
	 * ClassCastException.
	 */
	class MyOnclick implements View.OnClickListener {
		private int position;

		public MyOnclick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			((PublicWelfareActivity) activity).getFragment()
					.SelectHelpOrder(data.get(position).Id);
		}

	}

	class ViewHolder {
		PublicWelfareHeadView view;
		TextView item_name;
		TextView money;
		TextView name;
		TextView sex;
		TextView address;
		TextView distance;
		TextView time;
		Button btn;
		TextView null_text;
		ImageView identification_img;
	}

	/**
	 * Only stores the values; the placeholder text changes on the next getView, so callers must
	 * refresh the list themselves.
	 */
	public void setLay(int ServeiceId, int CountId) {
		this.ServeiceId = ServeiceId;
		this.CountId = CountId;
	}

}

/*
 * Lists DepartmentBean names and styles each row by the bean's getOffintboo code. The list and
 * DepartmentPo can each be replaced through a setter. DepartmentPo matters only when the list is
 * null: it then serves as the row count, and getView returns those rows without filling them.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DepartmentBean;

import java.util.List;

public class DepartmentListAdapter extends BaseAdapter {
	Context context;
	List<DepartmentBean> DepartmentList;
	int DepartmentPo = 0;
	private int HospType = 0;

	public DepartmentListAdapter(List<DepartmentBean> DepartmentList,
			Context context, int HospType) {
		super();
		this.context = context;
		this.DepartmentList = DepartmentList;
		this.HospType = HospType;

	}

	public void setDepartmentList(List<DepartmentBean> departmentList) {
		DepartmentList = departmentList;
	}

	public void setDepartmentPo(int departmentPo) {
		DepartmentPo = departmentPo;
	}

	@Override
	public int getCount() {

		// With a null list the count falls back to DepartmentPo. For example, setDepartmentPo(3)
		// gives three rows that getView leaves blank because its list check fails.
		return DepartmentList != null ? DepartmentList.size() : DepartmentPo;
	}

	@Override
	public Object getItem(int position) {

		return DepartmentList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This local context, taken from the parent, hides the field for the rest of the method.
		final Context context = parent.getContext();
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.department_list_adapter_layout, parent, false);
			holder = new ViewHolder();
			holder.department_list_adapter_text = (TextView) convertView
					.findViewById(R.id.department_list_adapter_text);
			holder.department_list_layout = (LinearLayout) convertView
					.findViewById(R.id.department_list_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (DepartmentList != null && DepartmentList.size() > 0) {
			DepartmentBean departmentBean = DepartmentList.get(position);

			// Code 0 uses the textcolor_e7e7e7 background with textcolor_4C4C4C text. Codes 1 and
			// 3 look the same. Code 2 uses the unselected background with the title text color.
			// Other codes keep a recycled row's previous colors.
			switch (departmentBean.getOffintboo()) {
			case 0:
				holder.department_list_layout.setBackgroundColor(context
						.getResources().getColor(R.color.textcolor_e7e7e7));
				holder.department_list_adapter_text.setTextColor(context
						.getResources().getColor(R.color.textcolor_4C4C4C));
				break;
			case 1:
				holder.department_list_layout.setBackgroundColor(context
						.getResources().getColor(
								R.color.store_item_bg_unselect));
				holder.department_list_adapter_text.setTextColor(context
						.getResources()
						.getColor(R.color.textcolor_0096ff));

				break;
			case 2:
				holder.department_list_layout.setBackgroundColor(context
						.getResources().getColor(
								R.color.store_item_bg_unselect));
				holder.department_list_adapter_text.setTextColor(context
						.getResources().getColor(
								R.color.text_alter_user_title_color));
				break;
			case 3:
				holder.department_list_layout.setBackgroundColor(context
						.getResources().getColor(
								R.color.store_item_bg_unselect));
				holder.department_list_adapter_text.setTextColor(context
						.getResources()
						.getColor(R.color.textcolor_0096ff));
				break;
			}
			holder.department_list_adapter_text.setText(departmentBean.getDepName());

		}
		return convertView;
	}

	public class ViewHolder {
		public TextView department_list_adapter_text;
		LinearLayout department_list_layout;
	}
}

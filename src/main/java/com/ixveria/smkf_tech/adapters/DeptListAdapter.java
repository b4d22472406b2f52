/*
 * Shows HospitaDeptBean department names in single-TextView rows, and the list can be swapped
 * through setPostListBeans. getCount and getItem read the list directly, so a null list throws.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HospitaDeptBean;

import java.util.List;

public class DeptListAdapter extends BaseAdapter {
	Context context;
	List<HospitaDeptBean> postListBeans;

	public DeptListAdapter(List<HospitaDeptBean> postListBeans,Context context) {
		super();
		this.postListBeans=postListBeans;
		this.context=context;
	}
	public void setPostListBeans(List<HospitaDeptBean> postListBeans) {
		this.postListBeans = postListBeans;
	}
	@Override
	public int getCount() {

		return postListBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return postListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Context context = parent.getContext();
		getItemViewType(position);
		ViewHolder vh;
		// A recycled view is reused only if its tag is this ViewHolder; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			// Inflated with no parent, so a row never takes its layout params from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.hospita_listadapter, null);
			vh.profe_eet_four = (TextView) convertView.findViewById(R.id.profe_eet_four);
			convertView.setTag(vh);
		}
		// Only the department name is bound; the other bean fields are not shown.
		HospitaDeptBean item=postListBeans.get(position);
		vh.profe_eet_four.setText(item.getDepName());
		return convertView;
	}

	class ViewHolder {
		TextView profe_eet_four;
	}
}

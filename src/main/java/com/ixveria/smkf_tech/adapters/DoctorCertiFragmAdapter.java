/*
 * Lists certificate images, one row per path string in CerPathList. Each bound row has its image
 * loaded by Universal Image Loader into a recycled ImageView.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;

import java.util.ArrayList;

public class DoctorCertiFragmAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<String> CerPathList;
	public DoctorCertiFragmAdapter(Context context,ArrayList<String> CerPathList) {
		mContext=context;
		this.CerPathList=CerPathList;
	}

	@Override
	public int getCount() {
		return CerPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return CerPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, since paths have no id of their own.
		return position;
	}
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHold viewHold=null;
	  if (convertView==null) {
		  convertView=LayoutInflater.from(mContext).inflate(R.layout.doctor_certifi_list_item_layout, null);
		  viewHold=new ViewHold();
		
		  viewHold.certifi_img_item=(ImageView) convertView.findViewById(R.id.certifi_img_item);
		  
		  convertView.setTag(viewHold);
	  }else {
		  viewHold=(ViewHold) convertView.getTag();
	}
	 // The image is requested on every bind, including reused views, so the loader retargets the
	 // recycled ImageView to the current path.
	 ImageLoader.getInstance().displayImage(CerPathList.get(position), viewHold.certifi_img_item);
	
	   return convertView;
	    }
		class ViewHold {
			ImageView certifi_img_item;
		}

}

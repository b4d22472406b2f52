/*
 * Lists doctors. Each row is reset and then filled from its DoctorBean, with the photo loaded by
 * Universal Image Loader and online status shown through overlay icons. When setEditStatus(1) has
 * been called, each row shows a delete icon that calls deleteCol. deleteCol sends the doctor id
 * together with the adapter's CollId to ApiService.deleteCollection. On Meta Status 0 it drops the
 * matching doctor from the list and refreshes.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.DoctorBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListAdapter extends BaseAdapter {
	
	List<DoctorBean> mchieseMListData;
	Context context;
	  /**
	   * Value 1 shows the delete icon on each row; any other value hides it. Changing it needs a
	   * refresh before the rows update.
	   */
	  private int editType=0;
	  /**
	   * Sent with every delete request; it stays 0 until setCollId is called.
	   */
	  private int CollId=0;
	public DoctorListAdapter(Context context,List<DoctorBean> mchieseMListData){
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}
	  public void setMchieseMListData(List<DoctorBean> mchieseMListData){
		  this.mchieseMListData=mchieseMListData;
	  }
	@Override
	public int getCount() {
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	Bitmap bitmap;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(null == convertView){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_list_doctor, null);
			holder.doctor_list_img = (RectangleImageView)convertView.findViewById(R.id.doctor_list_img);
			holder.doctor_list_fr=(RectangleImageView)convertView.findViewById(R.id.doctor_list_fr);
			holder.offline_icon=(ImageView) convertView.findViewById(R.id.offline_icon);
			holder.delete_collet=(ImageView) convertView.findViewById(R.id.delete_collet);
			holder.item_text_docname = (TextView)convertView.findViewById(R.id.item_text_docname);
			holder.tv_doc_dep = (TextView)convertView.findViewById(R.id.tv_doc_dep);
			holder.tv_doc_post = (TextView)convertView.findViewById(R.id.tv_doc_post);
			holder.doc_hos_name = (TextView)convertView.findViewById(R.id.doc_hos_name);
			holder.service_content=(TextView)convertView.findViewById(R.id.service_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Recycled rows are cleared to the placeholder and empty text first, so the previous
		// doctor's data never shows through a missing field.
		holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
		
		holder.item_text_docname.setText("");
		holder.tv_doc_dep.setText("");
		holder.tv_doc_post.setText("");
		holder.doc_hos_name.setText("");
		holder.service_content.setText("");
        final DoctorBean doctor = mchieseMListData.get(position);
	    
        if(editType==1){
		 	  holder.delete_collet.setVisibility(View.VISIBLE);
		 	  // The listener captures this row's doctor and position, but deleteCol removes by
		 	  // doctor id, not by position.
		 	  holder.delete_collet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteCol(doctor.getId(),position);
				}
			});
		  }else{
			  holder.delete_collet.setVisibility(View.GONE);
		  }

		if(!StringUtil.isEmpty(doctor.getPhotoPath())){
			
			ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), holder.doctor_list_img);  
		}else{
			// Without a photo path, any pending load for this recycled view is cancelled, so an
			// earlier doctor's photo cannot arrive late. The placeholder set above stays.
			ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
		}
		
		// Online status 1 hides both the frame overlay and the offline icon; any other value shows
		// both.
		if(doctor.getOnlineStatus()==1){
			holder.doctor_list_fr.setVisibility(View.GONE);
			holder.offline_icon.setVisibility(View.GONE);
		}else{
			holder.doctor_list_fr.setVisibility(View.VISIBLE);
			holder.offline_icon.setVisibility(View.VISIBLE);
		}
		holder.item_text_docname.setText(doctor.getDoctName());
		holder.tv_doc_dep.setText(doctor.getDepName());
		// An empty post name hides the view rather than leaving an empty gap.
		if(StringUtil.isEmpty(doctor.getPostName())){
			holder.tv_doc_post.setVisibility(View.GONE);
		}else{
			holder.tv_doc_post.setVisibility(View.VISIBLE);
			holder.tv_doc_post.setText(doctor.getPostName());
		}
		holder.doc_hos_name.setText(doctor.getHospName());
		holder.service_content.setText(doctor.getExp());
		
		
		return convertView;
	}

	public class Holder{
		RectangleImageView doctor_list_img;
		RectangleImageView doctor_list_fr;
		ImageView offline_icon;
		TextView item_text_docname,tv_doc_dep,tv_doc_post,service_content,doc_hos_name;
		ImageView delete_collet;
	}
	  public void setEditStatus(int type){
		  editType=type;
	  }
	  public void setCollId(int id){
		  CollId=id;
	  }
	  /**
	   * On Meta Status 0, removes the row with that doctor id and refreshes. The server message is toasted
	   * on both success and failure.
	   */
	  public void deleteCol(final int id,final int position){
			// getInstance is called for its effect before the static service field is read; its
			// return value is dropped.
			ApiService.getInstance();
			// The request carries the login header built from the current user, the doctor id and
			// CollId.
			ApiService.service.deleteCollection(HeaderUtil.getHeader(context,App.getInstance().getLoginUser()), id, CollId, new ApiResponHandler(){

				@Override
				public void onData(JSONObject response) throws JSONException {
					// A reply without Meta, Message or Status throws JSONException from onData.
					JSONObject meta=response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					 int status = meta.getInt("Status");
					 if(status==0){
						 ToastUtils.showToastShort(context, msg);
				           // Only the first entry with this id is removed; the loop breaks after
				           // it.
				           for(int i=0;i<mchieseMListData.size();i++){
				        	   if(mchieseMListData.get(i).getId()==id){
				        		   mchieseMListData.remove(i);
				        		   break;
				        	   }
				           }
				           notifyDataSetChanged();
				        }else{
				              ToastUtils.showToastShort(context, msg);
				        } 
				}
				
				 @Override
		            public void onStart() {
		                super.onStart();
		               
		            }

		            @Override
		            public void onFinish() {
		                super.onFinish();
		            }    
		            @Override
		            public void onFailure(int statusCode, Header[] headers, String responseString,  Throwable throwable) {
		                super.onFailure(statusCode, headers, responseString, throwable);
		            }
				
			});
	}

}

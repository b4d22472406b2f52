/*
 * Renders a patient's medical file as a list of dated groups, where each row shows a date heading
 * and a vertical stack of record views inflated from a second layout. The file bean supplies a
 * list of timestamps, and the timestamp at a row's position is the key into a map from timestamp
 * to that day's records. Each record's detail code picks the one section that is shown: text,
 * audio, up to three photos, up to three videos, or a consultation or doctor-advice card. Tap
 * listeners built during getView open detail fragments through MedicalFileDetailActivity, start a
 * chat, or play audio. Audio playback shares the currentPlayer and currentEvh fields so that only
 * one clip plays at a time.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MedicalFileDetailActivity;
import com.ixveria.smkf_tech.beans.DetailMedicalRecordListBean;
import com.ixveria.smkf_tech.beans.MedicalFileDetailBean;
import com.ixveria.smkf_tech.fragments.healthrecord.DoctorAdviceDetailFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.ItemPhotoDetailsFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.ItemVideoDetailsFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.MedicalFileDetailFragment;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.ronglianyun.view.CCPAnimImageView;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.MyMediaPlayer;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity passed in is cast to MedicalFileDetailActivity by the photo, video and advice
 * listeners, so this adapter works only inside that activity.
 */
public class MedicalFileDetailAdapters extends BaseAdapter {
	private Fragment fragment; 
	private Dialog dialog;
	private Bitmap bitmap;
	private int width;
	private FragmentActivity activity;
	private MedicalFileDetailFragment medicalFileDetailFragment;
	/**
	 * The player of the clip now playing, or null when none is playing; it is shared by every
	 * MyVoiceListener in the list.
	 */
	private MyMediaPlayer currentPlayer;
	/**
	 * The views of the record whose clip last started; it is set together with currentPlayer and
	 * used to stop that record's animation when another clip starts.
	 */
	private EvaviewHolder currentEvh;
	public void setMedicalFileDetailFragment(
			MedicalFileDetailFragment medicalFileDetailFragment) {
		this.medicalFileDetailFragment = medicalFileDetailFragment;
	}

	/**
	 * Only replaces the bean; the list redraws once notifyDataSetChanged is called on this
	 * adapter, which this setter does not do.
	 */
	public void setDetaildatas(MedicalFileDetailBean detaildatas) {
		this.detaildatas = detaildatas;
	}

	public MedicalFileDetailAdapters(MedicalFileDetailBean detaildatas,
			int width, FragmentActivity activity, Fragment fragment) {
		super();
		this.detaildatas = detaildatas;
		this.width = width;
		this.fragment = fragment;
		this.activity = activity;
	}

	/**
	 * Holds the timestamp-to-records map and the timestamp list; the row at position n shows the
	 * records stored under the n-th timestamp.
	 */
	private MedicalFileDetailBean detaildatas;

	@Override
	public int getCount() {
		// A null bean or a null map gives zero rows, so getView is never asked for a row when
		// there is no data.
		if (detaildatas != null) {
			if (detaildatas.getMedicalRecordList() != null) {
				return detaildatas.getMedicalRecordList().size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return detaildatas.getMedicalRecordList();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		Context context = parent.getContext();
		// The holder is created only when a row is first inflated; recycled rows get it back from
		// the tag instead of searching the views again.
		if (convertView == null) {
			vh = new ViewHolder();
			// With a null root the layout's own layout_ parameters are not applied; the ListView
			// assigns default parameters when it adds the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_medice_file_deta_adapter, null);
			vh.medical_detail_item_view = (LinearLayout) convertView
					.findViewById(R.id.medical_detail_item_view);
			vh.medical_detail_item_name = (TextView) convertView
					.findViewById(R.id.medical_detail_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (detaildatas != null) {
			LinkedHashMap<Long, List<DetailMedicalRecordListBean>> MedicalRecordList = detaildatas
					.getMedicalRecordList();
			if (MedicalRecordList != null) {
				// The row's timestamp is the map key, e.g. position 0 reads the first timestamp in
				// the list and shows the records of that day.
				List<DetailMedicalRecordListBean> beanlist = MedicalRecordList
						.get(detaildatas.getDatetime().get(position));
				// The same timestamp is formatted with a year-month-day pattern that uses Chinese
				// unit characters, for the row heading.
				String DiagDate = DateTimeUtil.format2String2(detaildatas
						.getDatetime().get(position), "yyyy年MM月dd日");
				vh.medical_detail_item_name.setText(DiagDate);
				// A recycled row still holds the record views of the day it showed before; without
				// clearing them the old records would stay above the new ones.
				vh.medical_detail_item_view.removeAllViews();
				if (beanlist.size() > 0) {
					for (int i = 0; i < beanlist.size(); i++) {
						// A fresh record view is inflated for every record, and the vh fields
						// below are pointed at it, so vh only refers to the record being filled at
						// that moment.
						EvaviewHolder Evh = new EvaviewHolder();
						View Evaview = LayoutInflater
								.from(context)
								.inflate(R.layout.item_add_health_record_adapter, null, false);
						vh.add_disease_description = (LinearLayout) Evaview
								.findViewById(R.id.add_disease_description);
						vh.add_video_pic_description = (LinearLayout) Evaview
								.findViewById(R.id.add_video_pic_description);
						vh.add_video_description = (LinearLayout) Evaview.findViewById(R.id.add_video_description);
						vh.add_img_lay_line = (LinearLayout) Evaview.findViewById(R.id.add_img_lay_line);
						vh.img_sort_layou_one = (LinearLayout) Evaview.findViewById(R.id.img_sort_layou_one);
						vh.img_sort_layou_two = (LinearLayout) Evaview.findViewById(R.id.img_sort_layou_two);
						vh.img_sort_layou_three = (LinearLayout) Evaview.findViewById(R.id.img_sort_layou_three);

						vh.add_voice_description = (LinearLayout) Evaview
								.findViewById(R.id.add_voice_description);
						vh.add_img_one_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_img_one_relay);
						vh.add_img_two_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_img_two_relay);
						vh.add_img_three_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_img_three_relay);
						vh.add_video_one = (ImageView) Evaview
								.findViewById(R.id.add_video_one);
						vh.add_video_two = (ImageView) Evaview
								.findViewById(R.id.add_video_two);
						vh.add_video_three = (ImageView) Evaview
								.findViewById(R.id.add_video_three);
						vh.add_img_one = (ImageView) Evaview
								.findViewById(R.id.add_img_one);
						vh.add_img_two = (ImageView) Evaview
								.findViewById(R.id.add_img_two);
						vh.add_img_three = (ImageView) Evaview
								.findViewById(R.id.add_img_three);
						vh.add_statement_text = (TextView) Evaview
								.findViewById(R.id.add_statement_text);
						vh.voice_play_time = (TextView) Evaview
								.findViewById(R.id.voice_play_time);
						vh.img_sort_text_one = (TextView) Evaview
								.findViewById(R.id.img_sort_text_one);
						vh.img_sort_text_two = (TextView) Evaview
								.findViewById(R.id.img_sort_text_two);
						vh.img_sort_text_three = (TextView) Evaview
								.findViewById(R.id.img_sort_text_three);
						vh.add_video_one_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_video_one_relay);
						vh.add_video_two_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_video_two_relay);
						vh.add_video_three_relay = (RelativeLayout) Evaview
								.findViewById(R.id.add_video_three_relay);
						vh.delete_button_one_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_button_one_lay);
						vh.delete_button_two_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_button_two_lay);
						vh.delete_button_three_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_button_three_lay);
						vh.delete_video_one_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_video_one_lay);
						vh.delete_video_two_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_video_two_lay);
						vh.delete_video_three_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_video_three_lay);
						// The delete and voice views go into the per-record Evh, because the voice
						// listener must keep pointing at this record's views after vh moves on to
						// the next record.
						Evh.delete_statement_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_statement_lay);
						Evh.delete_voice_lay = (LinearLayout) Evaview
								.findViewById(R.id.delete_voice_lay);
						Evh.chatting_voice_play_content = (FrameLayout) Evaview
								.findViewById(R.id.chatting_voice_play_content);
						Evh.voiceAnim = (CCPAnimImageView) Evaview
								.findViewById(R.id.chatting_voice_anim);
						Evh.chatting_voice_play_anim_tv = (TextView) Evaview
								.findViewById(R.id.chatting_voice_play_anim_tv);
						vh.add_doctor_record_lay = (LinearLayout) Evaview
								.findViewById(R.id.add_doctor_record_lay);

						vh.add_doctor_consultation_text = (TextView) Evaview
								.findViewById(R.id.add_doctor_consultation_text);

						vh.add_doctor_pic_img = (RectangleImageView) Evaview
								.findViewById(R.id.add_doctor_pic_img);
						vh.add_doctor_consultation_img = (ImageView) Evaview
								.findViewById(R.id.add_doctor_consultation_img);
						vh.add_doctor_name_text = (TextView) Evaview
								.findViewById(R.id.add_doctor_name_text);
						vh.add_doctor_post_text = (TextView) Evaview
								.findViewById(R.id.add_doctor_post_text);
						vh.add_doctor_hosp_text = (TextView) Evaview
								.findViewById(R.id.add_doctor_hosp_text);
						vh.add_doctor_dept_text = (TextView) Evaview
								.findViewById(R.id.add_doctor_dept_text);
						// Photo and video slots are hidden with INVISIBLE so they keep their
						// space, while the whole sections use GONE so they take none; the switch
						// below then shows only the section for this record.
						vh.add_img_one_relay.setVisibility(View.INVISIBLE);
						vh.add_img_two_relay.setVisibility(View.INVISIBLE);
						vh.add_img_three_relay.setVisibility(View.INVISIBLE);
						vh.add_video_one_relay.setVisibility(View.INVISIBLE);
						vh.add_video_two_relay.setVisibility(View.INVISIBLE);
						vh.add_video_three_relay.setVisibility(View.INVISIBLE);
						vh.add_disease_description.setVisibility(View.GONE);
						vh.add_video_pic_description.setVisibility(View.GONE);
						vh.add_video_description.setVisibility(View.GONE);
						vh.add_voice_description.setVisibility(View.GONE);
						Evh.delete_voice_lay.setVisibility(View.GONE);
						Evh.delete_statement_lay.setVisibility(View.GONE);
						vh.add_doctor_record_lay.setVisibility(View.GONE);
						final DetailMedicalRecordListBean bean = beanlist.get(i);
						// Detail codes: 1 text, 2 audio, 3 photos, 4 videos, 5 consultation, 6
						// doctor advice. Any other code leaves every section hidden, but the empty
						// record view is still added.
						switch (bean.getDetCd()) {
						case 1:
							vh.add_disease_description.setVisibility(View.VISIBLE);
							vh.add_statement_text.setText(bean.getDissDesc());
							break;
						case 2:
							vh.add_voice_description.setVisibility(View.VISIBLE);
							final String voicepath = bean.getAudioPath();
							// The duration gets a double-quote mark as a seconds sign, e.g. a
							// duration of 12 is shown as 12".
							vh.voice_play_time.setText(bean.getAudioDura() + "\"");
							// The listener captures this record's path and Evh, so a tap animates
							// the tapped record even after later records have reassigned vh.
							Evh.chatting_voice_play_content.setOnClickListener(new MyVoiceListener(voicepath,Evh));
							break;
						case 3:
							vh.add_video_pic_description.setVisibility(View.VISIBLE);
							List<DetailMedicalRecordListBean> abean = bean
									.getPhotoBean();
							// Only indexes 0 to 2 have a case, so at most three photos appear, and
							// any further photos in the list are passed over.
							for (int k = 0; k < abean.size(); k++) {
								DetailMedicalRecordListBean abenben = abean.get(k);
								switch (k) {
								case 0:
									vh.add_img_one_relay
											.setVisibility(View.VISIBLE);
									ImageUILUtils.displayImage(abenben
											.getPhotoPath(), vh.add_img_one);
									// The label is set only for a nonempty photo code; otherwise
									// it keeps the text from the freshly inflated layout.
									if (!StringUtil.isEmpty(abenben
											.getPhotoCd())) {
										vh.img_sort_text_one.setText(abenben
												.getPhotoCd());
									}
									// The listener gets the row position, the file id, the photo
									// bean, the activity and the photo's slot index k, and all of
									// them are forwarded to the photo fragment.
									vh.add_img_one.setOnClickListener(new PhotoDEListener(position,detaildatas.getId(),abenben,activity,k));

									break;
								case 1:
									vh.add_img_two_relay
											.setVisibility(View.VISIBLE);
									ImageUILUtils.displayImage(abenben
											.getPhotoPath(), vh.add_img_two);
									if (!StringUtil.isEmpty(abenben
											.getPhotoCd())) {
										vh.img_sort_text_two.setText(abenben
												.getPhotoCd());
									}
									vh.add_img_two.setOnClickListener(new PhotoDEListener(position,detaildatas.getId(),abenben,activity,k));

									break;
								case 2:
									vh.add_img_three_relay
											.setVisibility(View.VISIBLE);
									ImageUILUtils.displayImage(abenben
											.getPhotoPath(), vh.add_img_three);
									if (!StringUtil.isEmpty(abenben
											.getPhotoCd())) {
										vh.img_sort_text_three.setText(abenben
												.getPhotoCd());
									}
									vh.add_img_three.setOnClickListener(new PhotoDEListener(position,detaildatas.getId(),abenben,activity,k));
									break;
								}
							}
							break;
						case 4:
							vh.add_video_description.setVisibility(View.VISIBLE);
							List<DetailMedicalRecordListBean> videobean = bean
									.getVideoBean();
							for (int n = 0; n < videobean.size(); n++) {
								DetailMedicalRecordListBean videobenben = videobean
										.get(n);
								switch (n) {
								case 0:
									vh.add_video_one_relay
											.setVisibility(View.VISIBLE);
									// The thumbnail loads only when a thumbnail path exists;
									// otherwise the slot shows the layout's default image but
									// still responds to taps.
									if (!StringUtil.isEmpty(videobenben
											.getVideoPhotoPath())) {
										ImageUILUtils
												.displayImage(
														videobenben
																.getVideoPhotoPath(),
														vh.add_video_one);
									}
									// As with photos, the listener receives the row position, the
									// file id and the video bean; its last argument here is the
									// record's index i within the day.
									vh.add_video_one.setOnClickListener(new VoidDEListener(position,detaildatas.getId(),videobenben,activity,i));
									break;
								case 1:
									vh.add_video_two_relay
											.setVisibility(View.VISIBLE);
									if (!StringUtil.isEmpty(videobenben
											.getVideoPhotoPath())) {
										ImageUILUtils
												.displayImage(
														videobenben
																.getVideoPhotoPath(),
														vh.add_video_two);
									}
									vh.add_video_two.setOnClickListener(new VoidDEListener(position,detaildatas.getId(),videobenben,activity,i));
									break;
								case 2:
									vh.add_video_three_relay
											.setVisibility(View.VISIBLE);
									if (!StringUtil.isEmpty(videobenben
											.getVideoPhotoPath())) {
										ImageUILUtils
												.displayImage(
														videobenben
																.getVideoPhotoPath(),
														vh.add_video_three);
									}
									vh.add_video_three.setOnClickListener(new VoidDEListener(position,detaildatas.getId(),videobenben,activity,i));
									break;
								}
							}
							break;
						case 5:// 咨询
							// The consultation card uses the blue background and its text colour,
							// and is labelled with the Chinese text for consultation record.
							vh.add_doctor_record_lay.setVisibility(View.VISIBLE);
							vh.add_doctor_record_lay
									.setBackgroundResource(R.drawable.bg_health_record_blue_advice);
							vh.add_doctor_consultation_text
									.setTextColor(context.getResources()
											.getColor(
													R.color.doctor_lay_text_color_two));
							vh.add_doctor_consultation_text
									.setText("咨询记录");
							vh.add_doctor_consultation_img
									.setBackgroundResource(R.drawable.consultation_record_icon);
							// Type 5 makes the tap open a chat with the technician instead of a
							// fragment.
							vh.add_doctor_record_lay.setOnClickListener(new MydoctorListener(5,bean,activity));

 							// Both card types share this filler for the person's name, details and
 							// photo.
 							setdoctoreString(vh, bean);
							break;
						case 6:
							// The doctor-advice card uses the orange background and colour and the
							// Chinese label for doctor advice; a tap opens the advice detail
							// fragment.
							vh.add_doctor_record_lay.setVisibility(View.VISIBLE);
							vh.add_doctor_record_lay.setOnClickListener(new MydoctorListener(6,bean,activity));
							vh.add_doctor_record_lay
									.setBackgroundResource(R.drawable.bg_health_record_orange_advice);
							vh.add_doctor_consultation_text
									.setTextColor(context.getResources()
											.getColor(
													R.color.doctor_lay_text_color));
							vh.add_doctor_consultation_text
									.setText("医生建议");
							vh.add_doctor_consultation_img
									.setBackgroundResource(R.drawable.doctor_advice_icon);
							setdoctoreString(vh, bean);
							break;
						}

						// The record view is added only after its content is set; records appear
						// in list order under the date.
						vh.medical_detail_item_view.addView(Evaview);
					}
				}
			}
		}
		return convertView;
	}
	/**
	 * 初始化咨询信息
	 */
	private void setdoctoreString(ViewHolder vh ,
			DetailMedicalRecordListBean bean) {
		vh.add_doctor_name_text.setText(bean.getTechName());
		if(bean.getTechCd() == 3){
			vh.add_doctor_post_text.setText(bean.getTechPost());
			vh.add_doctor_hosp_text.setText(bean.getTechHosp());
			vh.add_doctor_dept_text.setText(bean.getTechDept());
		}else{
			if(bean.getSex()==1){
				vh.add_doctor_post_text.setText("男");
			}else{
				vh.add_doctor_post_text.setText("女");
			}
			vh.add_doctor_hosp_text.setText(bean.getTechPost());
			vh.add_doctor_dept_text.setText(bean.getServArea());
		}
		if (!StringUtil.isEmpty(bean.getTechPhoto())) {
			ImageUILUtils.displayImage(bean.getTechPhoto(),
					vh.add_doctor_pic_img);
		}

	};

	/**
	 * The date and container fields stay fixed for the row, while the remaining fields are
	 * reassigned for each record view in getView and end up pointing at the row's last record.
	 */
	class ViewHolder {

		public TextView medical_detail_item_name;

		public LinearLayout medical_detail_item_view;
		public TextView record_item_diagnosed;
		public TextView record_item_tiem;
		// 正常信息显示
		public LinearLayout add_disease_description;
		public TextView add_statement_text;
		public LinearLayout add_video_pic_description;
		public LinearLayout add_img_lay_line;
		public LinearLayout img_sort_layou_one;
		public LinearLayout img_sort_layou_two;
		public LinearLayout img_sort_layou_three;
		public TextView img_sort_text_one;
		public TextView img_sort_text_two;
		public TextView img_sort_text_three;
		public LinearLayout add_video_description;
		public LinearLayout add_voice_description;
		public TextView voice_play_time;
		public RelativeLayout add_img_one_relay;
		public RelativeLayout add_img_two_relay;
		public RelativeLayout add_img_three_relay;
		public ImageView add_img_one;
		public ImageView add_img_two;
		public ImageView add_img_three;
		public RelativeLayout add_video_one_relay;
		public RelativeLayout add_video_two_relay;
		public RelativeLayout add_video_three_relay;
		public ImageView add_video_one;
		public ImageView add_video_two;
		public ImageView add_video_three;
		public TextView chatting_voice_play_anim_tv;
		public LinearLayout delete_button_one_lay;
		public LinearLayout delete_button_two_lay;
		public LinearLayout delete_button_three_lay;
		public LinearLayout delete_video_one_lay;
		public LinearLayout delete_video_two_lay;
		public LinearLayout delete_video_three_lay;
		public LinearLayout add_doctor_record_lay;
		public TextView add_doctor_consultation_text;
		public ImageView add_doctor_consultation_img;
		public RectangleImageView add_doctor_pic_img;
		public TextView add_doctor_name_text;
		public TextView add_doctor_post_text;
		public TextView add_doctor_hosp_text;
		public TextView add_doctor_dept_text;
	}

	/**
	 * Kept separate from ViewHolder and created once per record, so that each audio listener keeps
	 * hold of its own record's animation views.
	 */
	class EvaviewHolder {

		public LinearLayout delete_statement_lay;
		public TextView chatting_voice_play_anim_tv;
		public LinearLayout delete_voice_lay;
		public FrameLayout chatting_voice_play_content;
		public CCPAnimImageView voiceAnim; 
	}
    /**
     * Opens the video detail fragment for one video, passing which day, record and file it belongs
     * to.
     */
    public class VoidDEListener implements View.OnClickListener {
        Context context;
        
        DetailMedicalRecordListBean videobenan;
        FragmentActivity activity;
        int po;
        int ParentId;
        int ii;
        public VoidDEListener(int position,
				int parentId,DetailMedicalRecordListBean videobenan,FragmentActivity activity,int i) {
			super();
			this.po = position;
			this.activity = activity;
			this.ii = i;
			this.ParentId = parentId;
			this.videobenan = videobenan;
		}

		@Override
        public void onClick(View v) {
        	// The cast fails unless the adapter was built with a MedicalFileDetailActivity.
        	MedicalFileDetailActivity activity1 = (MedicalFileDetailActivity) activity;
        	LinkedHashMap<Long, List<DetailMedicalRecordListBean>> MedicalRecordList = detaildatas
					.getMedicalRecordList();
			List<DetailMedicalRecordListBean> list = MedicalRecordList
					.get(detaildatas.getDatetime().get(po));
        	ItemVideoDetailsFragment f = new ItemVideoDetailsFragment();
        	Bundle b = new Bundle();
			// These key strings are what the fragment is handed; keep them the same on both sides
			// when changing either.
			b.putString("Pothstring", videobenan.getVideoPath());
			b.putString("thumboath", videobenan.getVideoPhotoPath());
			b.putInt("id", videobenan.getId());
			b.putInt("po", po);
			b.putInt("ii", ii);
			// deilType is always true from this adapter, for both photos and videos.
			b.putBoolean("deilType", true);
			b.putInt("ParentId", ParentId);
			f.setArguments(b);
			activity1.showFragment(f);
        }
    }
	/**
	 * 图片监听
	 * 
	 */
	public class PhotoDEListener implements View.OnClickListener {
		Context context;
		
		DetailMedicalRecordListBean bean;
		int ParentId;
		FragmentActivity activity;
		int po;
		int ii;
		public PhotoDEListener(int position, int id,
				DetailMedicalRecordListBean abenben,FragmentActivity activity,int i) {
			super();
			this.bean = abenben;
			this.ParentId=id;
			this.activity = activity;
			this.ii = i;
			this.po = position;
		}
		
		@Override
		public void onClick(View v) {
			MedicalFileDetailActivity activity1 = (MedicalFileDetailActivity) activity;
			ItemPhotoDetailsFragment f = new ItemPhotoDetailsFragment();
			Bundle b = new Bundle();
			LinkedHashMap<Long, List<DetailMedicalRecordListBean>> MedicalRecordList = detaildatas
					.getMedicalRecordList();
			List<DetailMedicalRecordListBean> list = MedicalRecordList
					.get(detaildatas.getDatetime().get(po));
			// The photo code goes in as PhotoType and the image path as SelectPath.
			b.putString("PhotoType", bean.getPhotoCd());
			b.putString("SelectPath", bean.getPhotoPath());
			b.putInt("id", bean.getId());
			b.putInt("po", po);
			b.putInt("ii", ii);
			b.putBoolean("deilType", true);
			b.putInt("ParentId", ParentId);
			f.setArguments(b);
			activity1.showFragment(f);
		}
	}

	// 语音监听
	public class MyVoiceListener implements View.OnClickListener {
		String voicepath;
		EvaviewHolder Evh;

		public MyVoiceListener(String voicepath,EvaviewHolder Evh) {
			super();
			this.voicepath = voicepath;
			this.Evh = Evh;
		}

		@Override
		public void onClick(View v) {
			// Every tap stops any player still running and creates a new player for this record's
			// audio path. The completion listener set next stops it and restores the duration text.
			if (currentPlayer != null) {
				// The previous clip is stopped and its duration text is shown again, so that two
				// records never animate together.
				currentPlayer.stop();
				currentEvh.voiceAnim.stopVoiceAnimation();
				currentEvh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
			}
			MyMediaPlayer player = new MyMediaPlayer();
			// The player and views are recorded before playback starts, so a later tap on any
			// record can find and stop them.
			currentPlayer = player;
			currentEvh = Evh;
			player.playUrl(voicepath);
			setMediaListener(player,Evh);
			// While playing, the duration text is hidden and the animation shown in its place; the
			// background is reset to frame 0 so every play starts from the same image.
			Evh.chatting_voice_play_anim_tv.setVisibility(View.GONE);
			Evh.voiceAnim.setVoiceFrom(false);
			Evh.voiceAnim.restBackground(0);
			Evh.voiceAnim.setVoiceFrom(true);
			Evh.voiceAnim.setVisibility(View.VISIBLE);
			Evh.voiceAnim.startVoiceAnimation();
			// The width is 10 dp converted to pixels for the current screen density, using the
			// adapter's activity.
			Evh.voiceAnim.setWidth(DensityUtil.fromDPToPix(activity, 10));
		}
	}

	/**
	 * 播放完语音监听
	 */
	private void setMediaListener(final MyMediaPlayer mediaPlayer,final EvaviewHolder Evh) {
		mediaPlayer
				.setOnVoicePlayCompletionListener(new MyMediaPlayer.OnVoicePlayCompletionListener() {
					@Override
					public void OnVoicePlayCompletion() {
						mediaPlayer.stop();
						// currentPlayer is cleared only if it is still this player; if another tap
						// has already started a newer clip, that newer player stays current.
						if (currentPlayer == mediaPlayer) {
							currentPlayer = null;
						}
						Evh.voiceAnim.stopVoiceAnimation();
						Evh.chatting_voice_play_anim_tv.setVisibility(View.VISIBLE);
					}

				});
	}
	/**
	 * Handles taps on the consultation (type 5) and doctor-advice (type 6) cards.
	 */
	private class MydoctorListener implements View.OnClickListener{
		int ID = 0;
		int idtype ;
		int DoctorId;
		FragmentActivity activity;
		String techPost;
		DetailMedicalRecordListBean bean;
		
		public MydoctorListener(int idtype,
				DetailMedicalRecordListBean bean,FragmentActivity activity) {
			super();
			this.idtype = idtype;
			this.activity = activity ;
			this.bean = bean;
		}
		@Override
		public void onClick(View v) {
			// A consultation opens a chat only when its technician is not the logged-in user, so
			// tapping one's own consultation does nothing.
			if (idtype == 5) {
				 App app = ((App) activity.getApplication());
				 if (bean.getTechId()!=app.getLoginUser().getId()) {
					 Intent intent =new Intent();
					 intent.setClass(activity, ChattingActivity.class);
					 // The customer is the file owner; TechCd is fixed at 10 and flag at 5 for
					 // chats started from here.
					 intent.putExtra("CustomerId", detaildatas.getUserId());
					 intent.putExtra("TechType",bean.getTechCd());
					 intent.putExtra("TechId", bean.getTechId());
					 intent.putExtra("TechCd",10);
					 intent.putExtra("flag",5);
					 activity.startActivity(intent);
				}
			} else {
				// Every type other than 5 opens the advice detail fragment, passing the record's
				// advice id under the key ID.
				MedicalFileDetailActivity activity1 = (MedicalFileDetailActivity) activity;
				DoctorAdviceDetailFragment f = new DoctorAdviceDetailFragment();
				Bundle b = new Bundle();
				b.putInt("ID", bean.getAdvUpId());
				f.setArguments(b);
				activity1.showFragment(f);
			}
		}
		
	}
}

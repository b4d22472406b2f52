/*
 * Renders a technician's profile as a list whose row count defaults to 1, and getItem returns the
 * technician for any position. A row shows experience text, a certificate entry, the service
 * projects as radio-button rows and up to three customer evaluations. Click handlers are installed
 * only when a row view is first inflated, while the content is rebuilt from the Technician on
 * every getView. Project choice is shared state: temp holds the checked button id (equal to the
 * project id), projecttemp holds the chosen Project, and states maps each project id string to its
 * checked flag. serveritembool decides whether the project list is cut after three rows.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.CustomEvaluateActivity;
import com.ixveria.smkf_tech.activities.DoctorCertificatesActivity;
import com.ixveria.smkf_tech.beans.CertificatePathBean;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.beans.EvaluateLabel;
import com.ixveria.smkf_tech.beans.Project;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.fragments.personCenter.PersonalResumeFragment;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.RoundAngleImageView;
import com.ixveria.smkf_tech.views.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalResumeListAdapter extends BaseAdapter {
	/**
	 * Values of Evaluate.getEvalCd that getView maps to the good, average and bad texts and icons;
	 * any other value leaves the item layout's own text and icon.
	 */
	private static final int EVALUATE_BAD = 3;
	private static final int EVALUATE_COMMON = 2;
	private static final int EVALUATE_GOOD = 1;
	boolean moreStudio;
	private Project projecttemp;
	private List<Project> projectList = new ArrayList<Project>();
	int count = 1;
	/**
	 * Id of the checked project radio button, which is also that project's id; -1 means nothing
	 * has been chosen, and getSelectedItem then returns null.
	 */
	private int temp  = -1;
	public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
	/**
	 * Good-review count shown as text in the evaluation header; it is stored by getTotalSize.
	 */
	private String TotalSize = "0";
	/**
	 * Default project picture, read once from resources and shared by every project row without a
	 * photo, until recycleBitmap releases it.
	 */
	Bitmap bitmap;
	/**
	 * Bound to the Looper of the thread that constructs the adapter; it defers flow-layout height
	 * changes to a later message.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Maps a project id string to its checked flag; after a check or a call to getadminbutton at
	 * most one entry is true, because both clear every key first.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public PersonalResumeListAdapter(Activity context, Technician technician,
			PersonalResumeFragment personalResumeFragment) {
		this.mContext = context;
		this.technician = technician;
		this.personalResumeFragment=personalResumeFragment;
	}

	public Project getSelectedItem() {
		if (this.temp != -1) {
			return this.projecttemp;
		} else {
			return null;
		}
	}

	/**
	 * Replaces the shown technician and context without notifying, so the list redraws only after
	 * notifyDataSetChanged.
	 */
	public void setData(Technician data,Activity context) {
		this.technician = data;
		this.mContext=context;
	}

	/**
	 * Sets the row count returned by getCount; every row renders the same technician.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Despite its name, this stores the good-review count that the next getView shows.
	 */
	public void getTotalSize(String TotalSize) {
		this.TotalSize = TotalSize;
		
	}
	private Activity mContext;
	private Technician technician;
	
	PersonalResumeFragment personalResumeFragment;

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return technician;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHold viewHold;
		// Only a freshly inflated row gets listeners. They read technician and mContext when
		// clicked, so a later setData still takes effect in recycled rows.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.doctor_detail_list_adapter_item, null);

			viewHold.Viewlayoutproject = (LinearLayout) convertView
					.findViewById(R.id.linear_doctor_main_project_content);
			viewHold.viewBtnEvalute = (LinearLayout) convertView
					.findViewById(R.id.linear_main_evaluate_content);
			
			viewHold.more = (LinearLayout) convertView
					.findViewById(R.id.more);

			viewHold.moreImag = (ImageView) convertView
					.findViewById(R.id.more_image);
			
			viewHold.moreDesc = (TextView) convertView
					.findViewById(R.id.more_desc);
			viewHold.doctor_detail_postlist = (TextView) convertView
					.findViewById(R.id.doctor_detail_postlist);

			viewHold.doctor_detail_servarea = (TextView) convertView
					.findViewById(R.id.doctor_detail_servarea);
			viewHold.doctor_detail_xxp = (TextView) convertView
					.findViewById(R.id.doctor_detail_xxp);
			
			
			//证书
			viewHold.customEvaluateTabLyout=(RelativeLayout)convertView.findViewById(R.id.customEvaluateTabLyout);
			viewHold.customEvaluateTabLyout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skipped when KeyboardUtil reports a rapid repeat tap; the certificate photo
					// paths go to DoctorCertificatesActivity as a string list under the key
					// technicianId.
					if(!KeyboardUtil.isFastDoubleClick()){
						ArrayList<String> CerPathList=new ArrayList<String>();
						for (CertificatePathBean cer : technician.getCertificatePath()) {
							CerPathList.add(cer.getPhotoPath());
						}
						if (technician.getCertificatePath()!=null) {
							Intent intent=new Intent(mContext,DoctorCertificatesActivity.class);
							Bundle bundle=new Bundle();
							bundle.putStringArrayList("technicianId", CerPathList);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
					
				}
			});
			
			//好评数
			viewHold.evaluate_text_num=(TextView)convertView.findViewById(R.id.evaluate_text_num);
			
			//客户评论更多
			viewHold.evaluate_more=(LinearLayout)convertView.findViewById(R.id.evaluate_more);
			viewHold.evaluate_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转到评论列表
					Intent intent=new Intent(mContext,CustomEvaluateActivity.class);
					Bundle bundle=new Bundle();
					// Passes the technician's numeric id to the evaluation list screen under the
					// key technicianId.
					bundle.putInt("technicianId", technician.getId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			//项目列表查看更多
			viewHold.more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// serveritembool true means collapsed. The click flips the flag and swaps the
					// icon and caption, then notifyDataSetChanged re-runs getView to rebuild the
					// project rows with or without the three-row cut.
					if (serveritembool) {
						serveritembool=false;
						viewHold.moreImag.setImageResource(R.drawable.contentbar_btn_up);
						viewHold.moreDesc.setText("隐藏更多项目");
					}else {
						serveritembool=true;
						viewHold.moreImag.setImageResource(R.drawable.pulldown_icon);
						viewHold.moreDesc.setText("查看更多项目");
					}
					notifyDataSetChanged();
				}
			});
			
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		if (technician != null) {
			// The certificate entry is switched to visible here, and only when at least one
			// certificate path exists.
			if (technician.getCertificatePath()!=null&&technician.getCertificatePath().size()>0) {
				viewHold.customEvaluateTabLyout.setVisibility(View.VISIBLE);
			}
			viewHold.doctor_detail_xxp.setText(technician.getExp());
			
			projectList = technician.getServiceList();
			mEvaluate = technician.getmEvaluate();
				
				if (null != projectList && !projectList.isEmpty()) {
					// Project rows are inflated anew on every getView, so the old children are
					// removed first; otherwise a recycled row would stack duplicate rows.
					viewHold.Viewlayoutproject.removeAllViews();
					for (int i = 0; i < projectList.size(); i++) {
						// While collapsed, the loop stops before the fourth project and shows the
						// more toggle; e.g. five projects show indexes 0 to 2.
						if (serveritembool) {
							if (i == 3) {
								viewHold.more.setVisibility(View.VISIBLE);
								break;
							}
						}
						final Project bean = projectList.get(i);
						View view = LayoutInflater.from(PersonalResumeListAdapter.this.mContext).inflate(R.layout.service_project_selecte_list_more_item_layout, null,false);
						RoundAngleImageView projectPhotoPathIv = (RoundAngleImageView)view.findViewById(R.id.projectPhotoPathIv);
						TextView projectNameTv = (TextView)view.findViewById(R.id.projectNameTv);
						TextView projectTargetTv = (TextView)view.findViewById(R.id.projectTargetTv);
						TextView projectServiceTimeTv = (TextView)view.findViewById(R.id.projectServiceTimeTv);
						TextView projectPriceTv = (TextView)view.findViewById(R.id.projectPriceTv);
						ImageView view1 = (ImageView)view.findViewById(R.id.projectActCdIv);
						final RadioButton radioButton = (RadioButton)view.findViewById(R.id.radioButton);
						LinearLayout layout = (LinearLayout)view.findViewById(R.id.item_server_detail_layou);
						ImageView view2 = (ImageView)view.findViewById(R.id.more_image);
						TextView view3 = (TextView)view.findViewById(R.id.more_desc);
						LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.root);
						// The button is unchecked before its listener is attached, so this reset
						// leaves the shared selection state alone.
						radioButton.setChecked(false);
						projectNameTv.setText(bean.getName());
						projectTargetTv.setText(bean.getTarget());
						projectServiceTimeTv.setText(bean.getServiceTime() + "");
						projectPriceTv.setText(PriceUtil.price(bean.getPrice()));
						if (!StringUtil.isEmpty(bean.getPhotoPath())) {
							ImageLoader.getInstance().displayImage(bean.getPhotoPath(), projectPhotoPathIv);
						} else {
							if (null != bitmap) {
								projectPhotoPathIv.setImageBitmap(bitmap);
							} else {
								bitmap =ImageUtil.readBitMap(mContext, R.drawable.project_pic);
								projectPhotoPathIv.setImageBitmap(bitmap);
							}
						}

						// The button gets the project id as its view id, so a later check can find
						// the previous button through the activity's findViewById(temp) and
						// uncheck it. This is needed because the buttons sit in separate row
						// layouts, not in one RadioGroup.
						radioButton.setId(bean.getId());
						radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									//取消之前选中的按钮
									if (isChecked) {			
										if (temp != -1) {
											RadioButton temp_button = (RadioButton) mContext.findViewById(temp);
											if (temp_button != null) {
												temp_button.setChecked(false);
											}
										}
										
										// Records the chosen project, then clears every flag and
										// sets only this id, so redraws restore exactly one
										// checked row.
										projecttemp = bean;
										temp = buttonView.getId();
										for (String key : states.keySet()) {
											states.put(key, false);
										}
										states.put(String.valueOf(temp), true);
									}
							}
						});

						// Ids not yet in states are added as false so later clears reach them.
						// setChecked runs after the listener is attached, so restoring a true flag
						// fires the listener again and sets projecttemp to this bean.
						boolean res = false;
						if (states.get(String.valueOf(bean.getId())) == null || states.get(String.valueOf(bean.getId())) == false) {
							res = false;
							states.put(String.valueOf(bean.getId()), false);

						} else
							res = true;
						radioButton.setChecked(res);
						viewHold.Viewlayoutproject.addView(view);
					}
				}
				
				if (null != mEvaluate && !mEvaluate.isEmpty()) {
					viewHold.viewBtnEvalute.removeAllViews();
					
					// The count text comes from TotalSize, not from the list size, and it is set
					// only when at least one evaluation exists.
					viewHold.evaluate_text_num.setText("好评数："+TotalSize+"次");
					for (int i = 0; i < mEvaluate.size(); i++) {
						Evaluate evaluate=mEvaluate.get(i);
						// At the fourth evaluation the more link is shown and the loop ends, so at
						// most three reviews are inflated.
						if (i==3) {
							viewHold.evaluate_more.setVisibility(View.VISIBLE);
							break;
						}
						
						View Evaview=LayoutInflater.from(mContext).inflate(R.layout.custom_evaluate_list_item_layout, null,false);
						TextView evalDetTv=(TextView)Evaview.findViewById(R.id.evalDetTv);
						TextView evalTimeTv=(TextView)Evaview.findViewById(R.id.evalTimeTv);
						TextView telephoneTv=(TextView)Evaview.findViewById(R.id.telephoneTv);
						TextView contentbar_text_good=(TextView)Evaview.findViewById(R.id.contentbar_text_good);
						ImageView evalCdIv=(ImageView)Evaview.findViewById(R.id.evalCdIv);
						XCFlowLayout flowlayout=(XCFlowLayout)Evaview.findViewById(R.id.flowlayout);
						LinearLayout rootFlowlayout=(LinearLayout)Evaview.findViewById(R.id.rootFlowlayout);
						
						evalDetTv.setText(evaluate.getEvalDet());
						String phone = evaluate.getTelephone();
						String lastPhone="";
						// Masks the middle of the phone: characters from index 3 through length
						// minus 3 become asterisks. An 11-character number keeps its first three
						// and last two characters with six asterisks between, and numbers of five
						// or fewer characters stay unmasked. A null phone leaves the layout's
						// text.
						if(phone!=null){
							char[] phoneArr = phone.toCharArray();
							for (int l = 0; l < phoneArr.length; l++) {
								if (l>=3&&l<=phoneArr.length-3) {
									lastPhone=lastPhone + "*";
								} else {
									lastPhone=lastPhone+phoneArr[l];
								}
							}
							telephoneTv.setText(lastPhone);
						}
						String ts = DateTimeUtil.format2String2(evaluate.getEvalTime(), "yyyy-MM-dd HH:mm:ss");
						evalTimeTv.setText(ts);
						
						int evalCd = evaluate.getEvalCd();
						if(evalCd==EVALUATE_GOOD){
							contentbar_text_good.setText("好评");
							evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
						}else if (evalCd==EVALUATE_COMMON) {
							contentbar_text_good.setText("中评");
							evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
						}else if (evalCd==EVALUATE_BAD) {
							contentbar_text_good.setText("差评");
							evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
						}
						// The flow layout reports its line height once its children are placed.
						// The height change is posted to mHandler rather than applied inside the
						// callback, so the root's layout params change in a later message.
						flowlayout.removeAllViews();
						flowlayout.setXCFRootView(rootFlowlayout);
						flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
							@Override
							public void onChildViewLayoutCompleted(final View view , final View rootview,final int lineHight) {
							
								
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ViewGroup.LayoutParams lp = rootview.getLayoutParams();
										lp.height=lineHight;
										rootview.setLayoutParams(lp);
									}
								});
								
							}
						});
						
						// Each label becomes a white text chip whose height, padding and margins
						// come from dimension resources.
						List<EvaluateLabel>evaluateLabelList = mEvaluate.get(i).getEvalLabelList();
						if (evaluateLabelList!=null) {
							for (EvaluateLabel evaluateLabel : evaluateLabelList) {
								LinearLayout.LayoutParams lp=createEvaluateLabelViewParams();
								TextView textview = createEvaluateLabelView(evaluateLabel.getLabelName());
								flowlayout.addView(textview, lp);
							}
						}
				   
				    if (viewHold.viewBtnEvalute != null) {
				    	viewHold.viewBtnEvalute.addView(Evaview);
					}
						
					}
					
					
				}
				 
		}
		
		return convertView;
	}

	/**
	 * 设置选中的按钮
	 * 
	 * @param id
	 */
	public void getadminbutton(int id) {
		// Marks the project with this id as checked for the next redraw, clears every other flag,
		// then requests that redraw.
		temp = id;
		for (String key : states.keySet()) {
			states.put(key, false);
		}
		states.put(String.valueOf(id), true);
		notifyDataSetChanged();

	}

	class ViewHold {
		LinearLayout Viewlayoutproject;// 展示项目的布局卡
		LinearLayout viewBtnEvalute;// 客户评论列表
		TextView doctor_deil_text_skil; 
		TextView doctor_detail_postlist;// 经历内容
		TextView doctor_detail_servarea;// 服务区域
		TextView doctor_detail_xxp;// 经验内容
		LinearLayout layoutevaluate; // 好评率布局
		LinearLayout layoutMore;// 更多项目布局图标
		LinearLayout more;
		TextView moreDesc;
		ImageView moreImag;
		
		RelativeLayout customEvaluateTabLyout;//客户评论布局
		TextView evaluate_text_num;//好评人数
		LinearLayout evaluate_more;//客户评论-更多
	}

	private boolean serveritembool = true;

	/**
	 * The width wraps the label text, while the height and the right and bottom gaps come from
	 * dimension resources, which keeps the chips uniform in the flow layout.
	 */
	private LinearLayout.LayoutParams createEvaluateLabelViewParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(                    
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);                                 
		lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
		lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
		lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);
		return lp;
	}

	private TextView createEvaluateLabelView(String text) {
		int leftpadding = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_leftpadding);
		int rightpadding = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_rightpadding);
		TextView textView = new TextView(mContext);    
		textView.setText(text);      
		textView.setTextColor(mContext.getResources().getColor(R.color.white));                                 
		textView.setBackgroundResource(R.drawable.evaluatelable_bg);     
		textView.setPadding(leftpadding, 0, rightpadding, 0);    
		textView.setGravity(Gravity.CENTER);   
		return textView;
	}
	
	/**图片回收**/
	public void recycleBitmap(){
		// Recycles the shared default bitmap only if it was loaded and not already recycled, then
		// requests garbage collection.
		if (null != this.bitmap && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			System.gc();
		}
	}
}

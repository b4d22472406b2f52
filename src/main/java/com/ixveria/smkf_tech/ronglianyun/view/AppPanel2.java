/*
 * Shows the capabilities loaded from AppPanelControl as swipeable grid pages of eight items, with
 * a row of dots below that marks the current page. The constructors call init, which loads the
 * capability list, inflates the layout and calls initView to build the pages, the dots and the
 * pager adapter. refreshData reloads the list and runs initView again. A tap on a grid cell is
 * turned back into a list index (page × 8 + position), and the capability's icon resource picks
 * which OnAppPanelItemClickListener method to call.
 */
package com.ixveria.smkf_tech.ronglianyun.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AppPanel2 extends LinearLayout implements AdapterView.OnItemClickListener {
	private List<View> views;//将要分页显示的View装入数组中
	private List<Capability> list;//每一页显示的数据
	/**
	 * Cached size of mCCPCapabilitys; initView loops up to this count and indexes the list with
	 * it, so it must match the list.
	 */
	private int mCCPCapabilityItems = 0;//记录能力个数
	private Context mContext;
	private AppPanelControl mAppPanelControl;
	private List<Capability> mCCPCapabilitys;
	private OnAppPanelItemClickListener mAppPanelItemClickListener;
	private AppPanelAdapter adapter;
	private ViewPager viewPager;//support包中的ViewPager
	//圆点
	//这里通过在屏幕上添加小圆点来显示当前的页是第几页  
	private LinearLayout round_layout;// 圆点布局  
	private ImageView mImageView = null;// 圆点布局中一个圆点View
	/**
	 * One dot per page, indexed by pager position in onPageSelected, so its length must equal the
	 * page count.
	 */
	private ImageView[] mImageViews = null;// 圆点布局中圆点Views数组 
	//以下用于获取圆点View的宽和高
	private float mScale;  

	public AppPanel2(Context context) {
		super(context);
		init(context);
	}

	public AppPanel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppPanel2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 功 能: 初始化View并填充资源
	 */
	private void init(Context context) {
		// mContext and mScale must be set before initAppPanel, because initView builds the dot
		// views with mContext and sizes them from the density.
		this.mContext = context;
		//初始化圆点布局
		mScale = context.getResources().getDisplayMetrics().density;

		//初始化数据
		initAppPanelControl();
		//初始化界面布局
		initAppPanel();
	}

	/**
	 * 功 能: 初始化能力数据
	 */
	private void initAppPanelControl() {
		mAppPanelControl = new AppPanelControl();
		mCCPCapabilitys = mAppPanelControl.getCapability();
		mCCPCapabilityItems = mAppPanelControl.getCapability().size();
	}

	/**
	 * 功 能 : 获取资源数量
	 */
	public int getSize() {
		return mCCPCapabilityItems;
	}

	/**
	 * 功 能: 界面刷新
	 */
	public void refreshData() {
		mAppPanelControl = new AppPanelControl();
		mCCPCapabilitys = mAppPanelControl.getCapability();
		mCCPCapabilityItems = mAppPanelControl.getCapability().size();
		// initView adds a new page-change listener on every call, so the old ones are cleared
		// first to keep a single listener.
		viewPager.clearOnPageChangeListeners();
		// A failure while rebuilding is only printed; the panel keeps whatever state initView had
		// reached.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功 能: 界面资源初始化
	 */
	private void initAppPanel() {
		// Inflates the layout with this panel as its parent, so the findViewById calls below find
		// the pager and dot row; this must come before initView.
		View.inflate(getContext(), R.layout.app_panel2, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);  
		round_layout = (LinearLayout) findViewById(R.id.round_layout);
		try {
			initView();// 初始化页面 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功 能: 初始化显示列表
	 */  
	private void initView() {
		/* 将要分页显示的View装入数组中 */
		views = new ArrayList<View>();

		/* 每一页显示八个数据 */
		list = new ArrayList<Capability>();
		// Example with 11 items: items 0–7 fill the first list, at i=8 that page is emitted and a
		// new list starts, items 8–10 go in, and at i=10 the 3-item page is emitted, giving 2
		// pages. With 8 items only the last-item check fires, giving 1 page; with 0 items no page
		// is made.
		for (int i = 0; i < mCCPCapabilityItems; i++) {
			if (i != 0 && i % 8 == 0) {
				views.add(getGridView(list));
				list = new ArrayList<Capability>();
			}
			list.add(mCCPCapabilitys.get(i));
			// The i % 8 check only emits a page when the next one begins, so the last item must
			// emit the final page, whether it is full or partial.
			if (i == mCCPCapabilityItems - 1) {
				views.add(getGridView(list));
			}
		}  

		//清空一下  
		round_layout.removeAllViews();
		//对imageViews进行填充  
		mImageViews = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			mImageView = new ImageView(mContext);
			//获取圆点View的宽和高      
			int imLayoutParams = (int) (mScale * 15 + 0.5f);//设置圆点view的大小  
			int impadding =  (int)(mScale* 5 + 0.5f);//设置圆点view的内边距  
			// Dots are 15dp squares with 5dp padding, turned into pixels and rounded by adding 0.5
			// before truncating; at density 2.0 that is 30px with 10px padding.
			mImageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(  
					imLayoutParams, imLayoutParams));
			mImageView.setPadding(impadding, impadding, impadding, impadding);
			mImageViews[i] = mImageView;
			// The first dot starts highlighted to match the first page shown.
			if (i == 0) {
				//默认选中第一张图片  
				mImageViews[i].setBackgroundResource(R.drawable.point_im_hl);

			} else {
				mImageViews[i].setBackgroundResource(R.drawable.point_im);
			}
			round_layout.addView(mImageViews[i]);
		}  
		// With zero or one page the dot row is hidden.
		if(views.size()>1)
		{
			round_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			round_layout.setVisibility(View.GONE);
		}
		adapter = new AppPanelAdapter(views);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Highlights the dot at the new position and resets every other dot.
			@Override
			public void onPageSelected(int position) {
				//选中当前页  
				mImageViews[position].setBackgroundResource(R.drawable.point_im_hl);
				//其他不选中,遍历选中
				for (int i = 0; i < mImageViews.length; i++) {
					if(position!=i){

						mImageViews[i].setBackgroundResource(R.drawable.point_im);
					}
				}
			}


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setAdapter(adapter);
		initFlipperRotateMe();
	}

	
	/*
	 * 功 能: 用于显示资源GridView
	 */
	private View getGridView(List<Capability> data) {
		// Each page is the grid taken from a freshly inflated layout; the grid itself, not the
		// inflated root, is returned as the page view.
		View view = View.inflate(mContext, R.layout.view_grid_panel, null);
		MyGridView myGridView = (MyGridView)view.findViewById(R.id.myGridView);
		myGridView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.MATCH_PARENT));
		// Every page's grid reports taps to this panel, which works out the page from
		// viewPager.getCurrentItem.
		myGridView.setOnItemClickListener(this);
		myGridView.setAdapter(new AppPanelItemAdapter(mContext, data));
		return myGridView;
	}

	/**
	 * 功 能: 查找展示区域View
	 */
	public final void initFlipperRotateMe() {
		if (mCCPCapabilityItems != 0) {
			findViewById(R.id.app_panel_display_view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Taps are ignored until a listener is set.
		if (mAppPanelItemClickListener != null) {
			// Relies on the same eight-per-page split as initView; tapping position 2 on page 1
			// gives 1*8+2 = 10.
			int index = viewPager.getCurrentItem()*8 + position;
			int mCapabilityIcon = mCCPCapabilitys.get(index).getIcon();
			// The icon resource id serves as the capability's identity; an icon with no case does
			// nothing, and two capabilities with the same icon reach the same callback.
			switch (mCapabilityIcon) {
			case R.drawable.photograph_optionsbar_icon:
				mAppPanelItemClickListener.OnTakingPictureClick();//拍照
				break;
			case R.drawable.photo_optionsbar_icon:
				mAppPanelItemClickListener.OnSelectImageClick();//相册
				break;
			case R.drawable.vedio_function_icon:
				mAppPanelItemClickListener.OnSelectVideoClick();//视频
				break;
			case R.drawable.record_advice_icon:
				mAppPanelItemClickListener.OnSendCaseClick();//病例
				break;
			case R.drawable.panel_conferencing_icon:
				mAppPanelItemClickListener.OnVedioConferencingClick();//多人视频会议功能
				break;
			case R.drawable.panel_referral_icon:
				mAppPanelItemClickListener.OnSelectReferralClick();//转诊
				break;
			case R.drawable.panel_transfer_icon:
				mAppPanelItemClickListener.OnSelectTransferClick();//转会诊
				break;
			case R.drawable.panel_reply_icon:
				mAppPanelItemClickListener.OnSelectReplyClick();//回复
				break;
			case R.drawable.panel_visit_icon:
				mAppPanelItemClickListener.OnSelectVisitClick();//接诊
				break;
			case R.drawable.panel_create_order_icon:
				mAppPanelItemClickListener.OnCreateOrderClick();
				break;
			case R.drawable.panel_drug_icon:
				mAppPanelItemClickListener.OnSelectDrugClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 功 能: 资源点击事件回调方法
	 */
	public void setOnAppPanelItemClickListener(OnAppPanelItemClickListener listener) {
		this.mAppPanelItemClickListener = listener;
	}

	/**
	 * Callbacks the host implements; onItemClick calls the ones whose icon it recognises.
	 */
	public interface OnAppPanelItemClickListener {
		void OnTakingPictureClick();//拍照
		void OnSelectImageClick();//相册
		void OnSelectVideoClick();// 视频
		void OnSendCaseClick();//病例
		void OnSelectFileClick();// 文件档提交事件
		void OnSelectVoiceClick();// 语音档提交事件
		void OnSelectReferralClick();//转诊
		void OnSelectTransferClick();//转会诊
		void OnSelectReplyClick();//回复
		void OnSelectVisitClick();//接诊
		void OnCreateOrderClick();//创建医嘱
		void OnSelectDrugClick();//选择药品
		void OnVedioConferencingClick();//多人视频会议功能
	}

	/**
	 * One adapter per page binds each Capability's icon, name and text colour into
	 * item_app_panel2.
	 */
	class AppPanelItemAdapter extends BaseAdapter {
		private Context context;
		public List<Capability> data;

		public AppPanelItemAdapter(Context context, List<Capability> data) {
			this.context = context;
			this.data = data;
			Log.e("TAG", "dataSize"+data.size());
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and store their ViewHolder in the tag; recycled rows
			// read it back, so each row skips the view lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_app_panel2, null);
				holder = new ViewHolder();
				holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
				holder.title = ((TextView) convertView.findViewById(R.id.title));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(data.get(position).getIcon());
			holder.title.setText(data.get(position).getCapabilityName());
			holder.title.setTextColor(data.get(position).getTextColor());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}
	}

	/**
	 * Serves page views that are already built: instantiateItem adds the stored view and returns
	 * it as the page key, isViewFromObject matches by identity, and destroyItem detaches it while
	 * the list keeps it for reuse.
	 */
	class AppPanelAdapter extends PagerAdapter {

		//界面列表  
		private List<View> views;

		public AppPanelAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

	}

}

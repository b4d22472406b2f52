/*
 * Shows recovery videos as a category tab strip above a pager of child fragments, once a user is
 * logged in. GetVideoListByType fetches a map of category id to name, and its callback passes it
 * to updataCommonDat. That method rebuilds commonDataBean with a leading "推荐" entry, then rebuilds
 * the pages and the tab adapter from it. Tab clicks and page swipes keep tab and page in step. A
 * filter dialog opened from the screen layout lists the same categories. Loading and failure
 * panels are switched by the request callbacks, and client requests are cancelled in onStop.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.AddHealthReGridAdapter;
import com.ixveria.smkf_tech.adapters.CommonHorizontalScrollViewAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.CommonDataBean;
import com.ixveria.smkf_tech.beans.HealthAllListBaseBean;
import com.ixveria.smkf_tech.beans.HealthAllListBean;
import com.ixveria.smkf_tech.beans.HealthOutBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.CommonHorizonetalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康复视频
 */
public class RecoveryVideoFragment extends BaseFragment implements
        View.OnClickListener {
	public static final String TAG = RecoveryVideoFragment.class.getSimpleName();
	private List<HealthOutBean> HospoutList;
	private Activity activity;
	App app;
	private CommonHorizontalScrollViewAdapter commonHorizontalScrollViewAdapter;
	@InjectView(R.id.commonHsv)
	CommonHorizonetalScrollView commonHsv;
	private Dialog dialog;
	private HealthVideoMoreTWoFragment healthVideoMoreTWoFragment;
	boolean isFristState;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	private HealthAllListBaseBean leftBean;
	Dialog loadingDialog;
	FragmentManager mFragmentManager;
	private List<HealthOutBean> outList;
	private RecoveryVideoHomeFragment recoveryVideoFragment;

	private HealthAllListBaseBean rightBean;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(R.id.recovery_video_screen_lay)
	private LinearLayout videoscreenlay;

	@InjectView(R.id.recovery_fragmnet_viewpager)
	private ViewPager viewPager;
	private int width;
	private ArrayList<String> mImageUrl = null;
	private ArrayList<BannerAds> bannerAdsList = null;
	private List<HealthAllListBaseBean> baseDatas = null;
	private List<HealthOutBean> outBean = null;
	private List<HealthAllListBean> datas = null;
	String CityName = "";

	/**
	 * Category id to name in the server's order; replaced in onData and read by updataCommonDat
	 * and the dialog adapter.
	 */
	public LinkedHashMap<String, String> VideoTypeListBean = new LinkedHashMap<String, String>();
	/**
	 * Keys of VideoTypeListBean in the same order; its size decides whether a filter click opens
	 * the dialog or fetches first.
	 */
	public List<String> IdKEYlist = new ArrayList<String>();
	String VIDEOCDNAME = "";
	/**
	 * Id last picked in the filter dialog, starting at 0, the id of the "推荐" entry, and passed to
	 * the dialog adapter.
	 */
	int TypeID = 0;

	/**
	 * Tab list whose index i matches pager page i and tab i.
	 */
	List<CommonDataBean> commonDataBean = new ArrayList<>();
	/**
	 * Pages built in initFragments; the pager adapter hands out these instances by position.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();
	private final int NUM_FRAGMENT = 4;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.recovery_video_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Screen width in pixels, used to size the dialog at 7/8 of it; for example, 1080 gives
		// 945.
		width = wm.getDefaultDisplay().getWidth();
		videoscreenlay.setOnClickListener(this);
		initLoadingUi();

		// The category fetch runs only for a logged-in user; otherwise the login screen opens with
		// code 2.
		if (!app.isUserLogin()) {

			goLoginActivity(activity, 2);
		} else {
			GetVideoListByType(0);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	private void initLoadingUi() {
		Glide.with(this) //
				.load(R.drawable.ball)//
				.asGif()//
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//
				.into(ivLoading);
		// Retry fetches with ishow 0, so no dialog opens after the reload.
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetVideoListByType(0);
			}
		});
	}

	/**
	 * Index 0 becomes the home fragment, and each later index becomes a more-videos fragment given
	 * that category's id with mode 0. getItem reads fragmentList, so the list is filled before the
	 * adapter is set.
	 */
	private void initFragments() {
		viewPager.removeAllViews();
		fragmentList.clear();
		for (int i = 0; i < commonDataBean.size(); i++) {
			Bundle bundle = new Bundle(); // 创建Bundle对象
			switch (i) {
			case 0:
				RecoveryVideoHomeFragment recoveryVideoFragment = new RecoveryVideoHomeFragment();
				fragmentList.add(recoveryVideoFragment);
				break;
			default:
				HealthVideoMoreTWoFragment	healthVideoMoreTWo = new HealthVideoMoreTWoFragment();
				healthVideoMoreTWo.setId(commonDataBean.get(i).getId(), 0);
				fragmentList.add(healthVideoMoreTWo);
				break;
			}
		}
		viewPager.setCurrentItem(0);
		// A swipe moves the tab highlight through setSelector.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				setSelector(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getChildFragmentManager()) {
			@Override
			public int getCount() {
				// Matches fragmentList's size because both come from commonDataBean in this
				// method.
				return commonDataBean.size();
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = fragmentList.get(position);
				return fragment;
			}
		});
	}

	/**
	 * Acts only when position is within 0 to size-1, then highlights that tab and shows that page.
	 */
	private void setSelector(int position) {
		for (int i = 0; i < commonDataBean.size(); i++) {
			if (position == i) {
				commonHsv.setSelectItemIndex(position);
				viewPager.setCurrentItem(position);
			}

		}
	}

	/**
	 * Point 0 shows a lazily created home fragment. Point 1 reuses a single more-videos fragment,
	 * which gets mode 0 when first created and mode 1 afterwards. Any other point does nothing.
	 */
	public void setPageItem(int point,int imoreId) {
		if (point == 0) {
			if (recoveryVideoFragment == null) {
				recoveryVideoFragment = new RecoveryVideoHomeFragment();
			}
			changeFragment(recoveryVideoFragment,
					RecoveryVideoHomeFragment.TAG);
		} else if (point == 1) {
			if (healthVideoMoreTWoFragment == null) {
				healthVideoMoreTWoFragment = new HealthVideoMoreTWoFragment();
				healthVideoMoreTWoFragment.setId(imoreId, 0);
			}
			else{
				
				healthVideoMoreTWoFragment.setId(imoreId, 1);

			}
			changeFragment(healthVideoMoreTWoFragment,
					HealthVideoMoreTWoFragment.TAG);
		}
	}

	/**
	 * Commits a transaction with a back stack entry on the host's fragment manager;
	 * commitAllowingStateLoss lets it run even after state has been saved.
	 */
	private void changeFragment(Fragment newFragment, String fragmentName) {
		mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Rebuilds the tab list with id 0 "推荐" first, then each category in map order with its key
	 * parsed as an int. For example, {"3":"A","7":"B"} gives tabs 0, 3, 7 and three pages. A
	 * non-numeric key makes parseInt throw NumberFormatException.
	 */
	private void updataCommonDat(int ishow) {
		commonDataBean=new ArrayList<>();
		commonDataBean.clear();
		CommonDataBean dataBean = new CommonDataBean();
		dataBean.setId(0);
		dataBean.setTypeName("推荐");
		commonDataBean.add(dataBean);
		for (String o : VideoTypeListBean.keySet()) {
			CommonDataBean cba = new CommonDataBean();
			cba.setId(Integer.parseInt(o));
			cba.setTypeName(VideoTypeListBean.get(o));
			commonDataBean.add(cba);
		}
		// The list always holds at least the "推荐" entry at this point, so this block runs on every
		// call.
		if (commonDataBean != null && commonDataBean.size() > 0) {
			Log.e("now", "commonDataBean.size():" + commonDataBean.size());
			initFragments();

			commonHorizontalScrollViewAdapter = new CommonHorizontalScrollViewAdapter(
					getActivity(), commonDataBean);
			commonHsv.setAdapter(commonHorizontalScrollViewAdapter);
			Log.e("now",
					"commonHorizontalScrollViewAdapter.getCount():"
							+ commonHorizontalScrollViewAdapter.getCount());
			commonHsv
					.setOnItemClickListener(new CommonHorizonetalScrollView.OnItemClickListener() {
						@Override
						public void onClick(int pos) {
							// Turning the page triggers onPageSelected, which then highlights the
							// tab.
							viewPager.setCurrentItem(pos);
						}
					});
			// After a rebuild, the highlight goes back to the first tab.
			commonHsv.setSelectItemIndex(0);
		}
		// A nonzero ishow comes from a filter click made before the categories were loaded, so the
		// dialog opens now.
		if (ishow != 0) {
			showDialog_Layout(activity,VIDEOCDNAME);

		}
	}

	/**
	 * With no network, this dismisses any loading dialog, shows a toast and sends no request.
	 * Otherwise it sends GetVideoTypeList with a header built from the login user, and ishow is
	 * carried through to updataCommonDat.
	 */
	private void GetVideoListByType(final int ishow) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			// 无网络链接
			if (loadingDialog != null) {
				loadingDialog.dismiss();

			}
			ToastUtils.showToastShort(
					activity,
					getActivity()
							.getResources()
							.getString(R.string.network_status_no_network_error));
			return;
		} else {
			ApiService.getInstance();
			ApiService.service.GetVideoTypeList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					new ApiResponHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							super.onStart();
							// Shows the loading panel while the request is in flight.
							rlLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							// On failure the outer panel stays up and the inner panels swap; only
							// onData hides the outer panel again.
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject result)
								throws JSONException {
							// data<"Meta", JSONObject>
							// data<"Response", JSONObject>
							rlLoading.setVisibility(View.GONE);
							// Status 0 means success, and any other status shows Message as a
							// toast. A missing key throws JSONException, which onData declares.
							JSONObject meta = result.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								JSONObject object = result
										.getJSONObject("Response");
								// Fresh map and key list, so categories from an earlier fetch do
								// not linger.
								VideoTypeListBean = new LinkedHashMap<String, String>();
								VideoTypeListBean.clear();
								IdKEYlist = new ArrayList<String>();
								IdKEYlist.clear();
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<LinkedHashMap<String, String>>() {
								}.getType();
								// Response is parsed as a string-to-string map, and LinkedHashMap
								// keeps the server's key order, which sets the tab and page order.
								LinkedHashMap<String, String> linListBean = gson.fromJson(object.toString(),
										type);
								VideoTypeListBean.putAll(linListBean);
								for (String o : VideoTypeListBean.keySet()) {
									IdKEYlist.add(o);
								}
								// An empty map still leads to a rebuild holding only the "推荐" tab.
								if (VideoTypeListBean.size() <= 0) {
									ToastUtils.showToastShort(activity,
											"无分类筛选");
								}
								updataCommonDat(ishow);
							} else {
								ToastUtils.showToastShort(activity, msg);

							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recovery_video_screen_lay:
			// With categories already loaded, the dialog opens at once; otherwise a fetch with
			// ishow 1 opens it once data arrives.
			if(IdKEYlist.size()>0)
			{
			showDialog_Layout(activity,VIDEOCDNAME);
			}
			else
			{
				GetVideoListByType(1);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * A grid click takes the id of commonDataBean at the clicked position, stores it in TypeID,
	 * highlights every tab with that id, and closes the dialog. For example, position 2 with tabs
	 * 0, 3, 7 selects id 7 and tab 2.
	 */
	private void showDialog_Layout(Context context, String PhotoCd) {
		// 加载布局文件
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_video_scerrn_layout, null);
		GridView img_sort_gridView = (GridView) contentView
				.findViewById(R.id.video_scerrn_gridView);
		TextView item_queren = (TextView) contentView
				.findViewById(R.id.video_scerrn_text);

		AddHealthReGridAdapter adapter = new AddHealthReGridAdapter(context,
				VideoTypeListBean, IdKEYlist, commonDataBean, PhotoCd, TypeID);
		img_sort_gridView.setAdapter(adapter);
		img_sort_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TypeID = commonDataBean.get(position).getId();
				for (int i = 0; i < commonDataBean.size(); i++) {
					if (TypeID == commonDataBean.get(i).getId()) {
						commonHsv.setSelectItemIndex(i);
					}

				}
				// dialog holds the most recently shown dialog, set in showDialog.
				dialog.cancel();

			}
		});
		item_queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		// Dialog width is 7/8 of the screen width measured at creation.
		showDialog(context, contentView, width * 7 / 8);

	}


	/**
	 * @param context
	 * @param contentView  Dialog里面显示的布局
	 */
	private void showDialog(Context context, View contentView, int widths) {
		// A new dialog is built on each call and stored in the field that the click handlers
		// close.
		dialog = new Dialog(context, R.style.NormalDialog2);// 创建自定义样式
																// dialog
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		// Touching outside the dialog also closes it.
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		ApiService.getInstance();
		// A fetch cancelled here is redone only through retry or a filter click.
		ApiService.client.cancelRequests(activity, true);
	}

	@Override
	public void onStart() {
		super.onStart();
		AllInformationFragment.setGetPostNull(true);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Empties and drops the page list and the pager, and forgets the fragments cached by
	 * setPageItem.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this != null && fragmentList != null) {
			fragmentList.clear();
			fragmentList = null;
		}
		if (this != null && viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (recoveryVideoFragment != null) {
			recoveryVideoFragment = null;
		}
		if (healthVideoMoreTWoFragment != null) {
			healthVideoMoreTWoFragment = null;

		}

	}

}

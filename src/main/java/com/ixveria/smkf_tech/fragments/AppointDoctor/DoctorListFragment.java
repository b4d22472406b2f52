/*
 * Shows a paged list of doctors at the logged-in user's institution, filtered by department, title
 * and sort order, and hands the tapped doctor back to the calling activity as a RESULT_OK result
 * before finishing. GetDocListByPage sends the filter fields (DepId, PostCd, OrderBy, DoctFlag)
 * and pageIndex. On success it fills RedHospitalListData, which the list adapter displays. Both
 * filter rows share one grid overlay whose list Hos_dep_data is rebuilt with department items
 * (flag 1) or title items (flag 2); the grid click writes DepId or PostCd by that flag. The
 * CheckButton or a sort choice resets paging to 1 and reloads. The back button and isshowfr close
 * whichever overlay is open before the screen may finish.
 */
package com.ixveria.smkf_tech.fragments.AppointDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DoctorListAdapter;
import com.ixveria.smkf_tech.adapters.HosDepAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DoctorBean;
import com.ixveria.smkf_tech.beans.HospitalandDepBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.BaiduLocationHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String Tag = DoctorListFragment.class.getSimpleName();
	/**
	 * Static reference to the live fragment, set in onInitView and cleared in onDestroy, so other
	 * classes can reach this instance through it while it exists.
	 */
	public static DoctorListFragment dlf = null;

	@InjectView(R.id.retion_hospital_listview)
	private PullToRefreshListView retion_hospital_listview;
	private DoctorListAdapter adapter;
	/**
	 * Next page to request. Pull-down, filter confirm and both sort choices reset it to 1. It only
	 * advances after a response with status 0 and a Response array. When it is 1, that response
	 * replaces the list instead of being appended.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The list passed to DoctorListAdapter; GetDocListByPage clears and appends to it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<DoctorBean> RedHospitalListData = new ArrayList<DoctorBean>();
	/**
	 * Current loading dialog, or null after hidenLoadingDialog has dismissed it.
	 */
	private Dialog mDialog = null;
	@InjectView(R.id.retion_hospital_back)
	private LinearLayout back;
	@InjectView(R.id.retion_hospital_search)
	private LinearLayout search;
	@InjectView(R.id.filtrate_lay)
	private LinearLayout filtrate_lay;
	@InjectView(R.id.rank_lay)
	private LinearLayout rank_lay;
	@InjectView(R.id.filtrate_img)
	private ImageView filtrate_img;
	@InjectView(R.id.filtrate_text)
	private TextView filtrate_text;
	@InjectView(R.id.rank_img)
	private ImageView rank_img;
	@InjectView(R.id.rank_text)
	private TextView rank_text;
	@InjectView(R.id.choose_sort_fr)
	private FrameLayout choose_sort_fr;
	@InjectView(R.id.sort_fr)
	private FrameLayout sort_fr;
	@InjectView(R.id.CheckButton)
	private Button CheckButton;
	@InjectView(R.id.total_rl_03)
	private RelativeLayout total_rl_03;
	@InjectView(R.id.total_rl_04)
	private RelativeLayout total_rl_04;
	@InjectView(R.id.sort_rl_01)
	private RelativeLayout sort_rl_01;
	@InjectView(R.id.sort_rl_02)
	private RelativeLayout sort_rl_02;
	@InjectView(R.id.sort_tv_01)
	private TextView sort_tv_01;
	@InjectView(R.id.sort_tv_02)
	private TextView sort_tv_02;
	boolean isFristState = false;
	/**
	 * Which sort row was picked last: 0 none, 1 default order, 2 by title; reopening the sort
	 * panel highlights the matching row from it.
	 */
	private int rank_flag = 0;
	private int CityId = 0;// 医院所在城市(为0显示全部）)
	/**
	 * Overwritten in onInitView with the login user's InstId, so both the doctor and department
	 * requests are scoped to that institution.
	 */
	private int HospId = 0;// 医院Id
	private int DepId = 0;// 科室Id（为0，显示全部）
	private int PostCd = 0;// 职称(为0，显示全部)
	/**
	 * Sort code sent with the doctor request: sort_rl_01 sets 0 and sort_rl_02 sets 2.
	 */
	private int OrderBy = 0;
	/**
	 * Set to 1 in onInitView just before the first load and sent unchanged with every doctor-list
	 * request.
	 */
	int DoctFlag = 0;
	@InjectView(R.id.hospital_gridView)
	private GridView hospital_gridView;
	private HosDepAdapter HDAdapter;
	@InjectView(R.id.hospital_sort_fr)
	private FrameLayout hospital_sort_fr;
	@InjectView(R.id.title_hos_tv)
	private TextView title_hos_tv;
	@InjectView(R.id.total_hos_tv)
	private TextView total_hos_tv;
	@InjectView(R.id.line3)
	private TextView line3;
	@InjectView(R.id.cell_tv)
	private TextView cell_tv;
	@InjectView(R.id.post_tv)
	private TextView post_tv;
	@InjectView(R.id.tvTitle)
	private TextView tvTitle;
	private String HospStirng;
	private String cellStirng;
	private int type;
	/**
	 * Backing list of the shared grid; each entry's flag tells the grid click whether it is a
	 * department (1) or a title (2), and whichever chooser loaded last determines its contents.
	 */
	private List<HospitalandDepBean> Hos_dep_data = new ArrayList<HospitalandDepBean>();
	/**
	 * Loading overlay: rlLoading0 is shown while a doctor request starts, rlLoading60 with the
	 * tvAgain retry on failure, and rlLoading is hidden once a response is parsed.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	App app;
	Activity activity;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_hospital_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		// Only runs the block when the intent carries a "HospitalBen" extra: the search button is
		// hidden and type and a non-zero DepId are taken from the extras; onInitView reads DepId
		// from the same extras as well.
		super.onArguments(savedInstanceState);
		
		if (getActivity().getIntent().getSerializableExtra("HospitalBen") != null) {
			search.setVisibility(View.GONE);
			type = getActivity().getIntent().getIntExtra("type", 0);
			if (getActivity().getIntent().getExtras().getInt("DepId", 0) != 0) {
				DepId = getActivity().getIntent().getExtras()
						.getInt("DepId", 0);
			}
			tvTitle.setText(cellStirng);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		// Registers this fragment as the click handler for every tappable panel and row, then sets
		// up the list, its pull handlers and the grid, and finally requests page 1.
		super.onInitView(view, savedInstanceState);
		dlf = this;
		activity = getActivity();
		app = (App) activity.getApplication();
		// Institution id and name come from the logged-in user held by App.
		HospId = app.getLoginUser().getInstId();
		HospStirng = app.getLoginUser().getHospName();
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		filtrate_lay.setOnClickListener(this);
		rank_lay.setOnClickListener(this);
		choose_sort_fr.setOnClickListener(this);
		sort_fr.setOnClickListener(this);
		total_rl_03.setOnClickListener(this);
		total_rl_04.setOnClickListener(this);
		sort_rl_01.setOnClickListener(this);
		sort_rl_02.setOnClickListener(this);
		hospital_sort_fr.setOnClickListener(this);
		CheckButton.setOnClickListener(this);

		// BOTH lets a pull down reload from page 1 and a pull up fetch the page after the last
		// loaded one.
		retion_hospital_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 0 when the extra is absent, which the request treats as all departments.
		DepId = getActivity().getIntent().getExtras().getInt("DepId", 0);
		
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(  
			Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated without a parent and set as the list's empty view, so it appears while the
		// adapter holds no doctors.
		View mEmptyView = mLayoutInflater.inflate(R.layout.no_doctor, null);
		retion_hospital_listview.setEmptyView(mEmptyView);
		adapter = new DoctorListAdapter(activity, RedHospitalListData);
		retion_hospital_listview.setAdapter(adapter);
		retion_hospital_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tap is ignored when KeyboardUtil.isFastDoubleClick returns true.
						boolean flag = KeyboardUtil.isFastDoubleClick();
						if (!flag) {
							{

								// The click position is one ahead of the data index here: the
								// first doctor row arrives as position 1 and reads
								// RedHospitalListData index 0.
								int DocId = RedHospitalListData.get(position - 1)
										.getId();
								String DocName = RedHospitalListData
										.get(position - 1).getDoctName();
								String PostName = RedHospitalListData
										.get(position - 1).getPostName();
								Intent intent = new Intent();
								intent.putExtra("DocId", DocId);
								intent.putExtra("DocName", DocName);
								intent.putExtra("PostName", PostName);
								// The caller receives DocId, DocName and PostName in the result
								// intent; finish closes this screen right after.
								DoctorListFragment.this.getActivity()
										.setResult(Activity.RESULT_OK, intent);
								DoctorListFragment.this.getActivity().finish();
							}

						}
					}

				});
		
		

		retion_hospital_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resetting pageIndex makes the response replace the current list.
						isFristState = true;
						pageIndex = 1;
						 GetDocListByPage();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageIndex is left as is, since it already points past the last
						// successfully loaded page.
						isFristState = true;
						 GetDocListByPage();

					}
				});

		HDAdapter = new HosDepAdapter(activity, Hos_dep_data);
		hospital_gridView.setAdapter(HDAdapter);
		hospital_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag decides which filter the pick changes: flag 1 writes DepId and the
				// department labels, anything else writes PostCd and the title label; the "全部"
				// entry carries id 0, which clears that filter.
				HospitalandDepBean hd = Hos_dep_data.get(position);
				if (hd.getFlag() == 1) {
					total_hos_tv.setText(hd.getDepName());
					DepId = hd.getId();
					cell_tv.setText(hd.getDepName());
					tvTitle.setText(hd.getDepName());
				} else {
					total_hos_tv.setText(hd.getPostName());
					PostCd = hd.getId();
					post_tv.setText(hd.getPostName());
				}
				// Picking only updates labels and fields and closes the grid; the list is reloaded
				// only when CheckButton is pressed.
				hospital_sort_fr.setVisibility(View.GONE);
			}
		});
		DoctFlag = 1;
		// Sets up the loading animation and the retry action before the first request can fail.
		initLoadingUi();
		GetDocListByPage();
	}

	private void initLoadingUi() {
		// Plays the ball GIF from a drawable resource into the loading image, caching the source
		// data on disk.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reuses the current pageIndex and filters, so it asks again for the same
				// page that failed.
				GetDocListByPage();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the topmost open overlay in a fixed order (grid, filter panel, sort panel); only
		// when none is visible does the activity finish. isshowfr uses the same order.
		case R.id.retion_hospital_back:
			if (hospital_sort_fr.getVisibility() == View.VISIBLE)
				hospital_sort_fr.setVisibility(View.GONE);
			else if (choose_sort_fr.getVisibility() == View.VISIBLE) {
				choose_sort_fr.setVisibility(View.GONE);
			} else if (sort_fr.getVisibility() == View.VISIBLE) {
				sort_fr.setVisibility(View.GONE);
			} else
				getActivity().finish();
			break;
		case R.id.filtrate_lay:
			// Highlights the filter tab, dims the sort tab, and swaps the sort panel for the
			// filter panel.
			filtrate_img.setImageResource(R.drawable.screening_icon_hl);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_img.setImageResource(R.drawable.sort_icon);
			rank_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			choose_sort_fr.setVisibility(View.VISIBLE);
			sort_fr.setVisibility(View.GONE);
			break;
		case R.id.rank_lay:
			rank_img.setImageResource(R.drawable.sort_icon_hl);
			rank_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			filtrate_img.setImageResource(R.drawable.screening_big_icon);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			// Both sort rows are dimmed first, then the row matching rank_flag is highlighted;
			// with rank_flag 0 neither is.
			sort_tv_01.setTextColor(getResources()
					.getColor(R.color.color_8c8c8c));
			sort_tv_02.setTextColor(getResources()
					.getColor(R.color.color_8c8c8c));
			if (rank_flag == 1) {
				sort_tv_01.setTextColor(getResources().getColor(
						R.color.filtrate_text_color_hl));
			} else if (rank_flag == 2) {
				sort_tv_02.setTextColor(getResources().getColor(
						R.color.filtrate_text_color_hl));
			}
			hospital_sort_fr.setVisibility(View.GONE);
			choose_sort_fr.setVisibility(View.GONE);
			sort_fr.setVisibility(View.VISIBLE);
			break;
		case R.id.choose_sort_fr:
			// A click on the filter panel itself, outside children with their own listeners,
			// dismisses it and resets the tab look; chosen values stay but are not applied.
			choose_sort_fr.setVisibility(View.GONE);
			filtrate_img.setImageResource(R.drawable.screening_big_icon);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			break;
		case R.id.total_rl_03:
			// Opens the grid as a two-column department chooser, prefilled with the current
			// department label, and loads its entries.
			hospital_sort_fr.setVisibility(View.VISIBLE);
			title_hos_tv.setText("科室");
			total_hos_tv.setText(cell_tv.getText().toString());
			hospital_gridView.setNumColumns(2);
			getDEPByHosId();
			break;
		case R.id.total_rl_04:

			// Opens the grid as a one-column title chooser and loads titles from the server.
			hospital_sort_fr.setVisibility(View.VISIBLE);
			title_hos_tv.setText("职称");
			total_hos_tv.setText(post_tv.getText().toString());
			hospital_gridView.setNumColumns(1);
			GetHospitaPostList();
			break;
		case R.id.CheckButton:// 确认
			choose_sort_fr.setVisibility(View.GONE);
			filtrate_img.setImageResource(R.drawable.screening_big_icon);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			// Applies the chosen filters from page 1; with isFristState false a non-zero status
			// shows the server's own message.
			isFristState = false;
			pageIndex = 1;
			GetDocListByPage();
			break;
		case R.id.sort_fr:
			sort_fr.setVisibility(View.GONE);
			rank_img.setImageResource(R.drawable.sort_icon);
			rank_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			break;
		case R.id.sort_rl_01:
			rank_img.setImageResource(R.drawable.sort_icon);
			rank_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			sort_tv_01.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_text.setText("默认排序");
			rank_flag = 1;
			// Default order: OrderBy 0, reloaded from page 1.
			OrderBy = 0;
			sort_fr.setVisibility(View.GONE);
			isFristState = false;
			pageIndex = 1;
			GetDocListByPage();
			break;
		case R.id.sort_rl_02:
			rank_img.setImageResource(R.drawable.sort_icon);
			rank_text.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			sort_tv_02.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_text.setText("按照医生职称排序");
			rank_flag = 2;
			// Order by title: OrderBy 2, reloaded from page 1.
			OrderBy = 2;
			sort_fr.setVisibility(View.GONE);
			isFristState = false;
			pageIndex = 1;
			GetDocListByPage();
			break;
		case R.id.hospital_sort_fr:
			// A click on the grid overlay's background closes it without changing any filter.
			hospital_sort_fr.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 显示等待框
	 */
	private void showLoadingDialog(Context context) {
		// Builds a new dialog from DialogUtil on every call and keeps it in mDialog so
		// hidenLoadingDialog can close it.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏等待框
	 */
	private void hidenLoadingDialog() {
		// Does nothing unless a dialog is held and showing; clearing mDialog makes a second call a
		// no-op.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private BaiduLocationHelper baidu;
	boolean isFrist;

	/**
	 * Starts location updates and stops them at the first fix that carries a city; isFrist is
	 * cleared on that fix.
	 */
	private void initBaiduMap() {
		showLoadingDialog(activity);
		baidu = new BaiduLocationHelper(activity);
		isFrist = true;
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude,
					double lontitude) {
				if (location != null && location.getCity() != null) {
					baidu.stop();
					if (isFrist) {
						isFrist = false;
					}

				}
			}

			@Override
			public void onError() {
			}
		});
		baidu.start();
	}

	public void GetDocListByPage() {
		// Ends any running pull animation as soon as the request is sent, not when the response
		// arrives.
		retion_hospital_listview.onRefreshComplete();
		// getInstance is called first and its result dropped; the request itself goes through the
		// static ApiService.service.
		ApiService.getInstance();
		ApiService.service.GetDoctorListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				CityId, HospId, DepId, PostCd, OrderBy, DoctFlag,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// On start the overlay shows the spinner state and hides the retry state.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int Status) {
						super.onFailure(Status);
						// On failure the overlay stays up but swaps the spinner for the retry
						// state, whose tvAgain calls GetDocListByPage again.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// Expected shape: a Meta object with Status and Message plus a Response
						// array; a missing or non-array Response leaves responseObj null, which
						// takes the else branch like a non-zero status.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}

						final int status = meta.getInt("Status");
						final String msg = meta.getString("Message");
						// Hidden for every parsed response, before the status is checked.
						rlLoading.setVisibility(View.GONE);
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<DoctorBean>>() {
								}.getType();
								List<DoctorBean> list = new Gson().fromJson(
										responseObjStr, lt);
								// Page 1 replaces, later pages append: a first page of 10 leaves
								// 10 rows and pageIndex 2, a pull-up returning 10 more gives 20
								// rows and pageIndex 3. An empty array with status 0 still
								// advances pageIndex.
								if (pageIndex == 1)
									RedHospitalListData.clear();
								for (DoctorBean technician : list) {
									RedHospitalListData.add(technician);
								}
								if(RedHospitalListData.size()==0){
								}
								adapter.notifyDataSetChanged();
								pageIndex++;
							}
						} else {
							// isFristState is set by any pull and cleared by a filter confirm or
							// sort change, so only a pull's non-zero status shows the fixed
							// "no more data" toast instead of the server message.
							if (isFristState) {
								ToastUtils.showToastShort(getActivity(),
										"无更多数据！");
							} else {
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}
						return;
					}
				});
	}

	// 获取部门
	private void getDEPByHosId() {

		// Offline, only a toast is shown and any open dialog closed; no request is made.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		} else {
			ApiService.getInstance();
			ApiService.service.GetHospitaDepartmentList(
					HeaderUtil.getHeader(activity, app.getLoginUser()), HospId,
					new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {
							}

							final int status = meta.getInt("Status");
							final String msg = meta.getString("Message");
							
							// The chooser list is rebuilt on every parsed response, even with a
							// non-zero status, so it holds at least the "全部" entry with id 0 and
							// flag 1.
							Hos_dep_data.clear();
							HospitalandDepBean hosdep0 = new HospitalandDepBean();
							hosdep0.setId(0);
							hosdep0.setFlag(1);
							hosdep0.setDepName("全部");
							Hos_dep_data.add(hosdep0);
							
							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									
									Type lt = new TypeToken<List<HospitalandDepBean>>() {
									}.getType();
									List<HospitalandDepBean> list = new Gson()
											.fromJson(responseObjStr, lt);
									
									for (HospitalandDepBean hosdep : list) {
										// Server entries are forced to flag 1 so the grid click
										// treats them as departments.
										hosdep.setFlag(1);
										Hos_dep_data.add(hosdep);
									}
								}
							}
							HDAdapter.notifyDataSetChanged();
							return;
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							hidenLoadingDialog();
							// On transport failure the dialog is closed and a warning toast shown;
							// the grid keeps its previous entries.
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}
					});
		}
	}

	// 获取职务职称
	private void GetHospitaPostList() {

		// Unlike the department loader, this one shows a loading dialog first and replaces the
		// grid list only when status is 0 and Response is present; otherwise the grid keeps what
		// it held.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		} else {
			showLoadingDialog(activity);
			ApiService.getInstance();
			ApiService.service.GetHospitaPostList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {
							}

							final int status = meta.getInt("Status");
							final String msg = meta.getString("Message");
							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Hos_dep_data.clear();
									Type lt = new TypeToken<List<HospitalandDepBean>>() {
									}.getType();
									List<HospitalandDepBean> list = new Gson()
											.fromJson(responseObjStr, lt);
									HospitalandDepBean hosdep0 = new HospitalandDepBean();
									hosdep0.setId(0);
									// The prepended "全部" entry with id 0 and flag 2 lets the user
									// clear the title filter.
									hosdep0.setFlag(2);
									hosdep0.setPostName("全部");
									Hos_dep_data.add(hosdep0);
									for (HospitalandDepBean hosdep : list) {
										// Flag 2 marks each server entry as a title for the grid
										// click.
										hosdep.setFlag(2);
										Hos_dep_data.add(hosdep);
									}
									HDAdapter.notifyDataSetChanged();

								}
							}
							return;
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}
					});
		}
	}

	private void getPostId() {
		// Fills the grid with a fixed set of five title entries, ids 0 to 4, all with flag 2 and
		// id 0 labelled "全部".
		Hos_dep_data.clear();
		HospitalandDepBean post0 = new HospitalandDepBean();
		HospitalandDepBean post1 = new HospitalandDepBean();
		HospitalandDepBean post2 = new HospitalandDepBean();
		HospitalandDepBean post3 = new HospitalandDepBean();
		HospitalandDepBean post4 = new HospitalandDepBean();
		post0.setId(0);
		post0.setFlag(2);
		post0.setPostName("全部");
		post1.setId(1);
		post1.setFlag(2);
		post1.setPostName("住院医师");
		post2.setId(2);
		post2.setFlag(2);
		post2.setPostName("主治医师");
		post3.setId(3);
		post3.setFlag(2);
		post3.setPostName("副主任医师");
		post4.setId(4);
		post4.setFlag(2);
		post4.setPostName("主任医师");
		Hos_dep_data.add(post0);
		Hos_dep_data.add(post1);
		Hos_dep_data.add(post2);
		Hos_dep_data.add(post3);
		Hos_dep_data.add(post4);
		HDAdapter.notifyDataSetChanged();
	}

	// 父页面判断高级搜索界面的显示
	public boolean isshowfr() {
		// Closes one open overlay in the same order as the back button and returns false; returns
		// true only when none was open, meaning the caller may leave the screen.
		if (hospital_sort_fr.getVisibility() == View.VISIBLE) {
			hospital_sort_fr.setVisibility(View.GONE);
		} else if (choose_sort_fr.getVisibility() == View.VISIBLE) {
			choose_sort_fr.setVisibility(View.GONE);
		} else if (sort_fr.getVisibility() == View.VISIBLE) {
			sort_fr.setVisibility(View.GONE);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Clears the static reference so the destroyed fragment is no longer reachable through it.
		if (dlf != null) {
			dlf = null;
		}
		super.onDestroy();
	}

}

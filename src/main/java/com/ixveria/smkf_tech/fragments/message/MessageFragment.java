/*
 * Builds the message-center list of four fixed rows and fills them from one home-page request.
 * onInitView creates the rows in NAMES/ICONS order with Type 1 to 4, binds them to the adapter and
 * calls requestHomePage; a pull-down runs the same request again. Each row's unread count is kept
 * both in its bean and in SharedPreUtils under the NUM_KEYS entry at the same index. That lets
 * onResume redraw the badges from the stored values, which the per-kind lists reset. Tapping a row
 * starts the activity for that kind.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MessageOrderActivity;
import com.ixveria.smkf_tech.activities.MessageReVisitActivity;
import com.ixveria.smkf_tech.activities.MessageSysActivity;
import com.ixveria.smkf_tech.adapters.MessageAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MessageBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: one row per kind of message (Type 1 系统, 2 订单, 3 复诊, 4 答谢包) with its unread count
 * and the newest text from GetNoticeHomePage; a row opens that kind's list.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	/**
	 * The three arrays are parallel: index i is the row for Type i+1, and its count is stored
	 * under NUM_KEYS[i]. For example, Type 3 uses 复诊消息, revisit_num and the doctor-advice icon.
	 */
	private static final String[] NAMES = {"系统消息", "订单消息", "复诊消息", "答谢包"};
	private static final String[] NUM_KEYS = {"system_num", "consult_num", "revisit_num", "mindRewardt_num"};
	private static final int[] ICONS = {R.drawable.admin_icon, R.drawable.order_btn_nl,
			R.drawable.doctor_advice_icon, R.drawable.inviter_doctor_icon};

	/**
	 * The adapter gets this list by reference, so edits made here show only after
	 * notifyDataSetChanged.
	 */
	private List<MessageBean> datas = new ArrayList<MessageBean>();
	private MessageAdapter mAdapter;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initCommonTitle("消息", "", true);
		// The loading overlay is hidden at once, and the rows show empty text until the request
		// returns.
		rlLoading.setVisibility(View.GONE);
		// Cleared first so a rebuilt view does not append a second set of four rows.
		datas.clear();
		for (int i = 0; i < NAMES.length; i++) {
			MessageBean mb = new MessageBean();
			mb.setType(i + 1);
			mb.setName(NAMES[i]);
			mb.setResourceId(ICONS[i]);
			mb.setContent("");
			datas.add(mb);
		}
		mAdapter = new MessageAdapter(datas);
		// Only pulling from the top is enabled, so onPullUpToRefresh just ends the refresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		requestHomePage();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lists reset their own counts, so the badges are re-read on every return.
		if (mAdapter != null) {
			// Skipped until onInitView has built the adapter; the loop relies on datas and
			// NUM_KEYS having the same length and order.
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).setCount(SharedPreUtils.getInt(NUM_KEYS[i], getActivity()));
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取各类消息的最新一条
	 */
	private void requestHomePage() {
		App app = (App) getActivity().getApplication();
		// getInstance() is called and its result dropped; the request itself goes through the
		// static service field.
		ApiService.getInstance();
		ApiService.service.getNoticeHomePage(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
				new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// A failure only ends the pull animation; the rows keep their previous
						// counts and text.
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// The pull animation is stopped before parsing, so it is already over even
						// if a JSON read below throws.
						pullToRefreshListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONArray array = response.optJSONArray("Response");
							// A success without a Response array leaves every row as it was.
							if (array == null) {
								return;
							}
							List<MessageBean> list = new Gson().fromJson(array.toString(),
									new TypeToken<List<MessageBean>>() {
									}.getType());
							for (MessageBean latest : list) {
								// Server types map to rows by Type minus one. For example, Type 2
								// updates row 1 (订单消息) and consult_num, while Type 0 or 5 is
								// skipped.
								int index = latest.getType() - 1;
								if (index < 0 || index >= datas.size()) {
									continue;
								}
								// The server's unread count is the badge; the lists clear it when opened.
								datas.get(index).setCount(latest.getCount());
								SharedPreUtils.putInt(NUM_KEYS[index], latest.getCount(), getActivity());
								// Content and time are replaced together and only when the server
								// sends content, so a kind with no newest message keeps its
								// earlier text.
								if (latest.getContent() != null) {
									datas.get(index).setContent(latest.getContent());
									datas.get(index).setCreateTime(latest.getCreateTime());
								}
							}
							mAdapter.notifyDataSetChanged();
						} else if (status == 100) {
							ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
							goLoginActivity(getActivity(), 2);
						} else {
							ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refreshable list carries one header row.
		switch (position - 1) {
			// For example, tapping the first message row gives position 1, so case 0 opens the
			// system list.
			case 0:
				startActivity(new Intent(getActivity(), MessageSysActivity.class));
				break;
			case 1:
				startActivity(new Intent(getActivity(), MessageOrderActivity.class));
				break;
			case 2:
				startActivity(new Intent(getActivity(), MessageReVisitActivity.class));
				break;
			// The 答谢包 row reuses the revisit activity and is told apart by the VisitType extra 2.
			case 3:
				startActivity(new Intent(getActivity(), MessageReVisitActivity.class).putExtra("VisitType", 2));
				break;
			// Position 0, the header, becomes -1 and lands here, doing nothing.
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requestHomePage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The mode set in onInitView does not enable pull-up, so this only clears any refresh
		// state.
		pullToRefreshListView.onRefreshComplete();
	}
}

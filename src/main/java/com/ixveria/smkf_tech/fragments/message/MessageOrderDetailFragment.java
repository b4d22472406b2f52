/*
 * Loads one notice by the Id intent extra and shows its title and HTML text. It reuses the shared
 * message layout, hides the list and the loading overlay, and makes a single request from
 * onInitView, with no refresh or retry.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MessageDetailBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情: one notice (intent extra "Id") with its title and text.
 */
public class MessageOrderDetailFragment extends BaseFragment {

	@InjectView(R.id.title)
	private TextView tvTitle;
	@InjectView(R.id.desc)
	private TextView tvContent;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView listView;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Only the title and desc views are used here, so the shared layout's list and loading
		// panel are hidden.
		listView.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		App app = (App) getActivity().getApplication();
		// A missing extra gives 0, and that value is still sent to the server.
		int id = getActivity().getIntent().getIntExtra("Id", 0);
		ApiService.getInstance();
		ApiService.service.getNoticeDetailById(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject obj = response.optJSONObject("Response");
						// This needs both status 0 and a Response object; otherwise the Meta
						// message is shown as a toast.
						if (meta.getInt("Status") == 0 && obj != null) {
							MessageDetailBean bean = new Gson().fromJson(obj.toString(), MessageDetailBean.class);
							tvTitle.setText(bean.getTitle());
							// The content is HTML rendered with Html.fromHtml; null content shows
							// empty text instead.
							tvContent.setText(bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
						} else {
							ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
						}
					}
				});
	}
}

/*
 * Lets the user pick quick-reply templates grouped into server-side categories and return them to
 * the calling activity. The left list holds the categories and the right list holds the templates
 * of the selected category. Loading the categories highlights the first one and chains into a
 * template request for it, and tapping a category repeats that request. The title-bar action
 * returns the template list as an activity result once at least one template is checked. The
 * empty-state button opens another fragment, and an OK result from it reloads the categories.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.adapters.ShortcutOneTitleAdapter;
import com.ixveria.smkf_tech.adapters.ShortcutTWOTitleAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;
import com.ixveria.smkf_tech.beans.ShortcutcContentList;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutReplySetTWOFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG=ShortcutReplySetTWOFragment.class.getSimpleName();
	/**
	 * Request code set on the fragment opened from the empty-state button; onActivityResult
	 * reloads the categories only when this code comes back with RESULT_OK.
	 */
	public static final int ADD_CONTNT = 1360;//添加回复内容的Fragment界面的请求码
	private ShortcutOneTitleAdapter oneTitleAdapter;
	private  ShortcutTWOTitleAdapter twoTitleAdapter;
	/**
	 * Categories shown in the left list. Each successful load replaces this field with a newly
	 * parsed list, so the adapter is handed the new reference every time.
	 */
	private List<ShortcutcContentList> shortcutTitleLists=new ArrayList<ShortcutcContentList>();
	/**
	 * Templates of the selected category, replaced by each detail response; the check flag on its
	 * entries decides whether the title action may return.
	 */
	private List<QuickReplyClassBean> shortcutcContentLists=new ArrayList<QuickReplyClassBean>();
	private Activity activity;
	int width;

	@InjectView(R.id.shortcutreply_title_back)
	private ImageView iv_back;
	@InjectView(R.id.shortcutreply_title_right)
	private TextView shortcutreply_title_right;

	@InjectView(R.id.one_title_listview)
	private ListView one_title_listview;
	@InjectView(R.id.two_content_listView)
	private ListView two_content_listView;
	@InjectView(R.id.null_reply_lay_btn)
	private LinearLayout null_reply_lay_btn;
	@InjectView(R.id.null_reply_layout_show)
	private LinearLayout null_reply_layout_show;



	private Dialog mDialog = null;
	App app;


	public ShortcutReplySetTWOFragment() {
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.shortcut_reply_setfragment_two;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity = getActivity();
		app= (App) activity.getApplication();
		iv_back.setOnClickListener(this);

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);

		//获得屏幕的宽
		width = wm.getDefaultDisplay().getWidth();

		oneTitleAdapter=new ShortcutOneTitleAdapter(shortcutTitleLists, activity);
		one_title_listview.setAdapter(oneTitleAdapter);
		one_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keeps a single category highlighted: every flag is cleared before the tapped one
				// is set. The template list is then emptied and refetched with type 1, so a
				// loading dialog is shown.
				for (int i = 0; i < shortcutTitleLists.size(); i++) {
					shortcutTitleLists.get(i).setOnoffcolor(false);
				}
				shortcutTitleLists.get(position).setOnoffcolor(true);
				oneTitleAdapter.notifyDataSetChanged();
				shortcutcContentLists.clear();
				GetQuickReplyClassDetail(shortcutTitleLists.get(position).getId(),1);

			}
		});

		twoTitleAdapter=new ShortcutTWOTitleAdapter(shortcutcContentLists, activity,2);
		two_content_listView.setAdapter(twoTitleAdapter);
		two_content_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {


			}
		});
		shortcutreply_title_right.setOnClickListener(this);
		null_reply_lay_btn.setOnClickListener(this);

		// The first load runs as soon as the views are wired, and it also fetches the templates of
		// the first category.
		GetQuickReplyClassList();

	}

	@Override
	public void onClick(View v) {
		Bundle b=new Bundle();
		switch (v.getId()) {
		case  R.id.shortcutreply_title_back:
			getActivity().finish();
			break;
		case  R.id.shortcutreply_title_right:
			// Any entry with check flag 1 allows the return; with none checked, or with an empty
			// list, a toast is shown and the activity stays open.
			Boolean noitem = true;
			for (int i = 0; i <shortcutcContentLists.size() ; i++) {
				if (shortcutcContentLists.get(i).getCheckOff()==1){
					noitem = false;
				}
			}
			if(noitem){
				ToastUtil.show("请先选择回复模板");
				return;
			}
			// The whole template list is sent under the key shortcutcContentLists, unchecked
			// entries included.
			Intent intent=new Intent();
			b.putSerializable("shortcutcContentLists", (Serializable) shortcutcContentLists);
			intent.putExtras(b);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		case  R.id.null_reply_lay_btn:
			// The cast requires the host activity to be ShortcutReplySetActivity, which shows the
			// new fragment.
			ShortcutReplySetActivity ma=(ShortcutReplySetActivity) activity;

			b.putInt("AddContenType", 1);
			ShortcutReplySetFragment shortcutActivityFragment=new ShortcutReplySetFragment();
			shortcutActivityFragment.setArguments(b);
			// Registering this fragment as the target lets the opened fragment report back through
			// onActivityResult with ADD_CONTNT.
			shortcutActivityFragment.setTargetFragment(ShortcutReplySetTWOFragment.this, ADD_CONTNT);
			ma.showFragment(shortcutActivityFragment);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK under ADD_CONTNT triggers a reload; other request codes and other results
		// are ignored.
		switch (requestCode) {
		case ADD_CONTNT:
			if (resultCode == Activity.RESULT_OK) {
				GetQuickReplyClassList();
			}
			break;
		}
	}

	/**
	 * 获取某个快捷回复类目下的模板内容
	 */
	public void GetQuickReplyClassDetail(int addfiID, final int tyep) {
		// Type 2 means the caller, GetQuickReplyClassList, already has a loading dialog up, so no
		// second one is opened; the handlers below hide that same dialog.
		if (tyep!=2) {
			showLoadingDialog(activity);
		}
		// Without a network the dialog is closed and no request is sent, so the template list
		// stays as it was at the call.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.GetQuickReplyClassDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), addfiID, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject object = response.getJSONObject("Response");
     				Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<ShortcutcContentList>() {}.getType();
					shortcutcContentLists.clear();
					ShortcutcContentList shortcutcContentList= gson.fromJson(object.toString(), type);
					// The field now points at the list inside the parsed response, so it is passed
					// to the adapter through the setter before notifying.
					shortcutcContentLists = shortcutcContentList.getQuickTemplateList();
					twoTitleAdapter.setQuickReplyClassBeen(shortcutcContentLists);
					twoTitleAdapter.notifyDataSetChanged();


				} else  {
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
					// Status 100 sends the user to the login screen; any other nonzero status only
					// shows the server message.
					if (status == 100) { // 没有权限
						goLoginActivity(activity,2);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Hides the dialog here as well; hidenLoadingDialog does nothing once the dialog
				// is already closed.
				hidenLoadingDialog();
			}
		});
	}

	/**
	 * 获取快捷回复类目列表
	 */
	public void GetQuickReplyClassList() {
		// When categories are returned, the dialog opened here stays up for the chained detail
		// request, which hides it.
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.GetQuickReplyClassList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONArray object = response.getJSONArray("Response");
     				Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<ShortcutcContentList>>() {}.getType();
					shortcutTitleLists.clear();
					shortcutTitleLists = gson.fromJson(object.toString(), type);
					oneTitleAdapter.setShortcutTitleLists(shortcutTitleLists);
					oneTitleAdapter.notifyDataSetChanged();
					// Example: three categories returned means the first is highlighted and its
					// templates are requested with type 2. Zero categories shows the empty-state
					// layout, hides the title action and closes the dialog.
					if (shortcutTitleLists.size()>0) {
						null_reply_layout_show.setVisibility(View.GONE);
						shortcutreply_title_right.setVisibility(View.VISIBLE);
						shortcutTitleLists.get(0).setOnoffcolor(true);
						GetQuickReplyClassDetail(shortcutTitleLists.get(0).getId(),2);
					}else{
						shortcutreply_title_right.setVisibility(View.GONE);
						null_reply_layout_show.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
					}



				} else  {
					hidenLoadingDialog();
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
					if (status == 100) { // 没有权限
						goLoginActivity(activity,2);
					}
				}
			}
			@Override
			public void onFinish() {
				// Unlike the detail request, this does not hide the dialog, because a non-empty
				// result keeps it open for the detail request.
				super.onFinish();

			}
		});
	}
	/**
	 * Each call replaces mDialog with a new dialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**隐藏LoadingDialog*/
	private void hidenLoadingDialog() {
		// Clears the reference after dismissing, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}

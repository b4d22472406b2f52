/*
 * Opens a group chat screen only after its details arrive from the server. onCreate closes the
 * screen for a logged-out user. Otherwise it reads the "showtype" and "groupchatid" extras:
 * showtype 0 fetches a group chat by id, and any other value fetches live-room user info, which
 * then either builds the chat directly for the creator or first joins the SDK group. Every
 * successful path adds a ChattingGroupFragment to ccp_root_view, with the launching intent's
 * extras plus server values as its arguments. A receiver registered between onResume and onPause
 * closes the screen on kick-off or member-removal broadcasts, and onStart/onStop show and hide the
 * floating view.
 */
package com.ixveria.smkf_tech.ronglianyun;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseApplication;
import com.ixveria.smkf_tech.beans.GroupDetailBeans;
import com.ixveria.smkf_tech.beans.LiveUserBean;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.utils.CrashHandler;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.AppPanelControl;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingGroupActivity extends FragmentActivity implements
		ChattingGroupFragment.OnChattingAttachListener
{
	private static final String TAG = ChattingGroupActivity.class
			.getSimpleName();
	/**
	 * Stays null until a server response builds the chat, which is why dispatchKeyEvent checks it
	 * before forwarding keys.
	 */
	public ChattingGroupFragment mChattingFragment;
	private MyReceiver myReceiver;
	App app;
	/**
	 * Set only by the live-room response; initGroup reads it, so initGroup must not run before
	 * that response has been parsed.
	 */
	private LiveUserBean bean;
	/**
	 * Created at the start of either fetch and dismissed on each early exit or in the request's
	 * onFinish.
	 */
	Dialog loadingDialog;
	/**
	 * Remains null when onCreate returns early for a logged-out user, so onDestroy checks it
	 * before unregistering this activity.
	 */
	public BaseApplication baseApplication = null;


	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		LogUtil.d(TAG, "chatting ui dispatch key event :" + event);
		// The fragment gets first chance at every key event; a true result consumes it and the
		// default dispatch is skipped.
		if (mChattingFragment != null
				&& mChattingFragment.onKeyDown(event.getKeyCode(), event))
		{
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CrashHandler.getInstance().setContext(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.yuntongxun.ecdemo.removemember");
		intentfilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
		// Registered only while resumed, so kick-off or removal broadcasts sent while the screen
		// is paused do not close it.
		this.registerReceiver(myReceiver, intentfilter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.unregisterReceiver(myReceiver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FloatViewUtil.getInstance(this).ShowView();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The floating view is hidden only when no process of this package is at foreground
		// importance, so switching to another screen of the app keeps it.
		if (!isAppOnForeground())
			FloatViewUtil.getInstance(this).dismissView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (baseApplication != null)
			baseApplication.finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.d(TAG, "onCreate");
		// Passing null instead of the saved state means no fragments from an earlier instance are
		// restored; the chat fragment is always added afresh once the server data arrives.
		super.onCreate(null);

		app = App.getInstance();
		// finish() only schedules closing, so a logged-out user returns before the setup below.
		if (!app.isUserLogin())
		{
			finish();
			return;
		}
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		myReceiver = new MyReceiver();

		baseApplication = BaseApplication.getInstance();
		baseApplication.addActivity(this);

		// Both extras default to 0, and a groupchatid of 0 takes the "contact does not exist"
		// branch in either fetch.
		int showtype = getIntent().getIntExtra("showtype", 0);
		int groupchatid = getIntent().getIntExtra("groupchatid", 0);
		if (showtype == 0)
		{
			GetGroupChatById(groupchatid);
		}
		else
		{
			GetLiveUserInfoByLiveId(groupchatid);
		}
	}

	public boolean isChatToSelf(String session)
	{
		String myself = CCPAppManager.getUserId();
		// Case-insensitive match against the current user id; a null session gives false.
		return session != null && session.equalsIgnoreCase(myself);
	}

	public boolean isPeerChat(String session)
	{
		// True when the session starts with "g" or "G"; unlike isChatToSelf there is no null check
		// here.
		return session.toLowerCase().startsWith("g");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LogUtil.d(TAG, "chatting ui on key down, " + keyCode + ", " + event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		LogUtil.d(TAG, "chatting ui on key up");
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onChattingAttach()
	{
		LogUtil.d(TAG, "onChattingAttach");
	}

	// 获取群聊id和群组名称
	private void GetGroupChatById(int GroupId)
	{
		// The dialog is created before the checks so that each exit path has one to dismiss.
		loadingDialog = DialogUtil.loadingTitleDialog(this, "正在启动聊天界面...");
		if (!NetworkHelper.isNetworkAvailable(this))
		{
			if (null != loadingDialog)
				loadingDialog.dismiss();
			ToastUtil.show(getResources().getString(R.string.no_network));
			finish();
		}
		else if (GroupId == 0)
		{
			if (null != loadingDialog)
				loadingDialog.dismiss();
			ToastUtil.show("联系人不存在,无法打开咨询界面");
			finish();
		}
		else
		{
			ApiService.getInstance();
			ApiService.service.GetGroupChatById(HeaderUtil.getHeader(this, app.getLoginUser()), GroupId, new ApiResponHandler()
			{
				@Override
				public void onData(JSONObject json) throws JSONException
				{
					JSONObject meta = json.getJSONObject("Meta");
					String message = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0)
					{
						// The response can arrive after the screen was already closed; in that
						// case no layout or fragment is set up.
						if (!isFinishing())
						{
							JSONObject response = json.getJSONObject("Response");
							GroupDetailBeans bean = new Gson().fromJson(response.toString(), GroupDetailBeans.class);
							setContentView(R.layout.chattingui_activity_container);
							mChattingFragment = new ChattingGroupFragment();
							// The arguments are the launching intent's own extras, so values such
							// as showtype and groupchatid reach the fragment alongside the server
							// fields; groupchatnumber is the size of GroupUserList.
							Bundle args = getIntent().getExtras();
							args.putInt("groupchatnumber", bean.GroupUserList.size());
							args.putString("recipients", bean.VoipGroupName);
							args.putString("groupchatname", bean.Name);
							args.putLong("servtime", (long) bean.ServTime);
							mChattingFragment.setArguments(args);
							// The response may come after the state was saved;
							// commitAllowingStateLoss avoids the exception a plain commit would
							// throw then.
							getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commitAllowingStateLoss();
							setContentView(R.layout.chattingui_activity_container);
							if (isChatToSelf(bean.VoipGroupName) || isPeerChat(bean.VoipGroupName))
							{
								AppPanelControl.setType(4);
							}
						}
					}
					else
					{
						// A non-zero Status closes the screen and shows the server's Message as a
						// toast.
						finish();
						ToastUtil.show(message);
					}
				}

				@Override
				public void onFailure(int statusCode)
				{
					super.onFailure(statusCode);
					// Any request failure closes the screen after the base handler's own handling.
					finish();
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					// On success the dialog is dismissed here.
					if (null != loadingDialog)
						loadingDialog.dismiss();
				}
			});
		}
	}

	// 直播间咨询信息获取
	private void GetLiveUserInfoByLiveId(int GroupId)
	{
		loadingDialog = DialogUtil.loadingTitleDialog(this, "正在启动聊天界面...");
		if (!NetworkHelper.isNetworkAvailable(this))
		{
			if (null != loadingDialog)
				loadingDialog.dismiss();
			ToastUtil.show(getResources().getString(R.string.no_network));
			finish();
		}
		else if (GroupId == 0)
		{
			if (null != loadingDialog)
				loadingDialog.dismiss();
			ToastUtil.show("联系人不存在,无法打开咨询界面");
			finish();
		}
		else
		{
			ApiService.getInstance();
			ApiService.service.GetLiveUserInfoByLiveId(HeaderUtil.getHeader(this, app.getLoginUser()), GroupId, new ApiResponHandler()
			{
				@Override
				public void onData(JSONObject json) throws JSONException
				{
					JSONObject meta = json.getJSONObject("Meta");
					String message = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0)
					{
						if (!isFinishing())
						{
							// The Response field is parsed into the bean field before
							// initVedioToGroup, which depends on it.
							bean = new Gson().fromJson(json.getString("Response"), LiveUserBean.class);
							initVedioToGroup();
						}
					}
					else
					{
						finish();
						ToastUtil.show(message);
					}
				}

				@Override
				public void onFailure(int statusCode)
				{
					super.onFailure(statusCode);
					finish();
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					if (null != loadingDialog)
						loadingDialog.dismiss();
				}
			});
		}
	}

	// false = false 没有在前台运行 true=true 有在前台运行
	public boolean isAppOnForeground()
	{
		// Stays false when the process list is null or no entry has this package's name at
		// IMPORTANCE_FOREGROUND. For example, a matching process at visible importance still gives
		// false.
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isOnForeground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

	public class MyReceiver extends BroadcastReceiver
	{
		// 被踢下线或被移出群时关闭界面
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent is ignored; the action is checked against the same two actions the
			// filter registers.
			if (intent != null && (intent.getAction().equals("com.yuntongxun.Intent_ACTION_KICK_OFF") || intent.getAction().equals("com.yuntongxun.ecdemo.removemember")))
			{
				finish();
			}
		}
	}

	// 创建者直接初始化群，否则先加入群
	private void initVedioToGroup()
	{
		// The group id comes from the "recipients" extra, not from the live-room response.
		// "iscreator" defaults to false, so a missing extra means joining.
		String groupId = getIntent().getStringExtra("recipients");
		boolean isCreate = getIntent().getBooleanExtra("iscreator", false);
		if (isCreate)
		{
			initGroup(groupId);
		}
		else
		{
			joinGroup(groupId);
		}
	}

	// 初始化群
	private void initGroup(final String groupId)
	{
		setContentView(R.layout.chattingui_activity_container);
		mChattingFragment = new ChattingGroupFragment();
		// Same extras bundle as the intent. "recipients" is rewritten with the value it already
		// held, and the remaining keys are filled from the live-room bean.
		Bundle args = getIntent().getExtras();
		args.putString("recipients", groupId);
		args.putString("groupchatname", bean.Title);
		args.putInt("crtuserid", bean.UserId);
		args.putString("catvoipaccount", bean.VoipAccount);
		args.putLong("beigintime", bean.BeiginTime);
		args.putLong("endtime", bean.EndTime);
		args.putLong("currenttime", bean.CurrentTime);
		args.putLong("servtime", (long) bean.ServTime);
		mChattingFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commitAllowingStateLoss();
		setContentView(R.layout.chattingui_activity_container);
		if (isChatToSelf(groupId) || isPeerChat(groupId))
		{
			AppPanelControl.setType(6);
		}
	}

	// 用于打开别人建的群
	private void joinGroup(final String groupId)
	{
		// The join request is sent with an empty declaration.
		String declare = "";
		ECGroupManager groupManager = ECDevice.getECGroupManager();
		groupManager.joinGroup(groupId, declare, new ECGroupManager.OnJoinGroupListener()
		{
			@Override
			public void onJoinGroupComplete(ECError error, String joinedGroupId)
			{
				// Only error codes 200 and 590017 lead to initGroup. Any other code is
				// logged and the screen is closed.
				if ((200 == error.errorCode) || (590017 == error.errorCode))
				{
					// The SDK callback can come after the screen has closed, so the chat is built
					// only while the activity is not finishing.
					if (!isFinishing())
					{
						initGroup(groupId);
					}
				}
				else
				{
					// The failing code is logged under the ECSDK_Demo tag before closing.
					Log.e("ECSDK_Demo", "join group fail , errorCode=" + error.errorCode);
					finish();
				}
			}
		});
	}

}

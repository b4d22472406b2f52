/*
 * Drives the personal-center page: it fills the header with the logged-in user's photo, name and
 * titles, and sends each row tap to another screen. The account code accCd is read in onInitView.
 * It decides which rows are visible and, in onStart, whether the header uses doctor fields or
 * technician fields. Several rows go through ValidUserStatus, which may ask the server for the
 * review state, store it on the App's login user and in TokenSpUtil, then open the target through
 * gotuButton or show a prompt. The chat row logs into the chat SDK on worker threads, creating the
 * account first when needed, before it opens ChatActivity. The update row compares version numbers
 * and hands off to VersionUpdata with the service connection and callback declared at the end.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.HuanxinChat.ChatActivity;
import com.ixveria.smkf_tech.HuanxinChat.CommonUtils;
import com.ixveria.smkf_tech.HuanxinChat.HXSDKHelper;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.activities.InviteMyRewardsActivity;
import com.ixveria.smkf_tech.activities.MySecoveryVideoActivity;
import com.ixveria.smkf_tech.activities.PersonalResumeActivity;
import com.ixveria.smkf_tech.activities.SettingsServiceItemsActivity;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.activities.SystemSettingsActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MainUserInfoBean;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.fragments.service.DownloadService;
import com.ixveria.smkf_tech.interfaces.ICallbackResult;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.utils.VersionUpdata;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主页面
 */
public class PersonCenterFragment extends BaseFragment implements
		View.OnClickListener {

	public static final String TAG = PersonCenterFragment.class.getSimpleName();
@InjectView(R.id.back_btn)
   private   LinearLayout back_btn;
@InjectView(R.id.photoPathIv)
	private RectangleImageView photoPathIv;
@InjectView(R.id.name_text)
	private TextView name_text;
@InjectView(R.id.postname_text)
	private TextView postname_text;
@InjectView(R.id.postname_text0)
	private TextView postname_text0;
@InjectView(R.id.help_img_hosp_text)
	private TextView help_img_hosp_text;
	Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Lazily built "already the latest version" dialog. Once it is set, later checks show it again
	 * instead of building a new one.
	 */
	Dialog dialog;
	/**
	 * New-version dialog, built once in UMupdata from the first update response and then only
	 * re-shown, so its texts keep the values from that first response.
	 */
	Dialog dialog1;
	Dialog dialogBen;
	Dialog dialogBenUpdata;
	App app;
	/**
	 * Loading dialog shared by GetLastVersion, ValidUserStatus and getTechnicianInfoByUserId. Each
	 * request dismisses it in its data and failure handlers, and a newer request overwrites the
	 * reference.
	 */
	Dialog loadingDialog;
	@InjectView(R.id.view01)
	private LinearLayout view01;
 @InjectView(R.id.settings_service_items_lay)
	private LinearLayout settings_service_items_lay;
	@InjectView(R.id.personal_resume_lay)
	private LinearLayout personal_resume_lay;
	@InjectView(R.id.invite_my_rewards)
	private LinearLayout invite_my_rewards;
	@InjectView(R.id.invite_my_rewards_two)
	private LinearLayout invite_my_rewards_two;
	@InjectView(R.id.system_settings_lay)
	private LinearLayout system_settings_lay;
	@InjectView(R.id.settings_service_items_img)
	private ImageView settings_service_items_img;
	@InjectView(R.id.help_img_isshow_img)
	private ImageView help_img_isshow_img;
	@InjectView(R.id.settings_service_items_text)
	private TextView settings_service_items_text;
	@InjectView(R.id.help_img_isshow_text)
	private TextView help_img_isshow_text;
	@InjectView(R.id.help_isshow_lay)
	private LinearLayout help_isshow_lay;
	/**
	 * Stays 1 until onInitView copies the login user's account code. Values 1 and 2 use the
	 * technician layout, 3 uses the doctor layout, and any other value leaves the layout defaults.
	 */
	private int accCd=1;
	 @InjectView(R.id.text_poho)
	private LinearLayout text_poho;
	 @InjectView(R.id.updata)
	 private LinearLayout updata;
	 private MainUserInfoBean userInfoBean = new MainUserInfoBean();
	 @InjectView(R.id.llCode)
	 private LinearLayout llCode;
	 @InjectView(R.id.video_my_rewards)
		private LinearLayout video_my_rewards;
	 @InjectView(R.id.shortcut_reply_settings)
		private LinearLayout shortcut_reply_settings;
	 /**
	  * Gates VersionUpdata.showUpdateDialog in GetLastVersion. It is set back to true on every
	  * outcome that shows no update dialog, and when the download callback reports "upddum".
	  */
	 private boolean upddum = true;
		 @InjectView(R.id.llCode_text)
		private TextView llCode_text;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.person_center_fragment;
	}
	/**
	 * The injected views must already be non-null here, because each row gets this fragment as its
	 * click listener before any visibility is changed.
	 */
	@Override
		protected void onInitView(View view, Bundle savedInstanceState) {
			super.onInitView(view, savedInstanceState);
			activity = getActivity();
			app = (App) getActivity().getApplication();
			settings_service_items_lay.setOnClickListener(this);
			personal_resume_lay.setOnClickListener(this);
			llCode.setOnClickListener(this);
			back_btn.setOnClickListener(this);
			invite_my_rewards.setOnClickListener(this);
			invite_my_rewards_two.setOnClickListener(this);
			system_settings_lay.setOnClickListener(this);
			updata.setOnClickListener(this);
			text_poho.setOnClickListener(this);
			photoPathIv .setOnClickListener(this);
			video_my_rewards.setOnClickListener(this);
			shortcut_reply_settings.setOnClickListener(this);
			// app.getLoginUser() must be non-null at this point. The copied code is reused later
			// by onStart, ValidUserStatus and gotuButton.
			accCd =app.getLoginUser().getAcctCd();
			if(accCd==1||accCd==2){
				settings_service_items_lay.setVisibility(View.VISIBLE);
				view01.setVisibility(View.VISIBLE);
				invite_my_rewards_two.setVisibility(View.VISIBLE);
			}else if(accCd==3){
				invite_my_rewards_two.setVisibility(View.GONE);
				settings_service_items_lay.setVisibility(View.GONE);
				video_my_rewards.setVisibility(View.GONE);
				// Part flag 1 changes only the label text. The click handling for this flag is in
				// onClick.
				if(app.getLoginUser().getPartFlag()==1){
					llCode_text.setText("二维码名片");
				}else{
					llCode_text.setText("二维码");
				}
				
			}

		}
		
		/**
		 * Runs on every start, so the header is rebuilt after returning from the edit screens.
		 */
		@Override
		public void onStart() {
			super.onStart();
			// The help badge is hidden first. Only the server replies in GetHelpApplyInfoByUserId
			// or ValidUserStatus make it visible again.
			help_isshow_lay.setVisibility(View.INVISIBLE);
			help_img_isshow_img.setVisibility(View.INVISIBLE);
			help_img_isshow_text.setVisibility(View.INVISIBLE);
			Log.e("now", "accCd:"+accCd);
			// accCd was set in onInitView, which runs before onStart.
			if(accCd==3){
				initUserInfoDoctor(app.getLoginUser());
			}else{
				initUserInfo(app.getLoginUser());
			}
			
		}

	/**
	 * Doctor header: all title rows start hidden, and ValidUserStatus(1) may show post, hospital
	 * and department again once the reply reports CheckStatus 2.
	 */
	private void initUserInfoDoctor(User loginUser) {
		if (loginUser != null) {
			// With a null photo path the image view keeps what it already shows.
			if (loginUser.getPhotoPath() != null) {
				ImageLoader.getInstance().displayImage(
						loginUser.getPhotoPath(),
                        photoPathIv,
						App.getDisplayImageOptions(R.drawable.main_user_pic));
			}
			
			// postname_text0 is hidden twice; the second call has no further effect.
			postname_text0.setVisibility(View.GONE);
			postname_text.setVisibility(View.GONE);
			help_img_hosp_text.setVisibility(View.GONE);
			postname_text0.setVisibility(View.GONE);
			name_text.setText(loginUser.getDoctName());
			ValidUserStatus(1);

		}

	}

	/**
	 * Technician header: the post title shows only when the user passed the first check or has
	 * CheckStatus 2, and the post name is not empty.
	 */
	private void initUserInfo(User userobj) {
			if (userobj != null) {
				if (userobj.getPhotoPath() != null) {
					ImageLoader.getInstance().displayImage(
							userobj.getPhotoPath(),
                            photoPathIv,
							App.getDisplayImageOptions(R.drawable.main_user_pic));
				}
				name_text.setText(userobj.getTechName());
				if (app.getLoginUser().getFirChkFlag() == 1
						|| app.getLoginUser().getCheckStatus() == 2) {
					// An empty post name hides the row instead of showing a blank line.
					if( StringUtil.isEmpty(userobj.getPostName())){
						postname_text.setVisibility(View.GONE);
					}else{
						postname_text.setVisibility(View.VISIBLE);
						postname_text.setText(userobj.getPostName());
					}
					
				} else {
					postname_text.setVisibility(View.GONE);
				}
				//审核通过时查询求助申请状态
				if (app.getLoginUser().getCheckStatus() == 2) {
					GetHelpApplyInfoByUserId();
				} 
				// Type 1 skips the loading dialog and the navigation, so this call only refreshes
				// the review badges.
				ValidUserStatus(1);   // 刷新审核状态
			
			}

		}

	//获取求助申请信息(访问网络）
	private void GetHelpApplyInfoByUserId() {
		// Sends the account code and handles Meta.Status 0 only. Other statuses are ignored, and
		// network failures go only to the base handler.
		ApiService.getInstance();
		ApiService.service.GetHelpApplyInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), App.getInstance().getLoginUser().getAcctCd(), new ApiResponHandler() {
			@Override
		public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject responseObj = response.getJSONObject("Response");
					// Gson maps the whole Response onto a User, but only applyState and reason are
					// copied onto the existing login user, so its other fields stay as they were.
					User ValidUser = new Gson().fromJson(responseObj.toString(),User.class);
					User user = app.getLoginUser();
					user.setApplyState(ValidUser.getApplyState()); 
					user.setReason(ValidUser.getReason());
					// Apply state 2 shows the help badge and sets isHelp to 1; any other state
					// sets isHelp to 0. ValidUserStatus later reads isHelp for doctors.
					if(ValidUser.getApplyState()==2){
						help_isshow_lay.setVisibility(View.VISIBLE);
						help_img_isshow_img.setVisibility(View.VISIBLE);
						help_img_isshow_text.setVisibility(View.VISIBLE);
						user.setIsHelp(1);
					}else{
						user.setIsHelp(0);
					}
					// The updated user is stored both in memory and through TokenSpUtil, so the
					// flags survive a restart.
					app.setLoginUser(user);
					TokenSpUtil.saveUser(activity, user);
				}
		}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			
		});
		
		
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the previous one are dropped before the switch.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_btn:
				back(activity);
				break;
			case R.id.llCode: 
				// A doctor account whose part flag is not 1 skips the review check and goes
				// straight to gotuButton. Other users go through ValidUserStatus, which also
				// navigates at once when they are already cleared.
				if(app.getLoginUser().getAcctCd()==3&&app.getLoginUser().getPartFlag()!=1){
					gotuButton(4);
				}else{
					ValidUserStatus(4); 
				}
				
				break;
			case R.id.invite_my_rewards:
				if(app.getLoginUser().getAcctCd()==3&&app.getLoginUser().getPartFlag()!=1){
					gotuButton(2);
				}else{
					ValidUserStatus(2); 
				}
				break;
			case R.id.invite_my_rewards_two://推荐二级
				startActivity(new Intent(getActivity(),InviteMyRewardsActivity.class));
				break;
			case R.id.updata:// 公共升级
				// The network is checked here and again inside GetLastVersion, so an offline tap
				// shows the no-network dialog and never reaches the request.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					DialogUtil.NoNetWorkDialog(activity);
				}else {
					GetLastVersion();
				}
				break;
			case R.id.text_poho://在线咨询
				if(!KeyboardUtil.isFastDoubleClick()){
					LoginHuanxin();
				}
				break;
			// The photo and the resume row share type 5. ValidUserStatus sends type 5 to the
			// server on every tap, never taking the offline shortcut.
			case  R.id.photoPathIv:
			case R.id.personal_resume_lay:
				ValidUserStatus(5); 
				break;
			case  R.id.video_my_rewards://视频回访
				startActivity(new Intent(getActivity(),MySecoveryVideoActivity.class));
				break;
			case  R.id.settings_service_items_lay:
				ValidUserStatus(6); 
				break;
			case  R.id.shortcut_reply_settings:
				if(app.getLoginUser().getAcctCd()==3&&app.getLoginUser().getPartFlag()!=1){
					gotuButton(3);
				}else{
					ValidUserStatus(3); 
				}
				
				break;
			case R.id.system_settings_lay://系统设置
				startActivity(new Intent(getActivity(),SystemSettingsActivity.class));
				break;
			default:
				break;
			}
		}
	}
	
	
	  
		/**
		 * Created once and reused. Cancelling it clears progressShow, so a chat login that
		 * finishes later is ignored.
		 */
		private ProgressDialog getProgressDialog() {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
			}
			return progressDialog;
		}
		/**
		 * Set to true by loginHuanxinServer and cleared when the progress dialog is cancelled. The
		 * login callbacks act only while it is true.
		 */
		private boolean progressShow;
		/**
		 * If the chat SDK is already logged in and the app user is not logged in, or the chat user
		 * name matches the user's phone, the existing session is reused. Otherwise an account is
		 * created and logged in. The progress dialog shown here is dismissed by toChatActivity or
		 * by an error branch.
		 */
		private void LoginHuanxin() {
			progressDialog = getProgressDialog();
			progressDialog.setMessage(getResources().getString(
					R.string.is_contact_customer));
			progressDialog.show();
			if (EMChat.getInstance().isLoggedIn()) {
				// 已经登陆
				if (app.isUserLogin()) {
					if (app.getLoginUser().getTelphone() != null
							&& app.getUserName() != null
							&& app.getUserName().equals(
									app.getLoginUser().getTelphone())) {
						// Conversations are loaded off the UI thread. A load failure is only
						// printed, and the chat screen still opens.
						new Thread(new Runnable() {
							public void run() {

								try {
									// 加载所有会话到内存
									EMChatManager.getInstance()
											.loadAllConversations();
								} catch (Exception e) {
									e.printStackTrace();
								}
								toChatActivity();
							}
						}).start();
					} else {
						// 不一致需要重新创建聊天账号
						createRandomAccountAndLoginChatServer();
					}
				} else {
					new Thread(new Runnable() {
						public void run() {

							try {
								// 加载所有会话到内存
								EMChatManager.getInstance()
										.loadAllConversations();
							} catch (Exception e) {
								e.printStackTrace();
							}
							toChatActivity();
						}
					}).start();
				}

			} else {
				// 没有登录
				createRandomAccountAndLoginChatServer();
			}
		}

		/**
		 * Called from worker threads and SDK callbacks, so the dialog and the start of the
		 * activity are posted to the UI thread.
		 */
		private void toChatActivity() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The dismiss is skipped when the activity is finishing.
					if (!activity.isFinishing()) {
						progressDialog.dismiss();
					}
					// The photo path stays an empty string when the app user is not logged in.
					String photoPath = "";
					if (app.isUserLogin()) {
						photoPath = app.getLoginUser().getPhotoPath();
					}
					startActivity(new Intent(activity, ChatActivity.class)
							.putExtra("photoPath", photoPath));

				}
			});

		}

		/**
		 * 创建环信账号（手机号或随机账号）并登陆
		 */
		public void createRandomAccountAndLoginChatServer() {
			// A logged-in user with a phone number uses the phone as the chat account name, and
			// everyone else gets CommonUtils.getRandomAccount(). Creation runs on a worker thread
			// through createAccountToServer, and both success and error code -1015 continue with
			// loginHuanxinServer on the UI thread.
			String name;
			if (app.isUserLogin()) {
				if (app.getLoginUser().getTelphone() != null) {
					name = app.getLoginUser().getTelphone();
				} else {
					name = CommonUtils.getRandomAccount();
				}
			} else {
				name = CommonUtils.getRandomAccount();
			}

			final String randomAccount = name;
			// The same password is used for creating and for logging in, which is what lets the
			// -1015 branch log into an account that already exists.
			final String pwd = "123456";
			// 创建账号
			createAccountToServer(randomAccount, pwd, new EMCallBack() {

				@Override
				public void onSuccess() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 保持登录状态
							loginHuanxinServer(randomAccount, pwd);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(final int errorcode, final String message) {
					// onError is called from the worker thread in createAccountToServer, so the
					// dialog and toasts are posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Codes -1001, -1021 and -1025 each get their own toast, and any other
							// code shows the SDK message after "注册失败：". Every branch except -1015
							// dismisses the progress dialog.
							if (errorcode == -1001) {
								progressDialog.dismiss();
								Toast.makeText(
										activity,
										"网络不可用",
										Toast.LENGTH_SHORT).show();
							} else if (errorcode == -1015) {
								// 账号已存在，直接登陆
								loginHuanxinServer(randomAccount, pwd);
							} else if (errorcode == -1021) {
								progressDialog.dismiss();
								Toast.makeText(
										activity,
										"无开放注册权限",
										Toast.LENGTH_SHORT).show();
							} else if (errorcode == -1025) {
								progressDialog.dismiss();
								Toast.makeText(
										activity,
										"用户名非法",
										Toast.LENGTH_SHORT).show();
							} else {
								progressDialog.dismiss();
								Toast.makeText(
										activity,
										"注册失败：" + message,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});

		}

		/**
		 * 登陆聊天服务器
		 */
		public void loginHuanxinServer(final String uname, final String upwd) {
			// progressShow is set before the dialog is shown, so a cancel after this point
			// suppresses both callbacks. The dialog is shown only if LoginHuanxin has not already
			// shown it.
			progressShow = true;
			progressDialog = getProgressDialog();
			progressDialog.setMessage(getResources().getString(
					R.string.is_contact_customer));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

			EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {
				@Override
				public void onSuccess() {
					if (progressShow) {
						// The account name and password are handed to HXSDKHelper only after a
						// successful login.
						HXSDKHelper.getInstance().setHXId(uname);
						HXSDKHelper.getInstance().setPassword(upwd);

						try {
							// 加载所有会话到内存
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							// If loading the conversations throws, the method returns without
							// opening the chat screen.
							e.printStackTrace();
							return;
						}

						toChatActivity();
					}
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					// Errors are reported only while the dialog has not been cancelled.
					if (progressShow) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(
										activity,
										getResources()
												.getString(
														R.string.is_contact_customer_failure_seconed),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}

		/**
		 * 调用sdk注册方法
		 */
		private void createAccountToServer(final String uname, final String pwd,
				final EMCallBack callback) {
			// 注册是耗时操作，所以要放在子线程里去做
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						EMChatManager.getInstance().createAccountOnServer(uname,
								pwd);// 同步方法
						// The callback may be null. A failed creation passes the EaseMobException
						// error code and message on to onError.
						if (callback != null) {
							callback.onSuccess();
						}
					} catch (EaseMobException e) {
						if (callback != null) {
							callback.onError(e.getErrorCode(), e.getMessage());
						}
					}
				}
			});
			thread.start();
		}
		/**
		 * 获取最新版本
		 */
		private void GetLastVersion() {
			// Shows a loading dialog and asks the server for the latest version. Meta.Status 0
			// with a Response is compared with the installed version, a non-zero status shows the
			// server message, and a failure shows the no-network toast.
			if(NetworkUtil.isNetworkAvailable(activity))
			{
				loadingDialog = DialogUtil.loadingDialog(getActivity());
				ApiService.getInstance();
				ApiService.service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()),new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONObject obj = response.getJSONObject("Response");
							if( obj== null ){
								//外层数据为空
								upddum = true;
								ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
								return;
							}
							 // The Response object is mapped onto Version, and its editNo is
							 // compared with DeviceUtil.getVersion.
							 final Version data = new Gson().fromJson(obj.toString(), Version.class);
							    // Example: editNo 12 with installed version 12 shows the
							    // up-to-date dialog, while editNo 13 opens the update dialog as
							    // long as upddum is true.
							    if (data.getEditNo()<=DeviceUtil.getVersion(activity)) {
									upddum = true;
									if(dialog==null){
										  final Dialog dialog = new Dialog(activity,R.style.NormalDialog);
										    View view=    DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
										    TextView desc = (TextView) view.findViewById(R.id.desc);
										    desc.setText("当前版本号v"+DeviceUtil.getCurrVersionName(activity)+",已经是最新版本了！");
											view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											
									}else{
										if(!dialog.isShowing()){
											dialog.show();
										}
									}
								} else {
								if(upddum){
									// The dialog receives isDestroy, conn and callback. Through
									// conn and callback the download service reports back to this
									// fragment.
									VersionUpdata.showUpdateDialog(activity, data,isDestroy,conn,callback);
								}
							
								}	
						}else {
							upddum = true;
							ToastUtils.showToastShort(activity, msg);
						}
					}
				

					@Override
					public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						upddum = true;
						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
					}

					
				});
			}else{
				ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
				upddum= true;
			}
		 }
		
		
		/**
		 * 公共版升级
		 */
		private void UMupdata() {
			// Configures UmengUpdateAgent to check on any network, without its own popup and with
			// rich notifications. The listener below builds the dialogs, and update(activity) at
			// the end starts the check.
			UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也检查更新
			UmengUpdateAgent.setUpdateAutoPopup(false);// 自动弹框关掉
			UmengUpdateAgent.setRichNotification(true);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0:// has update
						if(dialog1 == null){
							dialog1= new  Dialog(activity,R.style.NormalDialog);
						View view= DialogUtil.showDialog(activity, R.layout.my_more_updata__new_dialog, dialog1);
						TextView currVersionName = (TextView)view.findViewById(R.id.currVersionName);
						currVersionName.setText("当前版本号："+DeviceUtil.getCurrVersionName(activity));
						TextView title =(TextView) view.findViewById(R.id.title);
						title.setText("发现新版本: v"+updateInfo.version);
						TextView size =(TextView) view.findViewById(R.id.target_size);
						// The size is computed in whole numbers before it becomes a float, so it
						// keeps two decimals after truncation. Example: "5242880" gives
						// 524288000/1024/1024 = 500, shown as 5.0M; "1000000" gives 100000000/1024
						// = 97656, then 95, shown as 0.95M.
						float targetSize =Integer.parseInt(updateInfo.target_size)*100/1024/1024;
						size.setText("新版本大小："+(targetSize/100)+"M");
					    TextView desc = (TextView)view. findViewById(R.id.desc);
					    desc.setText(updateInfo.updateLog);
					    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
					    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								   // On mobile data a confirmation dialog that states the size
								   // comes first. On other networks the download or install starts
								   // right away.
								   if(NetworkUtil.isMobile(activity)){
									 DialogUtil.showNormalDialog(activity, new String[]{"您将使用数据流量下载！","本次下载将消耗您"+(targetSize/100)+"M数据流量","取消","确定"}, new DialogOnClickListenter(){

										@Override
										public void cancle(Dialog dialog) {
											dialog.dismiss();
										}

										@Override
										public void sure(Dialog dialog) {
											dialog.dismiss();
											 UmengUpdateAgent.setUpdateUIStyle(1);
											 // When a downloaded file for this update already
											 // exists it is installed, otherwise the download
											 // starts.
											 File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
										       if (file == null) {
										            UmengUpdateAgent.startDownload(activity, updateInfo);
										          } else {
										            UmengUpdateAgent.startInstall(activity, file);
										          }
										}});
								 
									  }else{
										  UmengUpdateAgent.setUpdateUIStyle(1);
										  File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
									       if (file == null){
									            UmengUpdateAgent.startDownload(activity, updateInfo);
									          } else {
									            UmengUpdateAgent.startInstall(activity, file);
									          }  
									  }
							}
						});
						
						}else{
							if(!dialog1.isShowing()){
								dialog1.show();
							}
						}

						break;
					// The no-update case reuses the shared dialog field, so GetLastVersion's
					// up-to-date path can later re-show this same dialog.
					case 1:// has no update
						
							if(dialog == null){
								dialog= new  Dialog(activity,R.style.NormalDialog);
								  View view=  DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
							       TextView desc = (TextView) view.findViewById(R.id.desc);
							       desc.setText("当前版本号v"+DeviceUtil.getCurrVersionName(activity)+",已经是最新版本了！");
									  view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							}else{
								if(!dialog.isShowing()){
									dialog.show();
								}
							}
						
						break;
					// Statuses 2 and 3 only show a toast, and any other status does nothing.
					case 2:// none wifi
						ToastUtils.showToastShort(activity,
								"没有wifi连接， 只在wifi下更新");
						break;
					case 3:// time out
						ToastUtils.showToastShort(activity,
								"网络链接超时！");
						break;
					}
				}
			});

			UmengUpdateAgent.update(activity);
		}
		
		
		/*界面跳转*/
		
		public void ValidUserStatus(final int gotuType){
			if (gotuType!=1&&gotuType!=5) {
				if(app.getLoginUser().getFirChkFlag()==1
						|| app.getLoginUser().getCheckStatus()==2){
				gotuButton(gotuType);
				return;
				}else{
					loadingDialog = DialogUtil.loadingDialog(getActivity());
				}
			}
			// Offline, the loading dialog is dismissed and only a toast is shown, with no
			// navigation.
			if (!NetworkUtil
					.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
		
				ToastUtils
						.showWarmBottomToast(
								getActivity(),
								getActivity()
										.getResources()
										.getString(
												R.string.network_status_no_network_error),
								150);
			} else {
				//判断是否在审核过程中
				ApiService.getInstance();
				ApiService.service.ValidUserStatus(
						HeaderUtil.getHeader(activity, app.getLoginUser()),
						new ApiResponHandler() {

							@Override
							public void onData(
									JSONObject response)
									throws JSONException {
								if (loadingDialog != null) {
									loadingDialog
											.dismiss();
								}
								JSONObject meta = response
										.getJSONObject("Meta");
								String msg = meta
										.getString("Message");
								int status = meta
										.getInt("Status");
								// On Meta.Status 0 the server's CheckStatus and FirChkFlag
								// overwrite the login user's values and are saved before the
								// badges or navigation use them.
								if (status == 0) {
									try {
										JSONObject object = response.getJSONObject("Response");
										int CheckStatus = object.getInt("CheckStatus");
										int FirChkFlag = object.getInt("FirChkFlag");
										User user = app.getLoginUser();
										user.setCheckStatus(CheckStatus); 
										user.setFirChkFlag(FirChkFlag);
										app.setLoginUser(user);
										TokenSpUtil.saveUser(activity, user);
										
										// CheckStatus 3 shows "资料审核失败" and 1 shows "资料审核中". Status
										// 2 fills the doctor header, and any other value hides the
										// badge: GONE for a doctor account whose part flag is not
										// 1, INVISIBLE otherwise.
										switch (app.getLoginUser().getCheckStatus()) {
										case 3:
											help_isshow_lay.setVisibility(View.VISIBLE);
											help_img_isshow_img.setVisibility(View.GONE);
											help_img_isshow_text.setVisibility(View.VISIBLE);
											help_img_isshow_text.setText("资料审核失败");
											break;
										case 1:
											help_isshow_lay.setVisibility(View.VISIBLE);
											help_img_isshow_img.setVisibility(View.GONE);
											help_img_isshow_text.setVisibility(View.VISIBLE);
											help_img_isshow_text.setText("资料审核中");
											break;
										case 2:
											postname_text.setVisibility(View.VISIBLE);
											help_img_isshow_text.setText("公益服务者");
											// Only doctor accounts get post, hospital and
											// department rows and the isHelp badge here. For other
											// accounts only the badge text changes.
											if(accCd==3){
												if( StringUtil.isEmpty(app.getLoginUser().getPostName())){
													postname_text.setVisibility(View.GONE);
												}else{
													postname_text.setText(app.getLoginUser().getPostName());
												}
												if( !StringUtil.isEmpty(app.getLoginUser().getHospName())){
													help_img_hosp_text.setText(app.getLoginUser().getHospName());
													help_img_hosp_text.setVisibility(View.VISIBLE);
												}
												if( StringUtil.isEmpty(app.getLoginUser().getDepName())){
													postname_text0.setVisibility(View.GONE);
												}else{
													postname_text0.setText(app.getLoginUser().getDepName());
													postname_text0.setVisibility(View.VISIBLE);
												}
												if(app.getLoginUser().getIsHelp()==1){
													help_isshow_lay.setVisibility(View.VISIBLE);
													help_img_isshow_img.setVisibility(View.VISIBLE);
													help_img_isshow_text.setVisibility(View.VISIBLE);
												}else{
													help_isshow_lay.setVisibility(View.GONE);
													help_img_isshow_img.setVisibility(View.GONE);
													help_img_isshow_text.setVisibility(View.GONE);
												}
											}
											break;
										default:
											if(app.getLoginUser().getAcctCd()==3&&app.getLoginUser().getPartFlag()!=1){
												help_isshow_lay.setVisibility(View.GONE);
												help_img_isshow_img.setVisibility(View.GONE);
												help_img_isshow_text.setVisibility(View.GONE);
											}else{
												help_isshow_lay.setVisibility(View.INVISIBLE);
												help_img_isshow_img.setVisibility(View.INVISIBLE);
												help_img_isshow_text.setVisibility(View.INVISIBLE);
												
											}
											
											break;
										}
										// The badge refresh has already happened, so type 1 stops
										// here.
										if(gotuType==1){//如果是刷新数据直接返回
											return;
										}
										// A first-check flag of 1 lets the user through whatever
										// CheckStatus says. For type 5, gotuButton still checks
										// statuses 3 and 1 itself.
										if(FirChkFlag==1){
											gotuButton( gotuType);
											return;
										}
										
										switch (CheckStatus) {
										case -1:  //未添加
										case 0:  //未添加
											// With no profile yet, type 5 opens the edit screen in
											// mode 2 directly, and other types ask first. Request
											// code 1200 is not checked in onActivityResult, which
											// reacts only to result code 104.
											if(gotuType==5){
												Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
												Bundle bundld = new Bundle();
												bundld.putInt("type", 2);
												intent.putExtras(bundld);
												startActivityForResult(intent, 1200);
												return;
											}
											String[] aa = { "", "要先完善个人信息才能使用\n完整的功能哦", "暂不完善", "立即完善" };
											DialogUtil.showNormalDialog(activity, aa, new DialogOnClickListenter() {

												@Override
												public void cancle(Dialog dialog) {
												
												}

												@Override
												public void sure(Dialog dialog) {
													Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
													Bundle bundld = new Bundle();
													bundld.putInt("type", 2);
													intent.putExtras(bundld);
													startActivityForResult(intent, 1200);
												}
												
												
											});
											
											break;
										case 1: // 1资料审核中
											String[] aas = { "资料审核中，请等待审",
												"核通过才可使用该功能", "", "确定" };
											 DialogUtil.showNormalDialog(activity, aas, new DialogOnClickListenter() {

												@Override
												public void cancle(Dialog dialog) {
												
												}

												@Override
												public void sure(Dialog dialog) {
													dialog.cancel();	
												}
												
												
												
											});
											
											break;
										case 2:   //通过
											gotuButton(gotuType);
											break;
										case 3:    // 3 资料失败
											// A rejected profile opens the edit screen in mode 3,
											// directly for type 5 and after a prompt for other
											// types.
											if(gotuType==5){
											Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
											Bundle bundld = new Bundle();
											bundld.putInt("type", 3);
											intent.putExtras(bundld);
											startActivityForResult(intent, 1200);
											return;
										}
											String[] aa3 = { "很抱歉，您的资料未通过审核",
												"需要重新提交资料审核", "", "重新提交资料" };
											 DialogUtil.showNormalDialog(activity, aa3, new DialogOnClickListenter() {

												@Override
												public void cancle(Dialog dialog) {
													
												}

												@Override
												public void sure(Dialog dialog) {
													Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
													Bundle bundld = new Bundle();
													bundld.putInt("type", 3);
													intent.putExtras(bundld);
													startActivityForResult(intent, 1200);
												
												
												}
												
											});
											break;
										default:
											break;
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}  else {
									// A non-zero Meta.Status shows the server message, and the
									// login user is left unchanged.
									ToastUtils.showWarmBottomToast(
											getActivity(), msg, 150);
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								if (loadingDialog != null) {
									loadingDialog
											.dismiss();
								}
								
							}
							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
			
		} 
		/**
		 * Maps a type to its screen. Type 1 and any unlisted value do nothing.
		 */
		private void gotuButton(int gotuType) {
			switch (gotuType) {
			case 2:
				startActivity(new Intent(getActivity(),IncomeMoneyActivity.class).putExtra("type", 0));
				break;
			case 3:
				final Intent shorintent = new Intent(activity,ShortcutReplySetActivity.class);
				 startActivity(shorintent);
				break;
			case 4:
				// The full name uses the doctor name when accCd is 3 and the technician name
				// otherwise.
				startActivity(new Intent(getActivity(), CodeActivity.class)
						.putExtra("photoPath", app.getLoginUser().getPhotoPath())
						.putExtra("fullName", accCd==3 ? app.getLoginUser().getDoctName() : app.getLoginUser().getTechName())
						.putExtra("postName",  app.getLoginUser().getPostName()).putExtra("type",2));  
				break;
			case 5:  
				// A rejected profile opens the edit screen in mode 4 if the user passed the first
				// check, otherwise in mode 3. Status 1 shows the waiting dialog, and any other
				// status opens the resume screen.
				if(app.getLoginUser().getCheckStatus() ==3){  //3 审核失败
					Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
					Bundle bundld = new Bundle();
					if(app.getLoginUser().getFirChkFlag()==1){
						bundld.putInt("type", 4);
					}else{
						bundld.putInt("type", 3);
					}
					intent.putExtras(bundld);
					startActivityForResult(intent, 1200);
					return;
				}else if(app.getLoginUser().getCheckStatus() ==1){  //1 资料审核中
					String[] aas = { "资料审核中，请等待审",
					"核通过才可使用该功能", "", "确定" };
						 DialogUtil.showNormalDialog(activity, aas, new DialogOnClickListenter() {
			
							@Override
							public void cancle(Dialog dialog) {
								
							}
			
							@Override
							public void sure(Dialog dialog) {
								dialog.cancel();
								
							}
							
							
							
						});
				}else{				
				startActivity(new Intent(getActivity(),PersonalResumeActivity.class));
				}	
				break;
			case 6:
				startActivity(new Intent(getActivity(),SettingsServiceItemsActivity.class));
				break;
				


			}

		}
//技师根据id获取信息
				public void getTechnicianInfoByUserId() {
					// The loading dialog is shown before the network check and dismissed again on
					// the offline branch.
					loadingDialog = DialogUtil.loadingDialog(getActivity());
					if (!NetworkUtil
							.isNetworkAvailable(getActivity())) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils
								.showWarmBottomToast(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.network_status_no_network_error),
										150);

					} else {
						
						ApiService.getInstance();
						ApiService.service.getGetTechnicianDetail(
								HeaderUtil.getHeader(activity, app.getLoginUser()),
								new ApiResponHandler() {

									@Override
									public void onData(
											JSONObject response)
											throws JSONException {
										if (loadingDialog != null) {
											loadingDialog
													.dismiss();
										}
										JSONObject meta = response
												.getJSONObject("Meta");
										String msg = meta
												.getString("Message");
										int status = meta
												.getInt("Status");
										if (status == 0) {
											try {
												JSONObject object = response
														.getJSONObject("Response");
												Gson gson = new Gson();
												// The reply is parsed as a Technician and only the
												// header views are updated; the login user in App is
												// not changed.
												Type type = new TypeToken<Technician>() {
												}.getType();
												Technician list = gson
														.fromJson(
																object.toString(),
																type);
												// Uses the same rule as initUserInfo: the post title
												// shows only for users who passed the first check or
												// have CheckStatus 2, and a non-empty post name.
												if(app.getLoginUser().getFirChkFlag()==1
														|| app.getLoginUser().getCheckStatus()==2){
												if( StringUtil.isEmpty(list.getPostName())){
													postname_text.setVisibility(View.GONE);
												}else{
													postname_text.setVisibility(View.VISIBLE);
													postname_text.setText(list.getPostName());
												}
													
												}else{
													postname_text.setVisibility(View.GONE);
												}
												
												name_text.setText(list.getFullName());
												ImageLoader.getInstance().displayImage(list.getPhotoPath(), photoPathIv,App.getDisplayImageOptions(R.drawable.main_user_pic));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											ToastUtils.showWarmBottomToast(
													getActivity(), msg, 150);
											// Meta.Status 100 sends the user to the login screen
											// after the message toast.
											if (status == 100) {
												goLoginActivity(activity, 2);
											}
										}
									}
									
									@Override
									public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
										super.onFailure(statusCode, headers, responseString, throwable);
										if (loadingDialog != null) {
											loadingDialog
													.dismiss();
										}
									}
								});
					}
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					// The switch is on resultCode, not requestCode, so any child screen that
					// finishes with 104 reloads the technician header.
					switch (resultCode) {
					case 104:
							getTechnicianInfoByUserId();
						break;
					}
					
				}
				
				private DownloadService.DownloadBinder binder;
				private boolean isBinded;

				/**
				 * Passed to VersionUpdata.showUpdateDialog. When the download service binds, it
				 * registers the callback and starts the download through the binder.
				 */
				ServiceConnection  conn = new ServiceConnection() {
				    @Override
				    public void onServiceDisconnected (ComponentName name) {
					     isBinded =false;
				    }

				    @Override
				    public void onServiceConnected (ComponentName name, IBinder service) {
					     binder = (DownloadService.DownloadBinder) service;
					     isBinded =true;
					      binder.addCallback(callback);
					      binder.start();
				     }
				};

				/**
				 * "upddum" from the download service makes the update dialog available again, and
				 * "finish" triggers no action.
				 */
				private ICallbackResult callback = new ICallbackResult() {
				    @Override
				    public void OnBackResult (final Object s) {
				    	if ("upddum".equals(s)) {
							upddum = true;
						}
				    	if ("finish".equals(s)) {
				    	}
				     }
				};
				
				/**
				 * Passed unchanged to VersionUpdata.showUpdateDialog and never changed in this
				 * class.
				 */
				private boolean isDestroy=true;
}

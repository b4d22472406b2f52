/*
 * Runs the settings screen. It binds three toggles to their saved state: push, a new-message sound
 * flag, and earpiece versus speaker. It also offers password change, clearing the message list,
 * chat history or local caches, and logout. Each clear action goes through a confirmation dialog
 * built in Clear, shows a spinning progress dialog, and on success replaces it with a success
 * dialog that closes itself after 2000 ms. clearDialog and successDialog are built once and
 * reused. Logout clears local IM state, then calls the server; its callbacks drop the logged-in
 * user and finish both this activity and the main activity.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.SystemSettingsActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.ronglianyun.manager.ConversationSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor;
import com.ixveria.smkf_tech.ronglianyun.utils.MediaPlayTools;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置
 *
 */
public class SystemSettingsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Reflects whether the push SDK reports push as on; no separate preference is stored for it.
	 */
	@InjectView(R.id.checkBox_getui)
	private CheckBox checkBox_getui;;
	@InjectView(R.id.checkBox_voice)
	private CheckBox checkBox_voice;//新消息通知
	@InjectView(R.id.checkBox_void_one)
	private CheckBox checkBox_void_one; //切换听筒与扬声器
	@InjectView(R.id.exitlogin_lay)
	private LinearLayout exitlogin_lay;//退出登录
	@InjectView(R.id.amend_pwd_lay)
	private LinearLayout amend_pwd_lay; //修改密码
	@InjectView(R.id.more_clear)
	private LinearLayout more_clear;//清除缓存
	@InjectView(R.id.more_clear_list)
	private LinearLayout more_clear_list;//清空消息列表
	@InjectView(R.id.more_clear_all)
	private LinearLayout more_clear_all;//清空聊天记录
	App app;
	Activity activity;
	Dialog loadingDialog;
	/**
	 * Holds the latest cache-clearing worker thread; it is only assigned and started.
	 */
	private Thread newThread;
	/**
	 * These codes pick the branch in Clear's OK handler; CLEAR_LIST is also sent to the server as
	 * the clear type in ClearCashByType.
	 */
	private static final int CLEAR_LIST = 1;//清空消息列表标识符
	private static final int CLEAR_ALL = 2;//清空聊天记录标识符
	private static final int CLEAR_CACHE = 3;//清空缓存
	/**
	 * Built lazily by the first showClearDilaog and reused afterwards; operatingAnim and
	 * spaceshipImage are filled in at the same time.
	 */
	private Dialog clearDialog;
	private Animation operatingAnim;
	private ImageView spaceshipImage;
	/**
	 * Built lazily by the first showClearSuccess and reused for every later success message.
	 */
	private Dialog successDialog;
	/**
	 * Created on the thread that builds the fragment, so the cache worker's empty message 0 is
	 * handled there, the UI thread. The getActivity check skips the dialog if the fragment was
	 * detached before the deletion finished. The message content is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null)
				showClearSuccess();
		}
	};

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.system_settings_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Cached here because later callbacks (logout, clearing the list) use these fields rather
		// than calling getActivity() again, and onClick casts activity to SystemSettingsActivity.
		activity = getActivity();
		app = (App) activity.getApplication();

		exitlogin_lay.setOnClickListener(this);
		amend_pwd_lay.setOnClickListener(this);

		// Initial states are set before any listener is attached further down, so these setChecked
		// calls do not trigger the change handlers.
		if (PushManager.getInstance().isPushTurnedOn(getActivity())) {
			checkBox_getui.setChecked(true);
		} else {
			checkBox_getui.setChecked(false);
		}

		// The sound flag is stored as an int under "voice"; only the value 1 shows as checked, so
		// 0 or a missing value shows unchecked.
		if (SharedPreUtils.getInt("voice", getActivity()) == 1) {
			checkBox_voice.setChecked(true);
		} else {
			checkBox_voice.setChecked(false);
		}

        // A missing "isEarpiece" entry defaults to false, so the speaker is used until the user
        // changes it.
        checkBox_void_one.setChecked(SpfUtil.getInstance(getActivity()).get("isEarpiece", false));

		more_clear_list.setOnClickListener(this);
		more_clear_all.setOnClickListener(this);
		more_clear.setOnClickListener(this);
		// 开启、关闭
		checkBox_getui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking calls turnOnPush when the SDK reports push as off; unchecking calls
				// turnOffPush.
				if (isChecked) {
					if (!PushManager.getInstance().isPushTurnedOn(
							getActivity())) {
						PushManager.getInstance()
								.turnOnPush(getActivity());
					} else {
						PushManager.getInstance().turnOffPush(
								getActivity());
					}
				} else {
					PushManager.getInstance().turnOffPush(getActivity());
				}
			}
		});
		//声音
		checkBox_voice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Writes 1 or 0, which onInitView reads back the next time the screen
						// opens.
						if (isChecked) {
							SharedPreUtils
									.putInt("voice", 1, getActivity());
						} else {
							SharedPreUtils
									.putInt("voice", 0, getActivity());
						}
					}
				});
		//听筒与扬声器
		checkBox_void_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved and applied right away, so audio playing now switches
				// output; true selects the earpiece.
				SpfUtil.getInstance(getActivity()).put("isEarpiece", isChecked);
				MediaPlayTools.getInstance().setAudioStreamType(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Assumes the host is SystemSettingsActivity; the password screen is shown through its
		// showFragment.
		SystemSettingsActivity activity = (SystemSettingsActivity) this.activity;
		switch (v.getId()) {
		case R.id.amend_pwd_lay:
			activity.showFragment(new AmendPwdFragment());
			break;
		case R.id.more_clear_list://清空列表消息方法
			Clear(CLEAR_LIST, "清空消息列表后，聊天记录依然\n保存，确认要清空消息列表？");
			break;
		case R.id.more_clear_all://清空聊天记录
			Clear(CLEAR_ALL, "确认清空所有聊天记录？");
			break;
		case R.id.more_clear://清空缓存
			Clear(CLEAR_CACHE, "确认清空本地所有缓存数据？");
			break;
		case R.id.exitlogin_lay:
			String[] exitLogin = new String[] { "", "是否退出登录？", "否", "是" };
			DialogUtil.showNormalDialog(activity, exitLogin,
					new DialogOnClickListenter() {
						@Override
						public void cancle(Dialog dialog) {
						}

						@Override
						public void sure(Dialog dialog) {
                            // DemoCache and the NIM session are cleared before the server call, so
                            // they are gone even when there is no network or the request fails.
                            DemoCache.clear();
							// 注销时取消绑定
                            NIMClient.getService(AuthService.class).logout();
							getTechnicianInfoByUserId();
						}
					});
			break;
		default:
			break;
		}
	}

	/***
	 * 退出登录
	 */
	public void getTechnicianInfoByUserId() {
		// The loader is shown first; without a network it is dismissed and a warning toast is
		// shown, and the logged-in user is left unchanged.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			ToastUtils.showWarmBottomToast(
					getActivity(),
					getActivity().getResources().getString(
							R.string.network_status_no_network_error), 150);
		} else {
			ApiService.getInstance();
			ApiService.service.postExitLogin(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject data)
								throws JSONException {
							if (loadingDialog != null)
								loadingDialog.dismiss();
							// Status 0 is success and also dismisses the floating view. Status 15
							// still clears the user and finishes both activities. Any other status
							// shows the server's Message as a toast. SDKCoreHelper.logout runs in
							// each case only while app reports a logged-in user.
							JSONObject Meta = data.getJSONObject("Meta");
							String Message = Meta.getString("Message");
							int Status = Meta.getInt("Status");
							if (Status == 0) {
								if (app.isUserLogin()) {
									SDKCoreHelper.logout(false);
								}
								app.setLoginUser(null);
								MainActivity.mainActivity.finish();
								activity.finish();
								FloatViewUtil.getInstance(App.getInstance()).dismissView();
							} else {
								if (app.isUserLogin()) {
									SDKCoreHelper.logout(false);
								}
								if (Status == 15) {
									app.setLoginUser(null);
									MainActivity.mainActivity.finish();
									activity.finish();
								} else {
									ToastUtils.showWarmBottomToast(
											getActivity(), Message, 150);
								}
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (loadingDialog != null)
								loadingDialog.dismiss();
							if (app.isUserLogin()) {
								SDKCoreHelper.logout(false);
							}
							app.setLoginUser(null);
							goLoginActivity(activity, 0);
							MainActivity.mainActivity.finish();
							activity.finish();
						}

						@Override
						public void onFailure(int statusCode, Header[] h,
												 String responseString, Throwable throwable) {
							super.onFailure(statusCode, h, responseString, throwable);
							// Only the loading dialog is dismissed here; login state is not
							// touched in this callback.
							if (loadingDialog != null)
								loadingDialog.dismiss();
						}
					});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 清除缓存的方法
	private void Clear(final int Type, String title) {

		// Builds a confirmation dialog from logout_dialog with the given title. Type is final so
		// the OK listener can read it to choose the clear action.
		final Dialog dialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		View logout_View = DialogUtil.showDialog(getActivity(),
				R.layout.logout_dialog, dialog);

		TextView logout_dialog_text = (TextView) logout_View
				.findViewById(R.id.logout_dialog_text);
		logout_dialog_text.setText(title);
		logout_dialog_text.setTextColor(getActivity().getResources().getColor(R.color.gray_or_blue));
		logout_View.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		logout_View.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Each clear action starts only after the confirmation dialog is
						// dismissed; cancel just closes it.
						switch (Type) {
						case CLEAR_LIST:
							ClearCashByType();//消息列表
							break;

						case CLEAR_ALL:
							// The database is cleared synchronously on the UI thread, so the
							// progress dialog is shown and then at once replaced by the success
							// dialog. "im_clear_time" records the moment in milliseconds since the
							// epoch.
							showClearDilaog();
							IMessageSqlManager.ClearDateBase();//清空数据库
							SpfUtil.getImInstance(getActivity()).put("im_clear_time", System.currentTimeMillis());
							showClearSuccess();
							break;

						case CLEAR_CACHE:
							showClearDilaog();
							// Disk caches for Glide and ImageLoader and the FileAccessor files are
							// deleted on a worker thread, since Glide requires clearDiskCache off
							// the main thread. The memory caches are cleared below on the UI
							// thread, as Glide's clearMemory requires. The worker signals
							// completion through handler.
							newThread = new Thread(new Runnable() {
								@Override
								public void run() {
									Glide.get(App.getInstance()).clearDiskCache();
									ImageLoader.getInstance().clearDiskCache();
									FileAccessor.DelAll();
									handler.sendEmptyMessage(0);
								}
							});
							newThread.start();
							Glide.get(getActivity()).clearMemory();
							ImageLoader.getInstance().clearMemoryCache();
							break;
						default:
							break;
						}
					}
				});
	}

	//显示清空加载框
	private void showClearDilaog() {
		// If inflation throws, the error is printed and spaceshipImage and operatingAnim stay
		// null. The dialog is still shown, without animation.
		if (clearDialog == null) {
			String text = "清除中...";
			clearDialog = new Dialog(getActivity(),
					R.style.my_progress_dialog_style);
			try {
				View view = DialogUtil.showDialog(getActivity(),
						R.layout.my_clear_dialog, clearDialog);
				spaceshipImage = (ImageView) view
						.findViewById(R.id.my_progress_dialog_img);
				TextView tipTextView = (TextView) view
						.findViewById(R.id.my_progress_dialog_Txt);// 提示文字
				// 加载动画
				operatingAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);

				tipTextView.setText(text);// 设置加载信息
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// operatingAnim is assigned only after spaceshipImage, so a non-null animation means the
		// image view exists too.
		if (operatingAnim != null) {
			spaceshipImage.startAnimation(operatingAnim);
		}
        clearDialog.show();
    }

    // 关闭加载框
    private void dismissClearDialog() {
        // Safe to call before any progress dialog was built; it then does nothing.
        if (clearDialog == null)
            return;
        if (spaceshipImage != null)
            spaceshipImage.clearAnimation();
        clearDialog.dismiss();
    }

    //显示清空成功框
    private void showClearSuccess() {
        // The success dialog replaces the progress dialog rather than stacking on it.
        dismissClearDialog();
        if (successDialog == null) {
            successDialog = new Dialog(getActivity(),
                    R.style.NormalDialog);
            try {
                DialogUtil.showDialog(getActivity(),
                        R.layout.my_clear_success_dialog,
                        successDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        successDialog.show();
        // Each show schedules its own close, so two quick successes each queue a dismiss 2000 ms
        // after they were shown.
        dismissSuccess();
    }

    private void dismissSuccess() {
        // The Handler is bound to the calling thread's looper; after 2000 ms the shared success
        // dialog is dismissed if it exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (successDialog != null)
                    successDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * 清空消息列表更新外部UI
     */
    private void ClearCashByType() {
        // Asks the server to clear the message list. On Status 0 it shows success and updates
        // unread counts in the local conversation store. It then sends two broadcasts, reusing one
        // Intent and changing its action between sends, so listeners refresh unread counts and
        // then the chat list. Any other status hides the progress dialog and shows the server's
        // Message.
        showClearDilaog();
        ApiService.getInstance();
        ApiService.service.ClearCashByType(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), CLEAR_LIST,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject data)
                            throws JSONException {
                        JSONObject Meta = data.getJSONObject("Meta");
                        String Message = Meta.getString("Message");
                        int Status = Meta
                                .getInt("Status");
                        if (Status == 0) {
                            showClearSuccess();
                            ConversationSqlManager.updateUnreadAll();
                            Intent intent = new Intent();
                            intent.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                            App.getInstance().getApplicationContext().sendBroadcast(intent);
                            intent.setAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
                            App.getInstance().getApplicationContext().sendBroadcast(intent);
                        } else {
                            dismissClearDialog();
                            ToastUtils.showToastShort(activity, Message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] h,
                                             String responseString, Throwable throwable) {
                        super.onFailure(statusCode, h, responseString, throwable);
                        // Any failure hides the progress dialog and shows a fixed timeout message,
                        // whatever statusCode was.
                        dismissClearDialog();
                        ToastUtils.showToastShort(activity,
                                "网络链接超时！");
                    }
                });
    }
}

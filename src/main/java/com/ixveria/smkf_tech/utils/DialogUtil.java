/*
 * Builds and shows the app's dialogs from layout resources: confirm prompts with an optional
 * cancel button, phone-call prompts, loading overlays, system-window alerts and a bottom share
 * sheet. Most builders hand a fresh Dialog to showDialog or showDialogSys. Those inflate the
 * layout, size and show the window, and return the inflated view, so the caller fills texts and
 * wires buttons on a dialog that is already visible. In the confirm and call dialogs, each button
 * dismisses before calling back. Shared static state is dialogLive, the one current system-window
 * alert, and mController, whose post listeners are tracked in a five-entry LruCache that
 * unregisters them when they are removed.
 */
package com.ixveria.smkf_tech.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.beans.InformationDetail;

/**
 * All members are static, and the only state is the static dialogLive, mController and
 * listenerLruCache, shared by every caller.
 */
public class DialogUtil {

	/**
	 * Inflates with a null parent, so the root layout params from the XML are not applied; the
	 * window is then forced to WRAP_CONTENT both ways and centred. The dialog is shown before
	 * returning, and outside-touch cancel is turned off. The back key still follows the dialog's
	 * cancelable flag, which a caller can set beforehand, as the four-argument showNormalDialog
	 * does.
	 */
	public static View showDialog(Context context,int layout,Dialog dialog) {
		View view =LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
	
		Window dialogWindow = dialog.getWindow();
		
		dialogWindow.getAttributes(); 
		
		dialogWindow.setGravity(Gravity.CENTER); 
		
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		dialog.show();
		
		dialog.setCanceledOnTouchOutside(false);
		return  view;
	}
	/**
	 * Shows the call prompt with the number from the customer_service_phone string resource. On OK
	 * it dismisses first, then starts an ACTION_CALL intent for that same number only when
	 * JurisdictionExamine's CallPhonePermission returns true; otherwise the click just closes the
	 * dialog.
	 */
	public static void callDialog(final Activity context){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view=showDialog(context,R.layout.call_dialog,dialog);
		TextView tv=(TextView) view.findViewById(R.id.phone);
		tv.setText(context.getResources().getString(R.string.customer_service_phone));
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL dials directly without the dialer screen and needs the call-phone
				// permission, which is why startActivity sits behind the permission check below.
				Intent intentPhone = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + context.getResources().getString(R.string.customer_service_phone)));
				JurisdictionExamine je = JurisdictionExamine.getInstance();
				if(je.CallPhonePermission(context)){
					context.startActivity(intentPhone);
				}
			}
		});
	}
	/**
	 * Same flow with a caller-supplied title and number; tel is appended to "tel:" exactly as
	 * given, so the number shown and the number dialed are always the same string.
	 */
	public static void callDialog(final Activity context,String title,final String tel){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view=showDialog(context,R.layout.call_dialog,dialog);
		TextView title_tv=(TextView)view.findViewById(R.id.title);
		title_tv.setText(title);
		TextView tv=(TextView) view.findViewById(R.id.phone);
		tv.setText(tel);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentPhone = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				JurisdictionExamine je = JurisdictionExamine.getInstance();
				if(je.CallPhonePermission(context)){
					context.startActivity(intentPhone);
				}

			}
		});
	}

	/**
	 * Confirm dialog with a cancel and an OK button; both dismiss the dialog and then notify
	 * listenter, and a null listenter makes the buttons only close it.
	 */
	public static void showNormalDialog(Context context,String[] args,final DialogOnClickListenter listenter){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view=showDialog(context,R.layout.normol_dialog,dialog);
		TextView cancel=(TextView) view.findViewById(R.id.cancel);
		TextView ok=(TextView) view.findViewById(R.id.ok);
		TextView frist=(TextView) view.findViewById(R.id.frist_desc);
		TextView second=(TextView) view.findViewById(R.id.second_desc);
			View driving = view.findViewById(R.id.driving);
		// args is read by position only when it has exactly four entries: [0] first line, [1]
		// second line, [2] cancel label, [3] OK label; any other length keeps the layout's own
		// texts. A null or empty second line hides second_desc, and a null or empty cancel label
		// hides both cancel and driving. For example, {"Delete?", "", "", "Yes"} shows one line
		// and a single Yes button.
		if(args.length==4){
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if(args[1]==null||"".equals(args[1])){
				second.setVisibility(View.GONE);
			}
				if(args[2]==null||"".equals(args[2])){
					driving.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
				}
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listenter!=null){
					listenter.cancle(dialog);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listenter!=null){
					listenter.sure(dialog);
				}
			}
		});
	}
	/**
	 * Same as the three-argument version, but setCancelable(isCancel) is applied before showDialog
	 * shows the window. With false, neither the back key nor an outside touch closes it, so only
	 * the two buttons can.
	 */
	public static void showNormalDialog(Context context,String[] args,final DialogOnClickListenter listenter,boolean isCancel){
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		dialog.setCancelable(isCancel);
		View view=showDialog(context,R.layout.normol_dialog,dialog);
		TextView cancel=(TextView) view.findViewById(R.id.cancel);
		TextView ok=(TextView) view.findViewById(R.id.ok);
		TextView frist=(TextView) view.findViewById(R.id.frist_desc);
		TextView second=(TextView) view.findViewById(R.id.second_desc);
			View driving = view.findViewById(R.id.driving);
		if(args.length==4){
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if(args[1]==null||"".equals(args[1])){
				second.setVisibility(View.GONE);
			}
				if(args[2]==null||"".equals(args[2])){
					driving.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
				}
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listenter!=null){
					listenter.cancle(dialog);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listenter!=null){
					listenter.sure(dialog);
				}
			}
		});
	}

	/**
	 * 当网络无可用状态的时候的弹出框，包括确定按钮的监听操作
	 */
	public static boolean NoNetWorkDialog(Context context){
		// Returns true after showing a one-button notice when NetworkUtil reports no network; the
		// empty third entry hides the cancel button. Returns false and shows nothing when the
		// network is available, so callers go on only on false.
		boolean toFlag=true;
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showNormalDialog(context, new String[] { "网络不给力，请稍后",
					"重试！", "", "确定" }, new DialogOnClickListenter() {
						@Override
						public void cancle(Dialog dialog) {
						}
						@Override
						public void sure(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}else{
			toFlag=false;
		}
		return toFlag;
	}


	/**
	 * Most recent system-window alert, read by the next setDialogNewLive call and by its own
	 * cancel button. It is not cleared after closing, so it can refer to an already dismissed
	 * dialog.
	 */
	static Dialog dialogLive;
	/**
	 * 以系统级窗口显示的确认弹框，同一时间只保留一个
	 */
	public static Dialog setDialogNewLive(String diotitle, String okstring, String cleString,
										  View.OnClickListener okOnClickListene) {
		// The previous alert is closed before the field is overwritten, so the old window is not
		// left on screen without a reference.
		if (dialogLive != null) {
			dialogLive.dismiss();
			dialogLive.cancel();
		}
		// The view is inflated from the application context because no Activity is passed in. A
		// dialog on that context can only be shown because its window type is set to
		// TYPE_SYSTEM_ALERT below, which needs the overlay permission.
		View v = LayoutInflater.from(App.getInstance().getApplicationContext())
				.inflate(R.layout.delete_dialog, null);

		TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
		dialog_title.setText(diotitle);

		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		cancel.setText(cleString);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogLive != null) {
					dialogLive.dismiss();
					dialogLive.cancel();
				}
			}
		});
		// OK gets no built-in dismiss: the caller's listener must close the dialog, through the
		// returned Dialog or by a later setDialogNewLive call.
		TextView ok = (TextView) v.findViewById(R.id.ok);
		ok.setText(okstring);
		ok.setOnClickListener(okOnClickListene);

		// A null or empty cancel label hides the cancel button, so the dialog carries only OK.
		if (StringUtil.isEmpty(cleString)) {
			cancel.setVisibility(View.GONE);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
                App.getInstance().getApplicationContext(), R.style.NormalDialog2);
		builder.setView(v);
		dialogLive = new Dialog(App.getInstance().getApplicationContext(), R.style.NormalDialog2);
		dialogLive.setContentView(v);
		// The type is set before show so the window is added to the window manager as a system
		// alert.
		dialogLive.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogLive.show();

		return dialogLive;
	}

	/**
	 * Loading图层
	 */
	public static Dialog loadingDialog(Context con) {
		// Returns null when con is null; otherwise it returns a dialog already shown by
		// showDialog. An exception while filling the view is only printed, and the partly built
		// dialog is still returned, so callers must null-check the result and dismiss it
		// themselves.
		Dialog dialog=null;
		if(con!=null){
			String msg = "拼命加载中...";
			dialog = new Dialog(con,
					R.style.my_progress_dialog_style);
			try {
				View view=showDialog(con,R.layout.my_progress_dialog,dialog);
				ImageView spaceshipImage = (ImageView) view.findViewById(R.id.my_progress_dialog_img);
				TextView tipTextView = (TextView) view.findViewById(R.id.my_progress_dialog_Txt);// 提示文字
				// 加载动画
				AnimationDrawable frameAnim = (AnimationDrawable) con.getResources()
						.getDrawable(R.drawable.dialog_progress_loading_anim);
				// The frame animation becomes the image background and is started explicitly,
				// because an AnimationDrawable does not run just by being attached.
				spaceshipImage.setBackgroundDrawable(frameAnim);
				frameAnim.start();
				tipTextView.setText(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dialog;
	}
	/**
	 * Same null handling and exception handling as loadingDialog, but with the caller's text and
	 * no animation, so the image view keeps whatever the layout defines.
	 */
	public static Dialog loadingTitleDialog(Context con,String title) {
		Dialog dialog=null;
		if(con!=null){
			dialog = new Dialog(con,
					R.style.my_progress_dialog_style);
			try {
				View view=showDialog(con,R.layout.my_progress_dialog,dialog);
				ImageView spaceshipImage = (ImageView) view.findViewById(R.id.my_progress_dialog_img);
				TextView tipTextView = (TextView) view.findViewById(R.id.my_progress_dialog_Txt);// 提示文字
				tipTextView.setText(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dialog;
	}
	/**
	 * Share service, reassigned on each showShareDialog call. The LruCache below reads it when an
	 * entry is removed, so a listener is unregistered from whichever controller is current at that
	 * moment.
	 */
	public static UMSocialService mController;
	/**
	 * context must be a BaseFragmentActivity, or the cast throws. The method registers the QZone,
	 * QQ and two Weixin handlers (one in circle mode), then shows a full-width bottom sheet that
	 * closes on an outside touch. Each button builds its content on click. It falls back to the
	 * title when the share content is empty and to the app icon when PhotoPath is null or empty,
	 * then posts through mController with the one listener below.
	 */
	public static void showShareDialog(Context context, InformationDetail informationDetail, App mApp) {

		BaseFragmentActivity activity = (BaseFragmentActivity) context;
		informationDetail.getShareID();
		final String title = informationDetail.getTitle();
		final String PhotoPath = informationDetail.getPhotoPath();
		final String Url = informationDetail.getLinkUrl();
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share");

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		final UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// This circle handler's isClientInstalled also serves as the install check for the plain
		// Weixin button.
		final UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMWXHandler weixin_wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		weixin_wxHandler.addToSocialSDK();

		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_share2, null);

		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();

		dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.BOTTOM);

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		dialog.show();

		dialog.setCanceledOnTouchOutside(true);

		ImageView qq = (ImageView) view.findViewById(R.id.qq);
		ImageView qqZone = (ImageView) view.findViewById(R.id.qq_zone);
		ImageView weiXinFriends = (ImageView) view
				.findViewById(R.id.weixin_friends);
		ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView weibo = (ImageView) view.findViewById(R.id.weibo);

		// onComplete dismisses the sheet whatever eCode is. That runs the dismiss listener below
		// and removes this listener from the cache.
		SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int eCode,
					SocializeEntity socializeEntity) {

				dialog.dismiss();
			}
		};

		// Registers this dialog's listener in the bounded cache so it is unregistered later, when
		// this dialog is dismissed or newer share dialogs push it out.
		final String listenerKey = String.valueOf(System.currentTimeMillis());
		// Two sheets opened in the same millisecond get the same key. The second put then replaces
		// the first listener, and entryRemoved unregisters it.
		listenerLruCache.put(listenerKey, mSnsPostListener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listenerLruCache.remove(listenerKey);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the client installed, only a toast is shown. With it, a click that
				// KeyboardUtil.isFastDoubleClick flags is ignored.
				if(qqSsoHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						QQShareContent qqShareContent = new QQShareContent();
						qqShareContent.setTitle(title);
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							qqShareContent.setShareContent(title);
						} else {
							qqShareContent.setShareContent(ShareContent);
						}
						UMImage urlImage;
						if (PhotoPath != null && !"".equals(PhotoPath))
							urlImage = new UMImage(context, PhotoPath);
						else {
							urlImage = new UMImage(context, R.drawable.app_icon);
						}
						qqShareContent.setShareImage(urlImage);
						qqShareContent.setTargetUrl(Url);
						// The content is stored on the shared controller before postShare, so each
						// post sends the content built by that click.
						mController.setShareMedia(qqShareContent);
						mController.postShare(context, SHARE_MEDIA.QQ,
								mSnsPostListener);
					}
				}else{
					ToastUtils.showToastShort(context,"你还未安装QQ");
				}

			}
		});
		qqZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(qZoneSsoHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						QZoneShareContent qzone = new QZoneShareContent();
						qzone.setTargetUrl(Url);
						qzone.setTitle(title);
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							qzone.setShareContent(title);
						} else {
							qzone.setShareContent(ShareContent);
						}
						UMImage urlImage;
						if (PhotoPath != null && !"".equals(PhotoPath))
							urlImage = new UMImage(context, PhotoPath);
						else {
							urlImage = new UMImage(context, R.drawable.app_icon);
						}
						qzone.setShareImage(urlImage);
						mController.setShareMedia(qzone);
						mController.postShare(context, SHARE_MEDIA.QZONE,
								mSnsPostListener);
					}
				}else{
					ToastUtils.showToastShort(context,"你还未安装QQ");
				}
			}
		});
		weiXinFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wxCircleHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						UMImage urlImage;
						if (PhotoPath != null && !"".equals(PhotoPath))
							urlImage = new UMImage(context, PhotoPath);
						else {
							urlImage = new UMImage(context, R.drawable.app_icon);
						}
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setTitle(title);
						circleMedia.setShareImage(urlImage);
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							circleMedia.setShareContent(title);
						} else {
							circleMedia.setShareContent(ShareContent);
						}
						circleMedia.setTargetUrl(Url);
						mController.setShareMedia(circleMedia);
						mController.postShare(context,
								SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
					}
				}else{
					ToastUtils.showToastShort(context,"你还未安装微信");
				}

			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wxCircleHandler.isClientInstalled()) {
					if (!KeyboardUtil.isFastDoubleClick()) {
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						UMImage urlImage;
						if (PhotoPath != null && !"".equals(PhotoPath))
							urlImage = new UMImage(context, PhotoPath);
						else {
							urlImage = new UMImage(context, R.drawable.app_icon);
						}
						String ShareContent = informationDetail
								.getShareContent();
						if (StringUtil.isEmpty(ShareContent)) {
							weixinContent.setShareContent(title);
						} else {
							weixinContent.setShareContent(ShareContent);
						}
						weixinContent.setTitle(title);
						weixinContent.setTargetUrl(Url);
						weixinContent.setShareMedia(urlImage);
						mController.setShareMedia(weixinContent);
						mController.postShare(context, SHARE_MEDIA.WEIXIN,
								mSnsPostListener);
					}
				}else{
					ToastUtils.showToastShort(context,"你还未安装微信");
				}

			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this one has no install check, and Url is appended to
				// the text with no separator. For example, title "News" and Url "u" give "Newsu".
				if (!KeyboardUtil.isFastDoubleClick()) {
					SinaShareContent shareContent = new SinaShareContent();
					String ShareContent = informationDetail
							.getShareContent();
					if (StringUtil.isEmpty(ShareContent)) {
						shareContent.setShareContent(title + Url);
					} else {
						shareContent.setShareContent(ShareContent + Url);
					}
					shareContent.setTitle(title);
					UMImage urlImage;
					if (PhotoPath != null && !"".equals(PhotoPath))
						urlImage = new UMImage(context, PhotoPath);
					else {
						urlImage = new UMImage(context, R.drawable.app_icon);
					}
					shareContent.setShareImage(urlImage);
					shareContent.setTargetUrl(Url);
					mController.setShareMedia(shareContent);
					mController.postShare(context, SHARE_MEDIA.SINA,
							mSnsPostListener);
				}
			}
		});

	}
	/**
	 * Holds at most five post listeners. entryRemoved runs on eviction by a sixth put, on remove
	 * from the dismiss listener and on replacement under an existing key. Each time, it
	 * unregisters the old listener when mController is set.
	 */
	private static LruCache<String, SocializeListeners.SnsPostListener> listenerLruCache = new LruCache<String, SocializeListeners.SnsPostListener>(5){

		@Override
		protected void entryRemoved(boolean evicted, String key, SocializeListeners.SnsPostListener oldValue, SocializeListeners.SnsPostListener newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			if(mController != null) {
				mController.unregisterListener(oldValue);
			}
		}
	};
	/**
	 * Same argument rules and button flow as showNormalDialog, but the window is made a system
	 * alert through showDialogSys; context must be non-null here.
	 */
	public static void showNormalDialogA(Context context, String[] args, final DialogOnClickListenter listenter) {
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = showDialogSys(context, R.layout.normol_dialog, dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView frist = (TextView) view.findViewById(R.id.frist_desc);
		TextView second = (TextView) view.findViewById(R.id.second_desc);
		View driving = view.findViewById(R.id.driving);
		if (args.length == 4) {
			cancel.setText(args[2]);
			ok.setText(args[3]);
			frist.setText(args[0]);
			second.setText(args[1]);
			if (args[1] == null || "".equals(args[1])) {
				second.setVisibility(View.GONE);
			}
			if (args[2] == null || "".equals(args[2])) {
				driving.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			}
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.cancle(dialog);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listenter != null) {
					listenter.sure(dialog);
				}
			}
		});
	}
	/**
	 * 以系统级窗口（TYPE_SYSTEM_ALERT）显示的居中弹框
	 */
	public static View showDialogSys(Context context, int layout, Dialog dialog) {
		// Returns null without building or showing anything when context is null. Otherwise it
		// does what showDialog does, plus setting TYPE_SYSTEM_ALERT before show, which requires
		// the overlay permission.
		View view = null;
		if (context != null) {
			view = LayoutInflater.from(context).inflate(layout, null);
			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		}
		return view;
	}
}

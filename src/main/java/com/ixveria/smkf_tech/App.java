/*
 * Sets up the app process: it initializes the NIMClient SDK and the app's other libraries, then
 * holds login state, chat credentials and shared image display options for the whole process.
 * onCreate calls NIMClient.init and initApp in every process. Parser registration, storage,
 * screen, logging and flavor setup run only when the process name equals the package name. initApp
 * sets the static instance before the chat helpers receive it, so getInstance returns null until
 * onCreate reaches that step. Once initnMessageReportCallback has run, chat reports and pushes
 * arrive here through IMChattingHelper and are passed on to any live chatting fragments.
 */
package com.ixveria.smkf_tech;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.ixveria.smkf_tech.HuanxinChat.DemoHXSDKHelper;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseApplication;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.configs.ConfigManager;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupFragment;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.ixveria.smkf_tech.ronglianyun.chatting.IMChattingHelper;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferenceSettings;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferences;
import com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor;
import com.ixveria.smkf_tech.utils.CrashHandler;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;
import com.ixveria.smkf_tech.yunxinLive.base.util.ScreenUtil;
import com.ixveria.smkf_tech.yunxinLive.base.util.log.LogUtil;
import com.ixveria.smkf_tech.yunxinLive.base.util.sys.SystemUtil;
import com.ixveria.smkf_tech.yunxinLive.im.util.storage.StorageType;
import com.ixveria.smkf_tech.yunxinLive.im.util.storage.StorageUtil;
import com.ixveria.smkf_tech.yunxinLive.inject.FlavorDependent;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import java.io.InvalidClassException;
import java.util.List;

public class App extends BaseApplication implements IMChattingHelper.OnMessageReportCallback {

	private static final String Tag = App.class.getSimpleName();

	/**
	 * Assigned inside initApp, so it stays null if read before onCreate has reached that point.
	 */
	private static App instance = null;
	public String appConfigFile = "appConfig.properties";
	/**
	 * Reset to false on every launch by onCreate, and read or written only through isDownload and
	 * setDownload.
	 */
	private boolean isDownload;
	public final String PREF_USERNAME = "username";

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean download) {
		isDownload = download;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isDownload = false;
		DemoCache.setContext(this);
		// loginInfo() always returns null, so the SDK starts without logging anyone in; this call
		// runs in every process, unlike the setup inside the main-process check.
		NIMClient.init(this, loginInfo(), options());
		initApp();

		// 以下逻辑只在主进程初始化时执行
		if (inMainProcess()) {
			// 注册自定义消息附件解析器
			NIMClient.getService(MsgService.class).registerCustomAttachmentParser(FlavorDependent.getInstance().getMsgAttachmentParser());

			// Storage has to be initialized before the log directory is looked up a few lines
			// below.
			StorageUtil.init(this, null);
			ScreenUtil.init(this);
			DemoCache.initImageLoaderKit();
			String path = StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
			LogUtil.init(path, Log.DEBUG);
			LogUtil.i("demo", FlavorDependent.getInstance().getFlavorName() + " demo log path=" + path);
			FlavorDependent.getInstance().onApplicationCreate();
		}

	}

	// 当前进程是否为主进程
	private boolean inMainProcess() {
		String packageName = getPackageName();
		String processName = SystemUtil.getProcessName(this);
		// Any process whose name differs from the package name returns false, which skips the
		// main-process setup in onCreate.
		return packageName.equals(processName);
	}

	private SDKOptions options() {
		SDKOptions options = new SDKOptions();

		// 通知栏提醒配置
		 StatusBarNotificationConfig config = new
		 StatusBarNotificationConfig();
		 // Tapping a status bar notification opens LoginActivity.
		 config.notificationEntrance = LoginActivity.class;
		 config.notificationSmallIconId = R.drawable.app_icon;
		
		 // 通知铃声的uri字符串
		 config.notificationSound =
		 "android.resource://" + getPackageName() + "/raw/textmeassge";
		 options.statusBarNotificationConfig = config;
		
		// 配置保存图片，文件，log等数据的目录
		options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/" + "nim";

		// 配置是否需要预下载附件缩略图
		options.preloadAttach = true;

		// 用户信息提供者
		options.userInfoProvider = null;

		// 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
		options.messageNotifierCustomization = null;

		// 配置数据库加密秘钥
		options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY";
		return options;
	}

	// 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
	private LoginInfo loginInfo() {
		return null;
	}

	public static App getInstance() {
		return instance;
	}

	public static String currentUserNick = "";
	public static DisplayImageOptions imageOptionsHead;
	public static DisplayImageOptions imageOptionsHead1;
	/**
	 * Created when the class loads, but it gets the application only later, through onInit in
	 * initApp; the user name, password and logout methods below all delegate to it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Every caller of getWindowParams gets this same instance, so a change made by one caller is
	 * seen by all the others.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * Public and static, so it can be changed directly as well as through setCount; nothing in
	 * this class resets it.
	 */
	public static int count = 0;

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		App.count = count;
	}

	private void initImageLoader(Context context) {
		// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, which halves
		// the memory of each decoded bitmap.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// LIFO loads the most recently requested images first, the weak memory cache lets the
		// garbage collector reclaim bitmaps, and disc cache files are named by an MD5 hash of the
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public void initnMessageReportCallback() {
		// Until this runs, the report and push handlers below are not registered with
		// IMChattingHelper.
		IMChattingHelper.setOnMessageReportCallback(this);
	}

	/** 程序初始化 **/
	private void initApp() {
		// 加载配置
		ConfigManager.getInstance().init(this, appConfigFile);
		// 设置异常时Handler
		CrashHandler.getInstance().init(this, new CrashHandler.IUncaughtExceptionWork() {
			// 异常发生后执行
			@Override
			public void doBeforeExceptionComplete() {
				Log.i("Ezreal", "异常发生了!先保存数据");
			}
		});

		// 初始化网络请求
		ApiService.getInstance().init(this, ConfigManager.getInstance().getConfig().getServerUrl());
		initImageLoader(getApplicationContext());
		// 初始化数据库
		ActiveAndroid.initialize(getApplicationContext());
		// 初始化地图SDK
		SDKInitializer.initialize(getApplicationContext());
		// 初始化友盟统计
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false); // 禁止默认统计方案
		// Lets the analytics agent record uncaught exceptions as well, in addition to the
		// CrashHandler installed earlier in this method.
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.updateOnlineConfig(this);
		// 记录登录用户信息
		loginUser = TokenSpUtil.getUserToken(this);
		// 初始化个推SDK
		PushManager.getInstance().initialize(getApplicationContext());

		// 初始化环信SDK
		instance = this;
		// instance is assigned just before this, so the chat helper and EMChat both receive a
		// non-null application.
		hxSDKHelper.onInit(instance);
		EMChat.getInstance().init(instance);
		EMChat.getInstance().setDebugMode(false);
		// 初始化云通讯
		CCPAppManager.setContext(instance);
		// 初始化本地文件路径
		FileAccessor.initFileAccess();
		// 清除IM聊天界面ID
		setChattingContactId();
		// Rebuilt on every onCreate; user_photo is shown while loading, for an empty URI and on
		// failure, while imageOptionsHead1 below shows nothing during loading.
		imageOptionsHead = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.user_photo)
				.showImageForEmptyUri(R.drawable.user_photo).showImageOnFail(R.drawable.user_photo).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		imageOptionsHead1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.user_photo)
				.showImageOnFail(R.drawable.user_photo).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public void exitApp() {
		super.exitApp();
	}

	/**
	 * loginUser信息，如果退出登录，则置为null
	 */
	private User loginUser = null;

	public void setLoginUser(User user) {
		// Passing null also calls TokenSpUtil.clearUserToken; a non-null user updates only this
		// field and does not store a token.
		this.loginUser = user;
		if (user == null) {
			TokenSpUtil.clearUserToken(this);
		}
	}

	public User getLoginUser() {
		return loginUser;
	}

	/**
	 * 判断用户是否登录<br>
	 */
	public boolean isUserLogin() {
		// Reloads the field from the stored token on every call, which replaces any user set
		// through setLoginUser that was not saved there.
		loginUser = TokenSpUtil.getUserToken(this);
		if (loginUser == null) {
			return false;
		}
		return true;
	}

	public String getVoipAccount() {
		if (loginUser == null) {
			// Returns the string "0" when no user is loaded; this method reads the field as last
			// set and does not reload it from storage.
			return "0";
		} else {
			return loginUser.getVoipAccount();
		}

	}

	private void setChattingContactId() {
		try {
			// Overwrites the saved chatting contact id with an empty string on every start; an
			// InvalidClassException is only printed and does not stop initialization.
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageReport(ECError error, ECMessage message, int ReceiveType, int doctorId) {
		// Either fragment, both or neither may be live; IMChattingHelper is always called last,
		// and it alone also receives the receive type and doctor id.
		if (ChattingNewFragment.fragment != null) {
			ChattingNewFragment.fragment.onMessageReport(error, message);
		}
		if (ChattingGroupFragment.fragment != null) {
			ChattingGroupFragment.fragment.onMessageReport(error, message);
		}
		IMChattingHelper.getInstance().onMessageReport(error, message, ReceiveType, doctorId);
	}

	/**
	 * @see IMChattingHelper.OnMessageReportCallback#onPushMessage(String,
	 *      java.util.List)
	 */
	@Override
	public void onPushMessage(String sessionId, List<ECMessage> msgs) {
		// Unlike onMessageReport, a push goes only to the fragments, so when neither fragment is
		// present the messages are not forwarded anywhere from here.
		if (ChattingNewFragment.fragment != null) {
			ChattingNewFragment.fragment.onPushMessage(sessionId, msgs);
		}
		if (ChattingGroupFragment.fragment != null) {
			ChattingGroupFragment.fragment.onPushMessage(sessionId, msgs);
		}
	}

	/**
	 * 获取自定义头像
	 * 
	 * @param resId
	 *            默认头像
	 * 
	 * */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// Builds a new options object on every call, using resId for loading, empty URI and
		// failure; for the default user photo, the static imageOptionsHead gives the same result
		// without rebuilding.
		DisplayImageOptions displayImageOptionsHead = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return displayImageOptionsHead;
	}

	/**
	 * 转到登陆界面
	 * 
	 * @param logintype
	 *            登录类型
	 */
	public void goLoginActivity(int logintype) {
		Bundle bundld = new Bundle();// 创建Bundle对象
		// The login type is sent under the extra key "logintype".
		bundld.putInt("logintype", logintype);
		// Clears the login user, which also clears the stored token, before the login screen
		// opens.
		setLoginUser(null);
		Intent intent = new Intent(App.this, LoginActivity.class);
		// Required because startActivity is called from an Application context rather than an
		// Activity, so the new screen needs its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundld);
		intent.putExtras(bundld);
		startActivity(intent);
	}

}

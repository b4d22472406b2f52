/*
 * Sends and receives instant messages through the ECSDK chat manager, keeps them in the local
 * message store through IMessageSqlManager, and reports successfully sent messages to the app's
 * own server. Online, desk, single and offline messages all go through postReceiveMessage. It
 * takes the Timestamp from the JSON userData, handles two fixed text commands, and then either
 * stores the message directly or starts a media download whose completion callback updates the
 * stored row. Pending downloads live in the static syncMessage map keyed by message id, which
 * drives a bounded retry. Outgoing messages are stored as SEND rows, and ChatManagerListener
 * updates their status and forwards the result to the registered OnMessageReportCallback. The
 * public onMessageReport uploads images and voice to Qiniu before posting to one of four server
 * endpoints chosen from userData.
 */
package com.ixveria.smkf_tech.ronglianyun.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.VideoMeetingBean;
import com.ixveria.smkf_tech.ronglianyun.bean.ImgInfo;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.manager.GroupSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ClientUser;
import com.ixveria.smkf_tech.ronglianyun.utils.ComparatorECMessage;
import com.ixveria.smkf_tech.ronglianyun.utils.DateUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.DemoUtils;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferenceSettings;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferences;
import com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnDownloadMessageListener {

	/**
	 * Action of the broadcast sent when a batch of offline messages has been processed, so
	 * receivers can reload their lists.
	 */
	public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
	/**聊天管理接口**/
	private ECChatManager mChatManager;
	/**
	 * Passed to every sendMessage call in this class; its completion callback writes the send
	 * status back to the database.
	 */
	private ChatManagerListener mListener;
	private static final String TAG = "ECSDK_Demo.IMChattingHelper";
	
    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
    
	/**
	 * Maps a message id to the state of its pending media download. An entry is added when a
	 * download starts and removed by the success or failure callback. Because it is static,
	 * destroy only clears it, and the next instance shares the same map.
	 */
	private static HashMap<String, SyncMsgEntry> syncMessage = new HashMap<String, SyncMsgEntry>();
	/**
	 * Exposed through isSyncOffline(); in this class it is only ever set back to false when an
	 * offline batch completes.
	 */
	private boolean isSyncOffline = false;
	/**
	 * Set when an offline batch delivers at least one message. Together with mHistoryMsgCount it
	 * decides whether completion shows a notification, and completion resets it.
	 */
	private boolean isFirstSync = false;
	/**
	 * Number of offline messages announced by the SDK through onOfflineMessageCount; it is read at
	 * batch completion.
	 */
	private int mHistoryMsgCount = 0;
	/**
	 * Last message of the current offline batch after sorting. A non-null value tells
	 * onReceiveOfflineMessageCompletion that a batch was processed.
	 */
	private ECMessage mOfflineMsg = null;
	
	/**
	 * Profile version reported by the server through onServicePersonVersion. It stays 0 until that
	 * callback arrives, so getPersonInfo fetches nothing before then.
	 */
	public int mServicePersonVersion = 0;
	
	/**
	 * Set through setOnMessageReportCallback and checked for null at each use. It receives send
	 * results and pushes of newly stored or newly downloaded messages.
	 */
	private OnMessageReportCallback mOnMessageReportCallback;
	
	/**
	 * Created lazily by getInstance without locking and cleared by destroy.
	 */
	private static IMChattingHelper sInstance;

	/**
	 * The manager captured here can be replaced later by checkChatManager, which sendECMessage
	 * calls before each send.
	 */
	private IMChattingHelper() {
		mChatManager = SDKCoreHelper.getECChatManager();
		mListener = new ChatManagerListener();
	}

	/**
	 * Builds a new helper on the first call and again after destroy has set sInstance to null, so
	 * a new chat manager and listener are fetched.
	 */
	public static IMChattingHelper getInstance() {
		if(sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}
	
	/**
	 * Re-reads the SDK's chat manager, so a manager that became available or changed after
	 * construction is used for the next send.
	 */
	private void checkChatManager() {
		mChatManager = SDKCoreHelper.getECChatManager();
	}
	/**
	 * Sends the message, then inserts it as a SEND row for the logged-in user and returns the
	 * value insertIMessage gives for that row. When no chat manager exists, nothing is sent, but
	 * the message is still stored with FAILED status.
	 */
	public static long sendECMessage(ECMessage msg) {

        IMChattingHelper.getInstance().checkChatManager();
        // Read before sending because file and video messages get their userData replaced below,
        // and the Timestamp must come from the original JSON.
        String userdata = msg.getUserData();
        ECChatManager manage = IMChattingHelper.getInstance().mChatManager;
        if(manage != null) {
            manage.sendMessage(msg, IMChattingHelper.getInstance().mListener);
            /*文件和视频消息的userData改为记录文件名*/
            if((msg.getType() == ECMessage.Type.FILE || msg.getType() == ECMessage.Type.VIDEO)
                    && msg.getBody() instanceof ECFileMessageBody) {
                ECFileMessageBody fileBody = (ECFileMessageBody)msg.getBody();
                String name = fileBody.getFileName();
                // A file body named report.pdf, for example, leaves the stored row with userData
                // fileName=report.pdf instead of the JSON.
                msg.setUserData("fileName=" + name);
            }
        }else {
            msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        JSONObject userdata_obj ;
        try {
            // userData that is not JSON throws JSONException, which is logged and leaves the
            // message time unchanged; a JSON object without Timestamp sets the time to 0, because
            // optLong defaults to 0.
            userdata_obj = new JSONObject(userdata);
            msg.setMsgTime(userdata_obj.optLong("Timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IMessageSqlManager.insertIMessage(msg, ECMessage.Direction.SEND.ordinal(), App.getInstance().getLoginUser().getId(),false,1,0);
    }


    public void destroy() {
        if(syncMessage != null) {
            syncMessage.clear();
        }
        mListener = null;
        mChatManager = null;
        isFirstSync = false;
        sInstance = null;
    }

	/**
	 * Resends an existing message. If the connection state is unknown or failed, the SDK is first
	 * reinitialised with the given context. The stored row is updated in place by its local id
	 * instead of a new row being inserted. The method returns -1 when there is no chat manager and
	 * otherwise the result of changeResendMsg. This path uses the instance's current mChatManager
	 * without re-reading it.
	 */
	public static long reSendECMessage(ECMessage msg, Context mcon) {
        long m_objReceive =-1;
        String userdata = msg.getUserData();

        ECDevice.ECConnectState connectState = SDKCoreHelper.getConnectState();
        if(connectState == null || connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
            //重连
            SDKCoreHelper.init(mcon);
        }
        /*以下描述将本地聊天记录入库点m_objReceive*/
        ECChatManager manage = IMChattingHelper.getInstance().mChatManager;
        if(manage != null) {
            final String msgId = msg.getMsgId();
            manage.sendMessage(msg, IMChattingHelper.getInstance().mListener);
            JSONObject userdata_obj = null;
            try {
                userdata_obj = new JSONObject(userdata);
                msg.setMsgTime(userdata_obj.optLong("Timestamp"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses msg.getId(), the local database id, so the existing row is updated rather than
            // duplicated.
            m_objReceive = IMessageSqlManager.changeResendMsg(msg.getId(), msg);
        }
        return m_objReceive;
    }
	
	
	/**
	 * Sends an image message and stores it as a SEND row, linking imgInfo to the message id. The
	 * return value is -1 whether or not a chat manager was present, and nothing is stored when it
	 * was not.
	 */
	public static long sendImageMessage(ImgInfo imgInfo , ECMessage message) {
		
		String userdata = message.getUserData(); 
		
        ECChatManager manage = IMChattingHelper.getInstance().mChatManager;
		if(manage != null) {
			manage.sendMessage(message, IMChattingHelper.getInstance().mListener);
			imgInfo.setMsglocalid(message.getMsgId());
			JSONObject userdata_obj = null;
			try {
				userdata_obj = new JSONObject(userdata);
				message.setMsgTime(userdata_obj.optLong("Timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			IMessageSqlManager.insertIMessage(message, ECMessage.Direction.SEND.ordinal(), App.getInstance().getLoginUser().getId(),false,1,0);
		}
		
        return -1;
    }
	
	/**
	 * Fetches the user's profile from the SDK only when the cached version is older than the
	 * server's. On a 200 result it copies sex, nick name, signature and birth into the cached
	 * ClientUser and saves the user's string form as a preference. With no cached user, it returns
	 * at once.
	 */
	public void getPersonInfo() {
	      LogUtil.d(TAG, "[getPersonInfo] currentVersion :" );
		ClientUser clientUser = CCPAppManager.getClientUser();
		if(clientUser == null) {
			return;
		}
        LogUtil.d(TAG, "[getPersonInfo] currentVersion :" + clientUser.getpVersion() +" ,ServerVersion: "+mServicePersonVersion);
		// With a cached version of 3 and a server version of 5 the profile is fetched; with equal
		// versions, or a server version of 0, nothing happens.
		if(clientUser.getpVersion() < mServicePersonVersion) {
			SDKCoreHelper.getECChatManager().getPersonInfo(new ECChatManager.OnGetPersonInfoListener() {
	
				@Override
				public void onGetPersonInfoComplete(ECError error, PersonInfo info) {
					if(error.errorCode == 200 && info != null) {
						clientUser.setpVersion(info.getVersion());
						// The ordinal is shifted by one, so the first sex constant is stored as 1
						// and the second as 2.
						clientUser.setSex(info.getSex().ordinal()+1);
						clientUser.setUserName(info.getNickName());
						clientUser.setSignature(info.getSign());
						if(!TextUtils.isEmpty(info.getBirth())) {
							// An empty birth from the server keeps the cached birth instead of
							// clearing it.
							clientUser.setBirth(DateUtil.getActiveTimelong(info.getBirth()));
						}
						String cacheClient = clientUser.toString();
						LogUtil.d(TAG, "[getPersonInfo -result] ClientUser :" + cacheClient);
						try {
							ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, cacheClient, true);
						} catch (InvalidClassException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}
	}
	
	//记录消息网咯写入回调
	public static void setOnMessageReportCallback(OnMessageReportCallback onMessageReportCallback) {
		IMChattingHelper.getInstance().mOnMessageReportCallback = onMessageReportCallback;
	}
	
	/**
	 * 收到在线消息推送
	 */
	@Override
	public void OnReceivedMessage(ECMessage msg) {
        // The unread-count broadcast is sent before the message is stored. The message is then
        // stored with notice enabled and unified status 1.
        LogUtil.d(TAG, "[OnReceivedMessage] show notice true");
		if(msg != null) {
			Intent ii = new Intent();
	      	ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
	      	App.getInstance().getApplicationContext().sendBroadcast(ii);
	      	
			postReceiveMessage(msg , true ,1);
		}
	}

	/**
	 * Message notifications are received but not acted on.
	 */
	@Override
	public void onReceiveMessageNotify(ECMessageNotify msg) {
		
	}

	/**
	 * Stores one received message, handling media first. Being synchronized on the helper, it runs
	 * one call at a time together with postDowloadMessageResult. It does nothing when no user is
	 * logged in. Images are stored without download. Voice and file messages get a unique local
	 * path, a download, and an immediate row that the download later updates. Text, media without
	 * a remote URL, and media whose first insert failed reach the generic insert at the end.
	 */
	private synchronized void postReceiveMessage(ECMessage msg, boolean showNotice ,int unified_status) {

	    if(App.getInstance().getLoginUser() == null ) {
	    	return;
	    }
	    
	    //消息入库前，先处理下语音和文件类消息
	    LogUtil.e(TAG, "" + msg.getUserData() + "user"+msg.getBody());
        String userdata = msg.getUserData();
       	JSONObject userdata_obj = null;
		try {
			userdata_obj = new JSONObject(userdata);
			msg.setMsgTime(userdata_obj.optLong("Timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
       
        // Text bodies are checked against the two fixed command strings. They are then stored like
        // any other text.
        if(msg.getType() ==  ECMessage.Type.TXT){
            disposeVedioExitTxt(msg);
        }
        // Every non-text type is treated as a file body here. An empty remote URL only logs and
        // falls through to the generic insert below.
        if(msg.getType() != ECMessage.Type.TXT) {
            ECFileMessageBody fileBody = (ECFileMessageBody)msg.getBody();
            FileAccessor.initFileAccess();
            String fileUrl = fileBody.getRemoteUrl();
            if(!TextUtils.isEmpty(fileUrl)) {
                String fileExt = DemoUtils.getExtensionName(fileBody.getRemoteUrl());
                if(msg.getType() == ECMessage.Type.VOICE) {
                    ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) msg.getBody();
                    voiceBody.setDuration(getDuration(msg.getUserData()));
                    // The local file name is the MD5 of the message id and the current
                    // milliseconds, so each received voice or file message gets its own path. The
                    // duration comes from the sender's userData and is recalculated from the
                    // downloaded file later.
                    voiceBody.setLocalUrl(new File(FileAccessor.getVoicePathName(), DemoUtils.md5(msg.getMsgId() + System.currentTimeMillis()) + ".amr").getAbsolutePath());
                }else if(msg.getType() == ECMessage.Type.IMAGE) {
                    // 图片消息不下载，直接入库
                    final ECImageMessageBody body = (ECImageMessageBody) fileBody;
                    // Images get an empty local URL and no download. The early return skips the
                    // push callback and notification done for other stored messages.
                    body.setLocalUrl("");
                    IMessageSqlManager.insertIMessage(msg, msg.getDirection().ordinal(), App.getInstance().getLoginUser().getId(),false,unified_status,2);
                    return;
                }else {
                    fileBody.setLocalUrl(new File(FileAccessor.getFilePathName() , DemoUtils.md5(msg.getMsgId() + System.currentTimeMillis()) + "." + fileExt).getAbsolutePath());
                }
                // Fixed to false, so messages received here always take the full media download.
                // Thumbnail downloads are started only from postCheckDownFailMsg.
                boolean thumbnail = false;
                if(syncMessage != null) {
                    // Registered before the download starts, so the completion callback finds the
                    // entry and can retry or read showNotice.
                    syncMessage.put(msg.getMsgId(), new SyncMsgEntry(showNotice, thumbnail, msg));
                }
                if(mChatManager != null) {
                    if(thumbnail) {
                        mChatManager.downloadThumbnailMessage(msg, this);
                    }else {
                        // The download runs asynchronously; its result arrives in
                        // onDownloadMessageComplete with this helper as listener.
                        mChatManager.downloadMediaMessage(msg, this);
                    }
                }
                
                // 文件名为空时从远程地址中取文件名
                if(TextUtils.isEmpty(fileBody.getFileName()) && !TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                    // Derives the file name from the remote URL through FileAccessor.getFileName
                    // when the sender gave none.
                    fileBody.setFileName(FileAccessor.getFileName(fileBody.getRemoteUrl()));
                }
                // The row is inserted before the download finishes, and postDowloadMessageResult
                // later updates it. On success the method returns without pushing or notifying,
                // because that happens after the download. A result of 0 or less falls through to
                // the generic insert below.
                long result = IMessageSqlManager.insertIMessage(msg, msg.getDirection().ordinal(), App.getInstance().getLoginUser().getId(),false,unified_status,2);
                if(result > 0) {
                    return;
                }
            }else {
                LogUtil.e("ECSDK_Demo.IMChattingHelper", "ECMessage fileUrl: null");
            }
        }
        // 保存消息到数据库
        boolean isLogin = App.getInstance().isUserLogin();
        if(isLogin)
        {
            long res = IMessageSqlManager.insertIMessage(msg, msg.getDirection().ordinal(), App.getInstance().getLoginUser().getId(), false,unified_status,2);
            
            // Only a positive insert result pushes the message to the callback as a one-element
            // list and, when showNotice is set, shows a notification.
            if (res > 0) {
                if(mOnMessageReportCallback != null) {
                    ArrayList<ECMessage> msgs = new ArrayList<ECMessage>();
                    msgs.add(msg);
                    mOnMessageReportCallback.onPushMessage(msg.getSessionId(), msgs);
                }
                if(showNotice) {
                    showNotification(msg);
                }
            }
        }

    }
	
	/**
	 * Reacts to two exact command texts. The first broadcasts tech_ExitVedio_IM with the GroupId
	 * from userData. If the user's stored meeting belongs to that group, it also clears the stored
	 * meeting and dismisses the floating view. The second only broadcasts tech_ShowVedio. Any
	 * other text is left alone.
	 */
	private void disposeVedioExitTxt(ECMessage msg){
        ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();
        if(msgBody.getMessage().equals("gtyy consult vediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
            JSONObject jsonObj = new JSONObject();
            try {
                // If userData is not JSON, jsonObj stays the empty object created above, so
                // GroupId reads as 0.
                jsonObj = new JSONObject(msg.getUserData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int GroupId = jsonObj.optInt("GroupId");
            
            final Intent ii = new Intent();
            ii.setAction("tech_ExitVedio_IM");
            ii.putExtra("groupchatid", GroupId);
            App.getInstance().getApplicationContext().sendBroadcast(ii);
            
            if(App.getInstance().isUserLogin()){
            	// The stored meeting JSON is kept per user. A login user id of 42 gives the key
            	// vedio_phone42. An empty stored string makes Gson return null, so nothing is
            	// cleared.
            	String objString_vedio_phone =  SpfUtil.getInstance(App.getInstance()).get("vedio_phone"+App.getInstance().getLoginUser().getId(),"");
         	   	Gson  mgson = new Gson();
         	   	VideoMeetingBean videoMeetingBean = mgson.fromJson(objString_vedio_phone, VideoMeetingBean.class);
         	   	// Only a matching GroupId clears the meeting. A command for another group leaves
         	   	// the current meeting and floating view in place.
         	   	if(videoMeetingBean != null&&GroupId==videoMeetingBean.GroupId){
             	   	SpfUtil.getInstance(App.getInstance()).put("vedio_phone"+App.getInstance().getLoginUser().getId(),"");
             	   	FloatViewUtil.getInstance(App.getInstance()).dismissView();
             	}

            }
        }else if(msgBody.getMessage().equals("gtyy consult startvediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
            final Intent ii = new Intent();
            ii.setAction("tech_ShowVedio");
            App.getInstance().getApplicationContext().sendBroadcast(ii);
        }
    }

	/**
	 * Returns the Duration from JSON userData, or 0 when the key is missing or userData is not
	 * JSON. postReceiveMessage uses it as the voice length until the downloaded file is measured.
	 */
	public int getDuration (String userdata){
		JSONObject jsonObj = null;
        int Duration = 0;
        try {
            jsonObj = new JSONObject(userdata);
            if(jsonObj!=null){
                Duration = jsonObj.optInt("Duration");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Duration;
    }
	private static void showNotification(ECMessage msg) {
	}
	
	/**
	 * Static entry point that runs the check on the singleton instance.
	 */
	public static void checkDownFailMsg() {
		 getInstance().postCheckDownFailMsg();
	}
	
	/**
	 * Restarts thumbnail downloads for the messages getDowndFailMsg returns. Each body is cast to
	 * an image body, and its thumbnail URL becomes the remote URL plus _thum, so a remote URL
	 * ending in a.jpg gives a.jpg_thum. Each message is registered with notice off and thumbnail
	 * on, so a retry downloads the thumbnail again.
	 */
	private void postCheckDownFailMsg() {
		List<ECMessage> downdMsgs = IMessageSqlManager.getDowndFailMsg();
		if(downdMsgs == null || downdMsgs.isEmpty()) {
			return;
		}
		for(ECMessage msg : downdMsgs) {
			ECImageMessageBody imageBody = (ECImageMessageBody) msg.getBody();
			String fileUrl = imageBody.getRemoteUrl();
			imageBody.setThumbnailFileUrl(fileUrl + "_thum");
			if(syncMessage != null) {
				syncMessage.put(msg.getMsgId(), new SyncMsgEntry(false, true, msg));
			}
			if(mChatManager != null) {
				mChatManager.downloadThumbnailMessage(msg, this);
			}
		}
	}
	
	/**
	 * Decides whether a message from contactId should notify. Null gives true, and the contact
	 * currently open in chat gives false. An id starting with G in any case follows the group's
	 * notify setting, and anything else gives true. For example, g17 while another chat is open
	 * returns GroupSqlManager.isGroupNotify("g17").
	 */
	public static boolean checkNeedNotification(String contactId) {
		String currentChattingContactId = ECPreferences.getSharedPreferences().getString(
		        ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(),
		        (String) ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue());

		return contactId == null ? true : contactId.equals(currentChattingContactId) ? false : contactId.toUpperCase().startsWith("G") ?
						GroupSqlManager.isGroupNotify(contactId) : true;
	}
	
	/**
	 * Only REMOVE_MEMBER notices that name the logged-in user's VoIP account have an effect; other
	 * notices return without action. The removed group's messages are deleted, unread counts are
	 * broadcast at once, and the chat list refresh is broadcast 2000 ms later.
	 */
	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
		if(notice == null) {
			return;
		}
		if(notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER) {

            ECRemoveMemberMsg removeMsg = (ECRemoveMemberMsg)notice;
            if(App.getInstance().getLoginUser().getVoipAccount().equals(removeMsg.getMember())) {
                IMessageSqlManager.deleteChattingMessage(notice.getGroupId());
                // new Handler() binds to the Looper of the calling thread, so the delayed refresh
                // broadcast runs on that thread.
                Handler mMainHandler = new Handler();
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
                        App.getInstance().getApplicationContext().sendBroadcast(refreshIntent);
                    }
                }, 2000);

                Intent ii = new Intent();
                ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                App.getInstance().getApplicationContext().sendBroadcast(ii);
            }
            return;
        }

	}
	/**
	 * 离线消息通知回调
	 * 
	 * @param msgCount
	 *            通知消息的条数
	 */
	@Override
	public void onOfflineMessageCount(int msgCount) {
		// Kept until onReceiveOfflineMessageCompletion, which shows a notification only when this
		// count is positive.
		mHistoryMsgCount = msgCount;
	}

	@Override
	public int onGetOfflineMessage() {
		return -1;
	}

	/**
	 * 拉取离线消息回复
	 * 
	 * @param msgs
	 */
	@Override
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		// Stores one batch of offline messages without notices and with unified status 0. Each
		// call adds the batch size to yihu_count and adds one to yihu_isgetinto, even for a null
		// batch. A null batch ends after those counters. Otherwise the batch is sorted and each
		// message goes through postReceiveMessage.
		LogUtil.d(TAG, "[onReceiveOfflineMessage] show notice false");

		SpfUtil spfUtil = SpfUtil.getInstance(CCPAppManager.getContext());
		int count = spfUtil.get("yihu_count", 0);
		int numebr = spfUtil.get("yihu_isgetinto", 0);
		if (msgs != null) {
			// A stored count of 5 and a batch of 3 messages leave yihu_count at 8.
			spfUtil.put("yihu_count", count + msgs.size());
		}
		spfUtil.put("yihu_isgetinto", numebr + 1);
		
		if(msgs != null && !msgs.isEmpty() && !isFirstSync) {
			isFirstSync = true;
		}
		
		if(msgs == null) {
			return;
		}
		  // Collections.sort reorders the given list in place. Sorting first makes mOfflineMsg end
		  // as the last message in ComparatorECMessage order.
		  Collections.sort(msgs, new ComparatorECMessage());
		// 获取离线消息并保存
		for(ECMessage msg : msgs) {
			mOfflineMsg = msg;
			postReceiveMessage(msg, false,0);
		}
	}

	@Override
	public void onReceiveOfflineMessageCompletion() {
		// Acts only if a batch delivered at least one message since the last completion, so an
		// empty sync sends no broadcast. It then resets the sync flags, broadcasts
		// INTENT_ACTION_SYNC_MESSAGE and clears mOfflineMsg for the next sync.
		if(mOfflineMsg != null) {
			ECMessage lastECMessage = mOfflineMsg;
			if(lastECMessage != null) {
				try {
					// Requires both a positive count from the SDK and a non-empty batch in this
					// sync.
					if(mHistoryMsgCount > 0 && isFirstSync) {
						showNotification(lastECMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isSyncOffline = false;
			isFirstSync = false;
			CCPAppManager.getContext().sendBroadcast(new Intent(INTENT_ACTION_SYNC_MESSAGE));
			mOfflineMsg = null;
		}
	}

	@Override
	public void onServicePersonVersion(int version) {
		// Read by getPersonInfo to decide whether the cached profile is out of date.
		mServicePersonVersion = version;
	}

	@Override
	public void onReceiveDeskMessage(ECMessage msg) {
		LogUtil.d(TAG, "[onReceiveDeskMessage] show notice true");
		// Desk messages take the same path as online ones, including the unread-count broadcast
		// and notice.
		OnReceivedMessage(msg);
	}

	@Override
	public void onSoftVersion(String version, int mode) {
	}

	public static boolean isSyncOffline() {
		return getInstance().isSyncOffline;
	}

	/**
	 * IM多媒体消息下载完成回调
	 * 
	 * @param error
	 *            成功表示：200
	 * @param msg
	 *            下载的消息体
	 */
	@Override
	public void onDownloadMessageComplete(ECError error, ECMessage msg) {
		// A 200 result with a message writes the download into the database. Any other code
		// removes the pending entry and hands it to retryDownload. A message with no entry, or one
		// whose entry has reached the limit, is not retried.
		if(error.errorCode == 200) {
			if (msg != null) {
				LogUtil.d(TAG,
						"[onDownloadMessageComplete] msgId："+msg.getMsgId());
				// 是附件下载完成以后再写入数据库
				postDowloadMessageResult(msg);
			}
			return;
		}
		// 下载失败时重试
		SyncMsgEntry entry = syncMessage.remove(msg.getMsgId());
		if (entry != null) {
			LogUtil.d(TAG,
					"[onDownloadMessageComplete] download fail , retry ："
							+ entry.retryCount);
			retryDownload(entry);
		}
	}

	/**
	 * 文件下载进度回调接口
	 * 
	 * @param msgId
	 *            当前时间对应的消息ID
	 * @param total
	 *            文件总大小
	 * @param progress
	 *            当前下载的文件大小
	 */
	@Override
	public void onProgress(String msgId, int total, int progress) {
		// Download progress is only logged.
		LogUtil.d(TAG, "[IMChattingHelper - onProgress] msgId: " + msgId
				+ " , totalByte: " + total + " , progressByte:" + progress);
	}

	/**
	 * Starts another download for a failed entry, using its thumbnail flag to pick the call.
	 * retryCount starts at 1. The first failure raises it to 2 and retries, and the second raises
	 * it to 3 and retries. The third failure finds the limit and stops, so a download gets three
	 * attempts in all.
	 */
	private void retryDownload(SyncMsgEntry entry) {
		if(entry == null || entry.msg == null) {
			return;
		}
		if(entry.isRetryLimit()) {
			return;
		}
		entry.increase();
		if(mChatManager != null) {
			if(entry.thumbnail) {
				mChatManager.downloadThumbnailMessage(entry.msg, this);
			}else {
				mChatManager.downloadMediaMessage(entry.msg, this);
			}
		}
		// Put back under the same id so the next result callback for the message finds the entry
		// with its updated count.
		syncMessage.put(entry.msg.getMsgId(), entry);
	}
	
	/**
	 * Pending download state for one message, held in syncMessage. It keeps whether to notify,
	 * whether the thumbnail or full media is downloaded, the attempt count, and the message
	 * itself.
	 */
	public class SyncMsgEntry {
		
		/**
		 * 是否显示Notification
		 */
		boolean showNotice = false;
		/**
		 * 是否下载的是缩略图
		 */
		boolean thumbnail = false;
		
		/**
		 * Counts the first attempt, so isRetryLimit becomes true after two retries.
		 */
		private int retryCount = 1;
		
		ECMessage msg;
		
		public SyncMsgEntry(boolean notice, boolean tbnail, ECMessage message) {
			showNotice = notice;
			msg = message;
			thumbnail = tbnail ;
		}
		
		public void increase() {
			retryCount++;
		}
		
		public boolean isRetryLimit() {
			return retryCount >= 3;
		}
	}
	
	
	/**
	 * 处理多媒体消息下载完成结果
	 * <p>
	 * 此处处理方式为更新数据库并通知消息刷新。
	 * </p>
	 * 
	 * @param msg
	 *            下载过数据的消息对象{@link ECMessage}
	 */
	private synchronized void postDowloadMessageResult(ECMessage msg) {
		// Voice messages get their duration recalculated, and images return without any update.
		// For other types, a successful row update reports the message with a null error and the
		// stored ReceiveType and doctorId. It then removes the pending entry, pushes its message,
		// and notifies according to the entry's showNotice.
		if (msg == null) {
			return;
		}
		if(msg.getType() == ECMessage.Type.VOICE) {
			// 重新更新语音的duration
			ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) msg.getBody();
			// Replaces the duration taken from userData in postReceiveMessage with one measured
			// from the downloaded local file.
			voiceBody.setDuration(DemoUtils.calculateVoiceTime(voiceBody.getLocalUrl()));
		}else if(msg.getType() == ECMessage.Type.IMAGE){
			// 图片消息不在此处理
			return;
		}
		if(IMessageSqlManager.updateIMessageDownload(msg) > 0) {
			if(mOnMessageReportCallback != null) {
				mOnMessageReportCallback.onMessageReport(null, msg,ReceiveType,doctorId);
				
			}
			// Stays true when no pending entry exists for this id, so such downloads still notify.
			boolean showNotice =  true;
			// Removing the entry ends tracking, so a later failure callback for the same id finds
			// nothing and does not retry.
			SyncMsgEntry entry = syncMessage.remove(msg.getMsgId());
			if(entry != null) {
				showNotice = entry.showNotice;
				if(mOnMessageReportCallback != null) {
			        //以防宿主无刷新消息机制这里通知更新下
			        if(entry.msg != null) {
			            ArrayList<ECMessage> msgs = new ArrayList<ECMessage>();
		                msgs.add(entry.msg);
			            mOnMessageReportCallback.onPushMessage(entry.msg.getSessionId(), msgs);
			        }
				}
			}
			if(showNotice) {
				showNotification(msg);
			}
		}
	}


    /**
     * Stores a message like OnReceivedMessage but without the unread-count broadcast and without a
     * notice.
     */
    public void onReceiveSingleMessage(ECMessage msg) {
        if(msg != null) {
            postReceiveMessage(msg, false,1);
        }
    }
	
	/**
	 * Handles the SDK's send results. A voice message plays a sent sound first. The status ordinal
	 * is written for the message id and the session is marked changed. The result then goes to the
	 * registered callback with the ReceiveType and doctorId last set through setData.
	 */
	private class ChatManagerListener implements ECChatManager.OnSendMessageListener {
		@Override
		public void onSendMessageComplete(ECError error, final ECMessage message) {
			if(message == null || message == null) {
				return;
			}
            //语音消息发出后播放提示声音
            if (message.getType() == ECMessage.Type.VOICE) {
                try {
                    DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/voice_message_sent.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			// The status is stored as the ordinal of ECMessage.MessageStatus, so reordering that
			// enum would change stored values.
			IMessageSqlManager.setIMessageSendStatus(message.getMsgId(), message.getMsgStatus().ordinal());
			IMessageSqlManager.notifyMsgChanged(message.getSessionId());

            if (mOnMessageReportCallback!=null){
                mOnMessageReportCallback.onMessageReport(error,message,ReceiveType,doctorId);
            }

		}

		/**
		 * 文件上传进度回调接口
		 *
		 * @param msgId
		 *            当前时间对应的消息ID
		 * @param total
		 *            文件总大小
		 * @param progress
		 *            当前上传的文件大小
		 */
		@Override
		public void onProgress(String msgId, int total, int progress) {
			// Upload progress is only logged.
			LogUtil.d(TAG, "[IMChattingHelper - onProgress] msgId："+msgId+" ,total："+total+" ,progress:"+progress);
			
		}
	}

    /**
     * Returns the imageData string from JSON userData, or an empty string when the key is missing
     * or userData is not JSON.
     */
    public static String getImageData(String userdata) {
        JSONObject jsonObj = null;
        String imageData ="";
        try {
            jsonObj = new JSONObject(userdata);
            if(jsonObj!=null){
                imageData = jsonObj.optString("imageData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageData;
    }

    /**
     * Recipient role and id, as the OnMessageReportCallback docs describe them. They are passed
     * with every send report from ChatManagerListener and every download report.
     */
    private int ReceiveType;
    private int doctorId;
    /**
     * The values stay in place for all following messages until the next call.
     */
    public void setData(int ReceiveType , int doctorId ){
        this.ReceiveType=ReceiveType;
        this.doctorId=doctorId;
    }

    /**
     * A null error and the error codes 560073 and 580010 produce no server report. Only code 200
     * continues. ChatCd is 4 for images, 2 for voice and 1 for text; other types are not reported. Images and voice
     * are uploaded first, with type 3 for .jpg and 2 for .amr.
     */
    public void onMessageReport(ECError error,ECMessage message,int ReceiveType,int doctorId) {
        if(error==null||560073 == error.errorCode ||580010 == error.errorCode){
            return;
        }
        String SessionId = message.getSessionId();
        LogUtil.e(TAG,"onMessageReport");

        if (200 == error.errorCode) {
            //发送成功，将消息提交到服务器
            String UserData = message.getUserData();

			if(message.getType() == ECMessage.Type.IMAGE){
                int ChatCd = 4;
                ECFileMessageBody mFileMsgBody = (ECFileMessageBody) message.getBody();
                String loaklurl = mFileMsgBody.getLocalUrl();
                // The local file path is what gets uploaded; after the upload, the resulting URL,
                // not any text, becomes the reported content.
                requestQiniuToken(3,loaklurl,0,ChatCd,UserData,doctorId,ReceiveType,SessionId);
            }else if(message.getType() == ECMessage.Type.VOICE){
                int ChatCd = 2 ;
                ECFileMessageBody mFileMsgBody = (ECFileMessageBody) message.getBody();
                String loaklurl = mFileMsgBody.getLocalUrl();
                requestQiniuToken(2,loaklurl,0,ChatCd,UserData,doctorId,ReceiveType,SessionId);
			}else if(message.getBody() instanceof ECTextMessageBody){
                int ChatCd = 1 ;
                ECTextMessageBody txtBody = (ECTextMessageBody) message.getBody();
                final String content = txtBody.getMessage();
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(UserData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				 // Routing of the report. A non-zero GroupId goes to the course endpoint when
				 // CrtVideoId is non-zero and otherwise to the group endpoint. TechCd 8 with no
				 // group goes to the president endpoint. Everything else goes to the plain send
				 // with UploadId, which defaults to "0" and must be a decimal integer string for
				 // Integer.parseInt. For example, userData with GroupId 0 and TechCd "8" calls
				 // MySendPreMessage.
				 String UploadId= jsonObj.optString("UploadId");
				int GroupId = jsonObj.optInt("GroupId");
				String TechCd =  jsonObj.optString("TechCd");
                Log.e("TAg",UserData);
				if(GroupId!=0){
	            	int CrtVideoId = jsonObj.optInt("CrtVideoId");
					if(CrtVideoId != 0){
						SendCourseMessage( ChatCd, content,  UserData, CrtVideoId,SessionId);
	            	}else{
	            		SendGroupMessage( ChatCd, content,  UserData, GroupId,SessionId);
	            	}
	        	}else if("8".equals(TechCd)){
					MySendPreMessage( ChatCd, content,  UserData, doctorId,ReceiveType,SessionId);
				}else{
					if (TextUtils.isEmpty(UploadId)){
						UploadId = "0";
					}
					MySendMessage( ChatCd, content, Integer.parseInt(UploadId), UserData,  doctorId,SessionId);
				}

			}


        }
    }        
    
    
    /**
     * Fetches a fresh Qiniu upload token for each upload, with a header built without the login
     * user. Only Meta.Status 0 continues, passing the token and UrlPrefix to updatePicToQiniu. Any
     * other status ends the report chain without a server call.
     */
    private synchronized void requestQiniuToken(final int itype,final String file,final int recodeTime, final int Chatcd,final String userData,final int doctorId,final int ReceiveType,final String SessionId){
    	LogUtil.e(TAG,"QiniuToken");
    	ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(CCPAppManager.getContext(), null), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
            	LogUtil.e(TAG,"QiniuTokenSuccess");
                JSONObject mMeta = response.getJSONObject("Meta");
                int state;
                String message = mMeta.getString("Message");
                state = mMeta.getInt("Status");
                if(state == 0){
                    JSONObject object = response.getJSONObject("Response");
                    String qiniuToken = object.optString("Token");
                    // UrlPrefix uses getString, so a response without it throws JSONException out
                    // of onData before any upload. A missing Token becomes an empty string through
                    // optString.
                    String UrlPrefix  = object.getString("UrlPrefix");
                    updatePicToQiniu(itype,file,qiniuToken, UrlPrefix, recodeTime,Chatcd,userData,doctorId,ReceiveType,SessionId);
                }
            }
        });
    }
    
    
    /**
     * Uploads a local voice or image file to Qiniu and reports the resulting URL to the server.
     * Files above 512 KB are sent in 256 KB chunks, with a 10 second connect timeout and a 60
     * second response timeout. On success the URL is stored against the local file, and the report
     * is routed as in the text branch of onMessageReport with an upload id of 0.
     */
    private synchronized void updatePicToQiniu(final int itype,final String file,String qiniuToken , final String UrlPrefix , int recodeTime ,final  int chatCd,final String userData,final int doctorId,final int ReceiveType,final String SessionId){

        LogUtil.e(TAG, "updatePicToQiniu");
        //3 指定config 配置configuration对象

        Configuration config = new Configuration.Builder().chunkSize(256* 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) //链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
                .recorder(null)  // recorder分片上传时，已上传片记录器

                .build();

        //1 创建 UploadManager 对象
        UploadManager uploadManager = new UploadManager(config) ;
        //2 定义上传文件名称
        String qiniuPath = null;
        // Type 2 gives an .amr key and type 3 a .jpg key, matching the voice and image calls in
        // onMessageReport.
        if (itype == 2) {
            // The key is the current time to the second, an MD5 of the local path and a
            // nanosecond counter, plus an extension, so uploads in the same second get different keys.
            qiniuPath = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"), "yyyyMMddHHmmss") + "_" + DemoUtils.md5(file + System.nanoTime()) + ".amr";
        } else if (itype ==3 ){
            qiniuPath = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"), "yyyyMMddHHmmss") + "_" + DemoUtils.md5(file + System.nanoTime()) + ".jpg";
        }
        String token = qiniuToken;
        uploadManager.put(file, qiniuPath, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload ends here with no database change and no server report.
                        if (info.isOK()) {
                            LogUtil.e(TAG, "updatePicToQiniuSuccess");
                            String backcllkey = response.optString("key");
                            // The public URL is UrlPrefix followed by the key the upload returned,
                            // so a prefix of P/ and a key of k.jpg give P/k.jpg.
                            String pothstring = UrlPrefix+backcllkey;
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(userData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The remote URL is written against the local file path before the
                            // server report is sent.
                            IMessageSqlManager.updateFileUrl(pothstring, file);
                            int GroupId = jsonObj.optInt("GroupId");
                            String TechCd =  jsonObj.optString("TechCd");
                            if(GroupId!=0){
                                int CrtVideoId = jsonObj.optInt("CrtVideoId");
                                if(CrtVideoId != 0){
                                    SendCourseMessage( chatCd, pothstring,  userData, CrtVideoId,SessionId);
                                }else{
                                    SendGroupMessage( chatCd, pothstring,  userData, GroupId,SessionId);
                                }
                            }else if("8".equals(TechCd)){
                                MySendPreMessage( chatCd, pothstring,  userData, doctorId,ReceiveType,SessionId);
                            }else{
                                MySendMessage( chatCd, pothstring, 0, userData,  doctorId,SessionId);
                            }
                        }
                    }
                }, null);

    }
    
    /**
     * Posts a message to SendPresidentMessageNew with the recipient id, chat type, content,
     * userData and ReceiveType. Meta.Status 0 marks the session changed with flag 0. The second
     * argument to notifyChanged is 0 here and in the group path, 2 in the course path and 1 in the
     * plain path.
     */
    public void MySendPreMessage(final int ChatCd, final String Content, final String UserData, final int doctorId,final int ReceiveType , final String SessionId) {
    	LogUtil.e(TAG,"SendPre");
        ApiService.getInstance();
        ApiService.service.SendPresidentMessageNew(HeaderUtil.getHeader(CCPAppManager.getContext(), App.getInstance().getLoginUser()),
        		doctorId, ChatCd,Content, UserData,ReceiveType, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
            	LogUtil.e(TAG,"SendPreSuccess"+response.toString());
                    JSONObject meta = response.getJSONObject("Meta");
                String message = meta.getString("Message");
                int state = meta.getInt("Status");
                if(state == 0 ) {
                	IMessageSqlManager.notifyChanged(SessionId,0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    
    /**
     * Posts to the course endpoint with CrtVideoId and the app's VoIP account. Meta.Status 0 marks
     * the session changed with flag 2.
     */
    private void SendCourseMessage(final int ChatCd, final String Content, final String UserData, final int CrtVideoId,final String SessionId ) {
        ApiService.getInstance();
        ApiService.service.SendCourseMessage(HeaderUtil.getHeader(CCPAppManager.getContext(), App.getInstance().getLoginUser()),
        		CrtVideoId,ChatCd,Content, UserData,App.getInstance().getVoipAccount(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
            	LogUtil.e(TAG,"SendGroupMessage"+response.toString());
                JSONObject meta = response.getJSONObject("Meta");
                String message = meta.getString("Message");
                int state = meta.getInt("Status");
                if(state == 0 ) {
                	IMessageSqlManager.notifyChanged(SessionId,2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    
    
    /**
     * Posts to the group endpoint with GroupId. Meta.Status 0 marks the session changed with flag
     * 0.
     */
    public void SendGroupMessage(final int ChatCd, final String Content, final String UserData, final int GroupId,final String SessionId) {
        ApiService.getInstance();
        ApiService.service.SendGroupMessage(HeaderUtil.getHeader(CCPAppManager.getContext(), App.getInstance().getLoginUser()),
        		GroupId,ChatCd,Content, UserData, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
            	LogUtil.e(TAG,"SendGroupMessage"+response.toString());
                JSONObject meta = response.getJSONObject("Meta");
                String message = meta.getString("Message");
                int state = meta.getInt("Status");
                if(state == 0 ) {
                	IMessageSqlManager.notifyChanged(SessionId,0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    
    
    /**
     * Posts to the plain send endpoint with the recipient id, the upload id and the login user's
     * AcctCd. Meta.Status 0 marks the session changed with flag 1.
     */
    public void MySendMessage(final int ChatCd, final String Content, final int UplaodId, final String UserData, final int doctorId,final String SessionId){
        ApiService.getInstance();
        ApiService.service.SendMessage(HeaderUtil.getHeader(CCPAppManager.getContext(), App.getInstance().getLoginUser()),
        		doctorId,ChatCd,Content, UplaodId,UserData,App.getInstance().getLoginUser().getAcctCd(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
            	LogUtil.e(TAG,"SendSuccess"+response.toString());
                    JSONObject meta = response.getJSONObject("Meta");
                String message = meta.getString("Message");
                int state = meta.getInt("Status");
                if(state == 0) {
                    IMessageSqlManager.notifyChanged(SessionId,1);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
	
	/**
	 * 消息发送消息回告接口
	 * 
	 */
	public interface OnMessageReportCallback {
		/**
		 * 发送消息回告接口
		 * 
		 * @param error
		 *            回告状态
		 * @param msg
		 *            发送ECMessage实例
		 * @param ReceiveType
		 *             接受者身份
		 * @param doctorId
		 *             接受者Id
		 */
		void onMessageReport(ECError error ,ECMessage msg,int ReceiveType,int doctorId);

		/**
		 * Called with a one-element list for each received message stored with a positive result
		 * and for each completed download that had a pending entry.
		 */
		void onPushMessage(String sessionId, List<ECMessage> msgs);
	}
}

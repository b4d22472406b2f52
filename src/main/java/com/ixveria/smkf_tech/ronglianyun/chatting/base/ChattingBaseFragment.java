/*
 * Runs one chat screen. The subclass supplies the adapter, the extra userData keys and the
 * red-point broadcast; this class builds the footer, records voice, and sends text, picture and
 * voice messages. Each send goes through prepare, which sets the recipient and the merged userData
 * and hands mReceiveType and mDoctorId to IMChattingHelper. refresh then reloads the list from the
 * store, marks it read and broadcasts to the lists. Store changes, send reports and pushes for the
 * same session also end in refresh. The recorder, its file and its dialog are state shared by
 * startVoice, stopVoice and cancelVoice.
 */
package com.ixveria.smkf_tech.ronglianyun.chatting.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.base.ShareName;
import com.ixveria.smkf_tech.ronglianyun.adapter.ChattingListAdapter;
import com.ixveria.smkf_tech.ronglianyun.bean.ImgInfo;
import com.ixveria.smkf_tech.ronglianyun.chatting.IMChattingHelper;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.DemoUtils;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferenceSettings;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferences;
import com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.AppPanel2;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InvalidClassException;
import java.util.List;

/**
 * A chat screen: the messages of session mRecipients from the local store, an input line or a
 * hold-to-talk button, and the "+" panel. Messages go out through IMChattingHelper; the list is reloaded when the store changes
 * and on the send and receive reports that App passes on.
 */
public abstract class ChattingBaseFragment extends BaseFragment implements AppPanel2.OnAppPanelItemClickListener,
        IMessageSqlManager.OnMessageChange {

    /** Implemented by the activity hosting the chat. */
    public interface OnChattingAttachListener {
        void onChattingAttach();
    }

    /**
     * Request code for the picker started in OnSelectImageClick; onActivityResult checks it before
     * handling the result.
     */
    private static final int REQUEST_IMAGE = 0x101;
    /** Shorter recordings are refused, as the advice form's recorder refuses them. */
    private static final int MIN_VOICE_SECONDS = 3;
    /**
     * Each name is appended to a broadcast action after a successful send, giving one broadcast
     * per list.
     */
    private static final String[] CHAT_LISTS = {"GraphicConsultationFragment", "GraphicConsultationDoctorFragment",
            "GraphicConsultationPresidentFragment"};

    /**
     * Session id of this chat: the recipient of every message sent here, and the filter for store
     * changes, reports and pushes.
     */
    protected String mRecipients;
    /**
     * Passed with mDoctorId to IMChattingHelper.setData before every send.
     */
    protected int mReceiveType;
    protected int mDoctorId;
    private ListView mListView;
    private EditText mInput;
    private AppPanel2 mAppPanel;
    private ChattingListAdapter mAdapter;
    /**
     * Non-null only from a successful start in startVoice until endRecording; while it is set,
     * mVoiceDialog is the open recording dialog.
     */
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Uptime in milliseconds when recording started, used by stopVoice to work out the duration.
     */
    private long mVoiceStart;
    private Dialog mVoiceDialog;

    protected abstract ChattingListAdapter createAdapter();

    /** Adds this chat's keys (TechCd, GroupId...) to a message's userData. */
    protected abstract void putUserData(JSONObject userData) throws JSONException;

    /** Broadcast that clears this kind of chat's red points in the lists. */
    protected abstract String clearRedPointAction();

    /** The messages shown, oldest first. */
    protected List<ECMessage> loadMessages() {
        return IMessageSqlManager.queryMessages(mRecipients);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements the listener is told the fragment is attached.
        if (context instanceof OnChattingAttachListener) {
            ((OnChattingAttachListener) context).onChattingAttach();
        }
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.chatting_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        mListView = (ListView) rootView.findViewById(R.id.chatting_history_lv);
        mInput = (EditText) rootView.findViewById(R.id.chatting_content_et);
        mAppPanel = (AppPanel2) rootView.findViewById(R.id.chatting_app_panel);
        mAppPanel.setOnAppPanelItemClickListener(this);
        rootView.findViewById(R.id.chatting_attach_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppPanel.setVisibility(mAppPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.chatting_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (text.length() > 0) {
                    sendText(text, null);
                    mInput.setText("");
                }
            }
        });
        rootView.findViewById(R.id.chatting_voice_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectVoiceClick();
            }
        });
        rootView.findViewById(R.id.chatting_voice_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopVoice();
                }
                return true;
            }
        });
        // The adapter comes from the subclass, and refresh does nothing until it is set, so this
        // must come before the first refresh.
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so store changes reload the list for the
        // fragment's whole life.
        IMessageSqlManager.registerMsgObserver(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMessageSqlManager.unregisterMsgObserver(this);
        // A recording still running when the fragment is destroyed is stopped and its file
        // deleted.
        cancelVoice();
    }

    @Override
    public void onChanged(String sessionId) {
        // A null session id marks a change not tied to one session, so it reloads too.
        if (sessionId == null || sessionId.equals(mRecipients)) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saves which session is on screen; onPause resets it to an empty string.
        setChattingContactId(mRecipients);
    }

    @Override
    public void onPause() {
        super.onPause();
        setChattingContactId("");
    }

    /** Drops a recording still in progress; the next press of the talk button starts a new one. */
    private void cancelVoice() {
        // endRecording returns true only when a recorder was running, so mVoiceFile then names the
        // file being written.
        if (endRecording()) {
            mVoiceFile.delete();
        }
    }

    /** Stops and releases the recorder and closes its dialog; false when nothing was recording. */
    private boolean endRecording() {
        if (mRecorder == null) {
            return false;
        }
        // MediaRecorder.stop throws when no audio data arrived; the recorder is still released
        // below.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after the start: nothing was recorded
        }
        mRecorder.release();
        mRecorder = null;
        // The dialog is always set whenever mRecorder is, because startVoice shows it only after a
        // successful start.
        mVoiceDialog.dismiss();
        return true;
    }

    public ChattingListAdapter getChattingAdapter() {
        return mAdapter;
    }

    public boolean isPeerChat() {
        // Case-insensitive prefix test: "g8001" and "G8001" give true, while "u8001" or a null
        // session give false.
        return mRecipients != null && mRecipients.toLowerCase().startsWith("g");
    }

    /** Back closes the open "+" panel first. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments receive no key events of their own, so the host must forward them; true means
        // this press closed the panel and was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mAppPanel != null && mAppPanel.getVisibility() == View.VISIBLE) {
            mAppPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** A message was sent (error 200 or a failure code) or a media download finished (error null). */
    public void onMessageReport(ECError error, ECMessage message) {
        // Reports for other sessions, or any report before the session is known, are ignored.
        if (message == null || mRecipients == null || !mRecipients.equals(message.getSessionId())) {
            return;
        }
        refresh();
        // Only code 200 counts as success; failures and finished downloads just reload the list.
        if (error != null && error.errorCode == 200) {
            // the conversation lists fetch the chat if it is new to them
            for (String list : CHAT_LISTS) {
                App.getInstance().sendBroadcast(new Intent("com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS_IM_" + list)
                        .putExtra(ShareName.SESSIONID, mRecipients));
            }
        }
    }

    public void onPushMessage(String sessionId, List<ECMessage> msgs) {
        if (mRecipients != null && mRecipients.equals(sessionId)) {
            refresh();
        }
    }

    /** Shows the stored messages, marks them read and tells the lists and badges. */
    protected void refresh() {
        // Before onFragmentCreated sets the adapter, or once detached from its activity, there is
        // nothing to show.
        if (mAdapter == null || getActivity() == null) {
            return;
        }
        mAdapter.setData(loadMessages());
        // Scrolls to the newest message, which is last because the list is oldest first.
        mListView.setSelection(mAdapter.getCount() - 1);
        IMessageSqlManager.markRead(mRecipients);
        App.getInstance().sendBroadcast(new Intent(clearRedPointAction()));
        App.getInstance().sendBroadcast(new Intent("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts"));
    }

    /**
     * @param userData JSON of a card's fields, or null for plain text
     */
    protected void sendText(String text, String userData) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setBody(new ECTextMessageBody(text));
        // prepare must run before sending, because it sets the recipient and userData; refresh
        // then reloads the list.
        prepare(msg, userData);
        IMChattingHelper.sendECMessage(msg);
        refresh();
    }

    protected void sendImage(String path) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setLocalUrl(path);
        body.setFileName(new File(path).getName());
        msg.setBody(body);
        prepare(msg, null);
        // ImgInfo ties the local path to the message for the helper's picture send.
        IMChattingHelper.sendImageMessage(new ImgInfo(path), msg);
        refresh();
    }

    /** Starts recording an .amr into the chat's voice folder while the talk button is held. */
    private void startVoice() {
        // A second press while recording, or missing permission, does nothing.
        if (mRecorder != null || !JurisdictionExamine.isHasPermission(getActivity())) {
            return;
        }
        FileAccessor.getVoicePathName().mkdirs();
        // The file name is the md5 of the current milliseconds plus .amr, inside the voice folder
        // created above.
        mVoiceFile = new File(FileAccessor.getVoicePathName(), DemoUtils.md5(String.valueOf(System.currentTimeMillis())) + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mVoiceFile.createNewFile(); // the recording's file, there from the first press
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mVoiceStart = SystemClock.uptimeMillis();
        showVoiceDialog(false);
    }

    /** Sends the recording when the button is let go, or shows "too short" for a short one. */
    private void stopVoice() {
        if (!endRecording()) {
            return;
        }
        // Integer division truncates: a hold of 2999 ms gives 2 and is refused, while 3000 ms
        // gives 3 and is sent.
        int seconds = (int) ((SystemClock.uptimeMillis() - mVoiceStart) / 1000);
        if (seconds < MIN_VOICE_SECONDS) {
            mVoiceFile.delete();
            showVoiceDialog(true);
            // Captured locally so the delayed dismiss closes this hint, even if a newer recording
            // has replaced mVoiceDialog by then.
            final Dialog hint = mVoiceDialog;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hint.dismiss();
                }
            }, 2000);
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        ECVoiceMessageBody body = new ECVoiceMessageBody();
        body.setLocalUrl(mVoiceFile.getPath());
        body.setFileName(mVoiceFile.getName());
        body.setDuration(seconds);
        msg.setBody(body);
        // The duration also goes into userData, e.g. {"Duration":5}, before the chat keys and
        // Timestamp are added.
        prepare(msg, "{\"Duration\":" + seconds + "}");
        IMChattingHelper.sendECMessage(msg);
        refresh();
    }

    private void showVoiceDialog(boolean tooShort) {
        // A new dialog is made each time; mVoiceDialog keeps the latest one for dismissing.
        mVoiceDialog = new Dialog(getActivity(), R.style.DialogStyle);
        mVoiceDialog.setContentView(R.layout.voice_rcd_hint_window3);
        mVoiceDialog.findViewById(R.id.voice_rcd_hint_anim_area).setVisibility(tooShort ? View.GONE : View.VISIBLE);
        mVoiceDialog.findViewById(R.id.voice_rcd_hint_tooshort).setVisibility(tooShort ? View.VISIBLE : View.GONE);
        mVoiceDialog.show();
    }

    private void prepare(ECMessage msg, String userData) {
        msg.setTo(mRecipients);
        JSONObject json;
        try {
            // For example, {"Duration":5} becomes that object plus the subclass keys and a
            // Timestamp in milliseconds; a Timestamp already present is kept.
            json = userData == null ? new JSONObject() : new JSONObject(userData);
            putUserData(json);
            if (!json.has("Timestamp")) {
                json.put("Timestamp", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            // Invalid input JSON, or a failure inside putUserData, leaves an empty object with
            // neither the chat keys nor a Timestamp.
            json = new JSONObject();
        }
        msg.setUserData(json.toString());
        // Runs on every send, so the helper gets this chat's receive type and doctor id just
        // before the message goes out.
        IMChattingHelper.getInstance().setData(mReceiveType, mDoctorId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri is handled; a cancel or another request code
        // does nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked content is copied to a file because the image body takes a local path.
            String path = copyImage(data.getData());
            if (path == null) {
                ToastUtil.show("无法读取图片");
            } else {
                sendImage(path);
            }
        }
    }

    private String copyImage(Uri uri) {
        FileAccessor.getImagePathName().mkdirs();
        // Named from the md5 of the Uri and the current time, so picking the same image twice
        // makes two files.
        File file = new File(FileAccessor.getImagePathName(), DemoUtils.md5(uri + "@" + System.currentTimeMillis()) + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    private static void setChattingContactId(String sessionId) {
        try {
            // null is stored as an empty string; a failing save is only printed.
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, sessionId == null ? "" : sessionId, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSelectImageClick() {
        mAppPanel.setVisibility(View.GONE);
        // Accepts any image type; the choice comes back to onActivityResult under REQUEST_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    public void OnTakingPictureClick() {
    }

    @Override
    public void OnSelectVideoClick() {
    }

    @Override
    public void OnSendCaseClick() {
    }

    @Override
    public void OnSelectFileClick() {
    }

    /** Switches the footer between typing and the hold-to-talk button. */
    @Override
    public void OnSelectVoiceClick() {
        // voice is true when the input line is on screen, so the footer switches to hold-to-talk
        // and the button label offers the way back.
        boolean voice = mInput.getVisibility() == View.VISIBLE;
        mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.chatting_send_btn).setVisibility(voice ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.chatting_voice_btn).setVisibility(voice ? View.VISIBLE : View.GONE);
        ((android.widget.Button) rootView.findViewById(R.id.chatting_voice_mode_btn)).setText(voice ? "键盘" : "语音");
    }

    @Override
    public void OnSelectReferralClick() {
    }

    @Override
    public void OnSelectTransferClick() {
    }

    @Override
    public void OnSelectReplyClick() {
    }

    @Override
    public void OnSelectVisitClick() {
    }

    @Override
    public void OnCreateOrderClick() {
    }

    @Override
    public void OnSelectDrugClick() {
    }

    @Override
    public void OnVedioConferencingClick() {
    }
}

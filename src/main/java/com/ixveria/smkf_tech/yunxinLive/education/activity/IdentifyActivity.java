/*
 * Turns a room id into the right next screen for a live course or a meeting. Callers launch it
 * through start or startTwo with a room id and a Livenum flag. onCreate reads both, shows a
 * loading GIF, and calls the meeting endpoint when Livenum is 1 or the course endpoint otherwise.
 * The parsed channel detail, the creator account and the status then pick between ChatRoomActivity
 * (with a push or pull url), an end, cancel or detail screen, or a toast. setUser records the live
 * flag, room id and Livenum on the stored login user along the way, and tvAgain repeats the same
 * request after a failure.
 */
package com.ixveria.smkf_tech.yunxinLive.education.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.activities.VedioMettingEndActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.LiveRadioEndBens;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.WyChannelDetailBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TActivity;
import com.ixveria.smkf_tech.yunxinLive.permission.MPermission;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionDenied;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionGranted;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室列表方式入口
 */
public class IdentifyActivity extends TActivity implements View.OnClickListener {


    // 通过这个key 向聊天室传递房间号信息
    public static final String EXTRA_ROOM_ID = "ROOM_ID";
    /**
     * Carries Livenum: 1 selects the meeting endpoint, and any other value (for example 2) selects
     * the course endpoint.
     */
    public static final String EXTRA_NUM = "EXTRA_NUM";
    /**
     * The permission annotations below repeat the literal 100, so changing this constant alone
     * would stop MPermission from matching results to those methods.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private ImageView ivLoading;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes an instance already at the top of the stack receive the
     * intent instead of stacking a second one.
     */
    public static void start(Context context, int roomId, int Livenum) {
        Intent intent = new Intent();
        intent.setClass(context, IdentifyActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_NUM, Livenum);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this variant be called with a non-Activity context, such as the
     * application context.
     */
    public static void startTwo(Context context, int roomId, int Livenum) {
        Intent intent = new Intent();
        intent.setClass(context, IdentifyActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_NUM, Livenum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult is invoked with requestCode once this activity finishes.
     */
    public static void start(Activity context, int roomId, int Livenum, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, IdentifyActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_NUM, Livenum);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identify_activity);
        app = (App) getApplication();
        // Missing extras default to 0, so an absent room id requests room 0 and an absent Livenum
        // takes the course endpoint.
        Id = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        Livenum = getIntent().getIntExtra(EXTRA_NUM, 0);
        findViews();
        initLoadingUi();
        // Registration here is undone in onDestroy with the same observer instance, so the two
        // calls must stay paired.
        registerObservers(true);
        if (Livenum == 1) {
            GetMeetingWyChannelDetail();
        } else {
            GetWyChannelDetail();
        }
    }


    private void initLoadingUi() {
        // Plays the drawable as an animated GIF; DiskCacheStrategy.SOURCE caches the original
        // bytes rather than resized results.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry button shown in the failure panel; it re-issues whichever request Livenum chose in
        // onCreate, using the same Id.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Livenum == 1) {
                    GetMeetingWyChannelDetail();
                } else {
                    GetWyChannelDetail();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    private void registerObservers(boolean register) {
        // The same boolean either adds or removes the observer from the SDK's online-status
        // notifications.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is enabled but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // 函数一 ：基本权限
    private void requestBasicPermission() {
        // Results come back through onRequestPermissionsResult, which routes them to the methods
        // annotated with code 100.
        MPermission.with(IdentifyActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result so MPermission can call the annotated method whose code
        // matches requestCode.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(100)
    public void onBasicPermissionSuccess() {
        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionDenied(100)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the most recently parsed channel detail; each request overwrites it before it is read.
     */
    WyChannelDetailBean wyChannelDetailBean;
    private TextView tvAgain;
    private RelativeLayout rlLoading;
    /**
     * rlLoading0 is the in-progress panel and rlLoading60 the failure panel with the retry button;
     * onStart and onFailure always show one and hide the other.
     */
    private RelativeLayout rlLoading0;
    private RelativeLayout rlLoading60;
    App app;

    private void findViews() {
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlLoading0 = (RelativeLayout) findViewById(R.id.rlLoading0);
        rlLoading60 = (RelativeLayout) findViewById(R.id.rlLoading60);
        tvAgain = (TextView) findViewById(R.id.tvAgain);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }


    /**
     * Set once in onCreate from the intent extras and read by both request methods and the retry
     * listener.
     */
    int Id = 0;
    int Livenum = 0;


    private void GetMeetingWyChannelDetail() {
        ApiService.getInstance();
        // The return value of getInstance is discarded; the call comes before the static service
        // field is used.
        ApiService.service.GetMeetingWyChannelDetail(HeaderUtil.getHeader(IdentifyActivity.this, app.getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Expects an envelope with Meta (Message, Status) and Response; a missing key
                // throws JSONException out of onData.
                JSONObject jsonObject1 = response.getJSONObject("Meta");
                String msg = jsonObject1.getString("Message");
                int Status = jsonObject1.getInt("Status");
                // Status 0 means success; any other value shows the server's Message and closes
                // this screen.
                if (Status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    Type typeComm = new TypeToken<WyChannelDetailBean>() {
                    }.getType();
                    wyChannelDetailBean = gson.fromJson(jsonObject.toString(), typeComm);
                    if (App.getInstance().isUserLogin()) {
                        boolean isLive = false;
                        //获取推流链接和播放链接
                        String url = wyChannelDetailBean.getHttpPullUrl();
                        // The user is the host when the room creator equals their YunAcct: the
                        // host gets the push url and isLive is true, while others keep the pull
                        // url. A null creator would throw here.
                        if (wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())) {
                            isLive = true;
                            url = wyChannelDetailBean.getPushUrl();
                            setUser(true, Id, Livenum);
                            // A host whose meeting has status 3 gets a summary screen with the
                            // join count and the duration in minutes instead of a plain toast.
                            if (wyChannelDetailBean.getStatus() == 3) {
                                LiveRadioEndBens endBens = new LiveRadioEndBens();
                                // Converts the meeting's length from begin to end to whole minutes
                                // with truncation, e.g. 150000 ms gives 2.
                                int Difference = (int) ((wyChannelDetailBean.getEndTime() - wyChannelDetailBean.getBeiginTime()) / 1000 / 60);
                                endBens.setJoinNum(wyChannelDetailBean.getJoinNum());
                                endBens.setDifference(Difference);
                                // Clears the live flag set a few lines above, because the meeting
                                // is over before the summary opens.
                                setUser(false, Id, Livenum);
                                Intent intent = new Intent(IdentifyActivity.this, VedioMettingEndActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("liveRadioEndBens", endBens);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The return is needed: without it, the status 3 check below would
                                // also run, toast and call finish a second time.
                                IdentifyActivity.this.finish();
                                return;
                            }

                        }
                        // Reached by viewers and by hosts whose status is not 3. Status 4 means
                        // cancelled and 3 means ended; both clear the live flag and dismiss the
                        // floating view.
                        if (wyChannelDetailBean.getStatus() == 4) {
                            setUser(false, Id, Livenum);
                            ToastUtil.show("会议已取消");
                            FloatViewUtil.getInstance(App.getInstance()).Cancle();
                            finish();
                        } else if (wyChannelDetailBean.getStatus() == 3) {
                            setUser(false, Id, Livenum);

                            ToastUtil.show("会议已结束");
                            FloatViewUtil.getInstance(App.getInstance()).Cancle();
                            finish();
                        } else {
                            // Leaves any current session for this chat room before
                            // ChatRoomActivity is started for it.
                            NIMClient.getService(ChatRoomService.class).exitChatRoom(wyChannelDetailBean.getRoomId());
                            ChatRoomActivity.start(IdentifyActivity.this, wyChannelDetailBean.getRoomId(), url, isLive, wyChannelDetailBean, Livenum);
                            finish();
                        }
                    } else {
                        // When no user is logged in, this screen stays open with only a toast and
                        // the floating view dismissed.
                        ToastUtil.show("账号已过期");
                        FloatViewUtil.getInstance(App.getInstance()).Cancle();
                    }

                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Runs when the request starts: shows the loading panel and hides the retry panel,
                // including on a retry.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Switches to the retry panel so tvAgain can re-issue the request.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Updates both the in-memory login user and the copy saved through TokenSpUtil. It does
     * nothing when no user is logged in, so the live state stays unrecorded then.
     */
    public void setUser(boolean islive, int id, int livenum) {
        app = App.getInstance();
        if (app.isUserLogin()) {
            User user = app.getLoginUser();
            user.setYunLIev(islive);
            user.setYunRoomId(id);
            user.setYunLivenum(livenum);
            app.setLoginUser(user);
            TokenSpUtil.saveUser(this, user);
        }
    }

    //获取聊天室直播详情
    private void GetWyChannelDetail() {
        // Follows the meeting flow, but with course statuses: 5 for finished and 6 for cancelled.
        ApiService.getInstance();
        ApiService.service.GetWyChannelDetail(HeaderUtil.getHeader(IdentifyActivity.this, app.getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject jsonObject1 = response.getJSONObject("Meta");
                String msg = jsonObject1.getString("Message");
                int Status = jsonObject1.getInt("Status");
                if (Status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    Type typeComm = new TypeToken<WyChannelDetailBean>() {
                    }.getType();
                    wyChannelDetailBean = gson.fromJson(jsonObject.toString(), typeComm);
                    if (App.getInstance().isUserLogin()) {
                        boolean isLive = false;
                        //获取推流链接和播放链接
                        String url = wyChannelDetailBean.getHttpPullUrl();
                        if (wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())) {
                            isLive = true;
                            url = wyChannelDetailBean.getPushUrl();
                            setUser(true, Id, Livenum);
                            // A host whose course has status 5 opens the launch detail screen for
                            // the channel id. The return skips the checks below, which would
                            // otherwise also open the course detail screen.
                            if (wyChannelDetailBean.getStatus() == 5) {
                                setUser(false, Id, Livenum);
                                startActivityForResult(new Intent(IdentifyActivity.this, VedioLaunchDetailActivity.class).putExtra("Id", wyChannelDetailBean.getId()), 1);
                                IdentifyActivity.this.finish();
                                return;
                            }
                        }
                        // Status 6 only toasts and closes. Status 5 for a viewer opens the course
                        // detail screen with type 1, and any other status enters the chat room.
                        if (wyChannelDetailBean.getStatus() == 6) {
                            setUser(false, Id, Livenum);
                            ToastUtil.show("课程已取消");
                            finish();
                        } else if (wyChannelDetailBean.getStatus() == 5) {
                            setUser(false, Id, Livenum);
                            startActivity(new Intent().setClass(IdentifyActivity.this, MyRegistrationCourseDetailActivity.class).putExtra("courseId", wyChannelDetailBean.getId()).putExtra("type", 1));
                            finish();
                        } else {
                            NIMClient.getService(ChatRoomService.class).exitChatRoom(wyChannelDetailBean.getRoomId());
                            ChatRoomActivity.start(IdentifyActivity.this, wyChannelDetailBean.getRoomId(), url, isLive, wyChannelDetailBean, Livenum);
                            finish();
                        }
                    } else {
                        // Unlike the meeting path, this branch neither finishes nor dismisses the
                        // floating view.
                        ToastUtil.show("账号已过期");
                    }

                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading panel and hides the retry panel, as in the meeting request.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Shows the retry panel; a tap on tvAgain calls this method again because Livenum
                // is not 1.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}

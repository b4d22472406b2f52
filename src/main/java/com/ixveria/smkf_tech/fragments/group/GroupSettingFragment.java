/*
 * Shows and edits one group chat's settings: its name, the message-push switch, a grid of members
 * and a button to quit or dismiss the group. The group id comes from the host activity's intent,
 * and the details are loaded from the server and turned into fields, the grid data and the button
 * label. The member grid is backed by `data`, which holds an extra add tile with Id -1 at its end
 * when fewer than 500 entries exist, and most index arithmetic here allows for that tile. Member
 * removal, quitting and dismissing go to the ECGroupManager SDK first, and the matching server
 * call is made only from its success callback. Outcomes go back to the host through one shared
 * `intent` that gathers "name", "size" and "finish" extras and is passed to `setResult`.
 */
package com.ixveria.smkf_tech.fragments.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.GroupCreateActivity;
import com.ixveria.smkf_tech.activities.GroupNameActivity;
import com.ixveria.smkf_tech.adapters.GroupSettingAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GroupDetailBean;
import com.ixveria.smkf_tech.beans.GroupDetailBeans;
import com.ixveria.smkf_tech.beans.GroupGridBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MyGridView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组详情
 */
public class GroupSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = GroupSettingFragment.class.getSimpleName();

    public static final int REQUEST_CODE_GROUP_NAME = 6;// 修改群名
    public static final int REQUEST_CODE_GROUP_MODIFY = 7;// 编辑联系人

    /**
     * Dialog types passed to `showDialog`; the confirm handler in `showDialog` switches on the
     * same value to pick the action.
     */
    public static final int DEL = 0;
    public static final int EXIT = 1;
    public static final int DISMISS = 2;
    Activity activity;
    @InjectView(R.id.group_layout)
    private LinearLayout group_layout;
    @InjectView(R.id.group_name)
    private TextView group_name;
    @InjectView(R.id.checkBox_auto_onoff)
    private CheckBox checkBox_auto_onoff;

    @InjectView(R.id.myGridView)
    private MyGridView myGridView;
    @InjectView(R.id.exit)
    private Button exit;

    /**
     * Push setting as returned by the server; 1 shows the checkbox checked, any other value
     * unchecked.
     */
    private int PushFlag;
    private String GroupName;
    /**
     * Taken from the response's VoipGroupName and passed as the group id to every ECGroupManager
     * call.
     */
    private String mRecipients;

    private int GroupId;

    /**
     * Grid index chosen for deletion in `onItemClick`; `showDialog(DEL)` and its confirm callback
     * read this field rather than a parameter.
     */
    private int position;
    /**
     * 1 when `AddBean` appended the add tile, 0 when it did not; it is subtracted to get the real
     * member count.
     */
    private int addTileCount=0;
    private GroupSettingAdapter adapter;
    private List<GroupDetailBean> data;
    /**
     * Result intent reused for every `setResult` call, so extras set earlier, such as a new name,
     * stay present when later results are sent.
     */
    private Intent intent;
    /**
     * True only when the logged-in user is the creator as tested in `disposeInfo`; it switches the
     * button between dismiss and quit and allows deleting members.
     */
    private boolean isCreate = false;

    /**
     * 云通讯
     */
    // 群组信息管理实例
    private ECGroupManager groupManager;

    Dialog loadingDialog;

    App app;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_group_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Defaults to 0 when the host intent has no "GroupId" extra; that value is still sent to
        // the server as is.
        GroupId = activity.getIntent().getIntExtra("GroupId", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // `initView` must run first so the listeners are in place before `initData` starts the
        // request that fills the views.
        initView();
        initData();
    }

    private void initView() {
        group_layout.setOnClickListener(this);
        checkBox_auto_onoff.setOnClickListener(this);
        myGridView.setOnItemClickListener(this);
        exit.setOnClickListener(this);
    }

    private void initData() {
        intent = new Intent();
        groupManager = ECDevice.getECGroupManager();

        // The animated loader and the retry listener are set up before the first request, because
        // a failure shows the retry panel at once.
        initLoadingUi();
        GetGroupChatById();
    }

    /**
     * 初始化加载UI
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetGroupChatById();
                    }
                });
    }

    /**
     * 获取群聊信息
     */
    private void GetGroupChatById() {
        // With no network only a toast is shown; the loading overlay is left as it is and no
        // request is made.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
        } else {
            ApiService.getInstance();
            // The header is built from the logged-in user and sent with the group id; the
            // callbacks below run the result handling.
            ApiService.service.GetGroupChatById(HeaderUtil.getHeader(activity, app.getLoginUser()), GroupId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // The loading overlay is hidden only on status 0. For other statuses the
                    // message and the retry panel are shown.
                    if (status == 0) {
                        rlLoading.setVisibility(View.GONE);

                        JSONObject obj = response.getJSONObject("Response");
                        // The "Response" object is re-serialized and mapped onto GroupDetailBeans
                        // with Gson.
                        GroupDetailBeans beans = new Gson().fromJson(obj.toString(), GroupDetailBeans.class);
                        disposeInfo(beans);
                    } else {
                        ToastUtil.show(msg);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // A transport failure shows the same retry panel as a non-zero status; tapping
                    // tvAgain issues the request again.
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

    /**
     * 处理返回数据
     *
     * @param beans
     */
    private void disposeInfo(GroupDetailBeans beans) {
        GroupName = beans.Name;
        mRecipients = beans.VoipGroupName;
        PushFlag = beans.PushFlag;

        // Both checks must hold: the user id equals CreateId and CreateCd is 2; any other case
        // gets the quit label.
        if (app.getLoginUser().getId() == beans.CreateId && beans.CreateCd == 2) {
            isCreate = true;
            exit.setText("解散讨论组");
        } else {
            exit.setText("退出讨论组");
            isCreate = false;
        }

        data = beans.GroupUserList;

        // The add tile goes into the list before the adapter is created, so the grid shows it as
        // its last cell.
        AddBean(data);

        adapter = new GroupSettingAdapter(activity, data);
        adapter.setIsCreate(isCreate);
        // The adapter gets the creator id and code as well as the `isCreate` flag.
        adapter.setIdAndCd(beans.CreateId, beans.CreateCd);//把创建人和创建人码传到adapter
        myGridView.setAdapter(adapter);

        if (TextUtils.isEmpty(GroupName)) {
            group_name.setText("未命名");
        } else {
            group_name.setText(GroupName);
        }
        if (PushFlag == 1) {
            checkBox_auto_onoff.setChecked(true);
        } else {
            checkBox_auto_onoff.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen, sends a request or shows a dialog; the grid's own taps are
        // handled in `onItemClick`.
        switch (v.getId()) {
            case R.id.group_layout:
                Intent intent = new Intent(activity, GroupNameActivity.class);
                intent.putExtra("name", GroupName);
                intent.putExtra("id", GroupId);
                startActivityForResult(intent, REQUEST_CODE_GROUP_NAME);
                break;
            case R.id.checkBox_auto_onoff:
                // The checkbox has already toggled itself on click; the request callbacks set it
                // back to match `PushFlag` when the server does not confirm the change.
                GroupChatPushSet(PushFlag);
                break;
            case R.id.exit:
                if (isCreate) {
                    showDialog(DISMISS);
                } else {
                    showDialog(EXIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is treated as success.
        if (resultCode != Activity.RESULT_CANCELED) {
                    if (requestCode == REQUEST_CODE_GROUP_NAME) {// 修改群名称成功
                        // The new name is stored, shown and put into the shared result intent so
                        // the host also learns of it.
                        GroupName = data.getStringExtra("name");
                        group_name.setText(GroupName);
                        this.intent.putExtra("name", GroupName);
                        activity.setResult(Activity.RESULT_OK, this.intent);
                    } else if (requestCode == REQUEST_CODE_GROUP_MODIFY) {// 编辑联系人成功
                        // The member screen returns its picks as a JSON array string in the "data"
                        // extra, parsed here into GroupGridBean items.
                        Type type = new TypeToken<List<GroupGridBean>>() {
                        }.getType();
                        List<GroupGridBean> dataBean = new Gson().fromJson(data.getStringExtra("data"), type);
                        AddGroupGrid(dataBean);
                    }

        }

    }

    /**
     * 我选择联系人的时候返回
     *
     * @param dataBean
     */
    private void AddGroupGrid(List<GroupGridBean> dataBean) {
        // Drops the last entry, so picked members are appended after the existing members and
        // `AddBean` can add a fresh tile at the end.
        data.remove(data.size() - 1);
        GroupDetailBean GBean;
        // Each GroupGridBean is copied into a GroupDetailBean field by field; Name becomes
        // NickName and DepartId becomes UserCd.
        for (GroupGridBean bean : dataBean) {
            GBean = new GroupDetailBean();

            GBean.Id = bean.Id;
            GBean.VoipPwd = bean.VoipPwd;
            GBean.PhotoPath = bean.PhotoPath;
            GBean.NickName = bean.Name;
            GBean.VoipAccount = bean.VoipAccount;
            GBean.UserCd = bean.DepartId;

            data.add(GBean);
        }
        // "size" is read after the new members are added and before the new tile is appended, so
        // it counts only real entries.
        intent.putExtra("size", data.size());
        activity.setResult(Activity.RESULT_OK, intent);
        AddBean(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加一个假数据(Id为-1)用于实现加号功能
     *
     * @param data
     */
    private void AddBean(List<GroupDetailBean> data) {
        // Reset first, so the count is 0 whenever no tile is added, including for a null list.
        addTileCount = 0;
        // A tile is added only below 500 entries. For example, 499 members give 500 entries with
        // the tile, while 500 members get no tile and `addTileCount` stays 0.
        if (data != null && data.size() < 500) {
            addTileCount = 1;
            GroupDetailBean bean = new GroupDetailBean();
            bean.Id = -1;
            data.add(bean);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add tile is found by its Id of -1, not by its position.
        if (data.get(position).Id == -1) {
            Intent intent = new Intent(activity, GroupCreateActivity.class);
            intent.putExtra("GroupId", GroupId);
            // Passes the real member count; with 8 members plus the tile, `data.size()` is 9 and 8
            // is sent.
            intent.putExtra("GroupNumber", data.size() -addTileCount);
            intent.putExtra("GroupName", GroupName);
            intent.putExtra("recipients", mRecipients);
            startActivityForResult(intent, REQUEST_CODE_GROUP_MODIFY);
        } else {
            // Index 0 can never be deleted, and members other than the creator cannot delete
            // anyone; the dismiss loop also starts at index 1.
            if (position == 0 || !isCreate) {
                return;
            }
            // Stored in the field so the confirm handler in `showDialog` can find the member after
            // the dialog closes.
            this.position = position;
            showDialog(DEL);
        }
    }

    /**
     * 消息推送开关
     */
    private void GroupChatPushSet(final int flag) {
        // Any flag other than 0 maps to 0, so the request always asks for the opposite of the
        // given flag.
        final int newPushFlag;
        if (flag == 0) {
            newPushFlag = 1;
        } else {
            newPushFlag = 0;
        }
        // Held in the shared field; each callback dismisses whichever dialog the field holds when
        // it runs.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.GroupChatPushSet(HeaderUtil.getHeader(activity, app.getLoginUser()), GroupId, newPushFlag, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    // On success `PushFlag` is flipped from its own current value; since the
                    // caller passes `PushFlag`, this equals `newPushFlag`.
                    if (PushFlag == 0) {
                        PushFlag = 1;
                        checkBox_auto_onoff.setChecked(true);
                    } else {
                        PushFlag = 0;
                        checkBox_auto_onoff.setChecked(false);
                    }
                } else {
                    // A non-zero status restores the checkbox to the stored flag and undoes the
                    // click's toggle.
                    checkBox_auto_onoff.setChecked(PushFlag == 1);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                checkBox_auto_onoff.setChecked(PushFlag == 1);
            }
        });
    }

    /**
     * @param position
     * @param id       群人员的id
     */
    private void DeleteGroupChatMenber(final int position, int id) {
        // Runs only after the SDK reported removal of the member with code 200, so the server list
        // follows the SDK group.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.DeleteGroupChatMenber(HeaderUtil.getHeader(activity, app.getLoginUser()), GroupId, String.valueOf(id), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    // Removes the entry at the stored index; the grid is not changed when the
                    // status is non-zero.
                    data.remove(position);
                    // When the list had no tile because it was full, it now has room for one, so
                    // `AddBean` appends it.
                    if (addTileCount ==0)AddBean(data);
                    adapter.notifyDataSetChanged();
                    // Subtracts one for the tile. For example, 10 members plus the tile is 11
                    // entries; after one removal there are 10 entries and "size" is 9.
                    intent.putExtra("size", data.size() - 1);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 退出讨论组
     */
    private void QuitGroupChat() {
        // Called only after the SDK `quitGroup` succeeded; a server failure leaves the screen open
        // and only dismisses the loading dialog.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.QuitGroupChat(HeaderUtil.getHeader(activity, app.getLoginUser()), GroupId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    ToastUtil.show("退出成功");
                    // "finish" tells the host to close as well; `activity.finish()` then closes
                    // this screen.
                    intent.putExtra("finish", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
    /**
     * Number of SDK member removals still awaiting a callback during a dismiss; the quit begins
     * only when it reaches zero.
     */
    private int pendingDeleteCount;
    /**
     * 解散讨论组
     */
    private void DeleteGroupChat() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        // Reached only from a successful SDK quit, itself started after all other members were
        // removed or when there were none.
        ApiService.service.DeleteGroupChat(HeaderUtil.getHeader(activity, app.getLoginUser()), GroupId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    ToastUtil.show("解散成功");
                    //解散成功后,通知刷新聊天列表
                    Intent broadcastIntent = new Intent();
                    // Sent on the application context, so receivers registered elsewhere in the
                    // app get it even though this activity is finishing.
                    broadcastIntent.setAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
                    App.getInstance().getApplicationContext().sendBroadcast(broadcastIntent);
                    intent.putExtra("finish", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a four-string item array for `DialogUtil.showNormalDialog`, whose sure callback
     * starts the SDK step for the chosen action.
     */
    public void showDialog(final int type) {
        String[] items = new String[]{};
        switch (type) {
            case DEL:
                // Uses the stored `position` field to name the member; for DEL it must be set
                // before this call, which `onItemClick` does.
                items = new String[]{"", "删除" + data.get(position).NickName, "取消", "确定"};
                break;
            case EXIT:
                items = new String[]{"退出讨论组将删除", "该讨论组所有记录", "取消", "退出"};
                break;
            case DISMISS:
                items = new String[]{"解散讨论组将删除", "该讨论组所有记录", "取消", "解散"};
                break;
            default:
                break;
        }
        DialogUtil.showNormalDialog(activity, items, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                // The dialog closes before any SDK call; each server call that follows shows its
                // own loading dialog.
                dialog.dismiss();
                switch (type) {
                    case DEL:
                        // The member is matched by VoipAccount in the SDK group named by
                        // `mRecipients`; the server delete uses the member's Id.
                        groupManager.deleteGroupMember(mRecipients,
                                data.get(position).VoipAccount, new ECGroupManager.OnDeleteGroupMembersListener() {
                                    @Override
                                    public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String memberAccount) {
                                        if (ecError.errorCode == 200) {
                                            // `position` and `data` are read when the SDK answers,
                                            // not when the dialog was confirmed, so any change to
                                            // them in between changes which entry is removed.
                                            DeleteGroupChatMenber(position, data.get(position).Id);
                                        }
                                    }
                                });
                        break;
                    case EXIT:
                        groupManager.quitGroup(mRecipients,
                                new ECGroupManager.OnQuitGroupListener() {
                                    @Override
                                    public void onQuitGroupComplete(ECError error, String groupId) {
                                        if (error.errorCode == 200) {
                                            QuitGroupChat();
                                        } else {
                                            Log.e("ECSDK_Demo", "quit group fail , errorCode=" + error.errorCode);
                                        }
                                    }
                                });
                        break;
                    case DISMISS:
                        /**
                         *还有其他成员时,先逐个删除创建者以外的成员,全部回调后再退出并解散
                         *否则直接退出并解散
                         */
                        if (data.size() > 2) {
                            // Entry 0 and the last entry are left out. For example, 5 entries (4
                            // members plus the tile) give a count of 3 and removals for indices 1,
                            // 2 and 3.
                            pendingDeleteCount = data.size() - 2;
                            // All removals start together; their callbacks may come back in any
                            // order, and only the shared counter decides when the quit starts.
                            for (int i = 1; i < (data.size() - 1); i++) {
                                groupManager.deleteGroupMember(mRecipients,
                                        data.get(i).VoipAccount, new ECGroupManager.OnDeleteGroupMembersListener() {
                                            @Override
                                            public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String memberAccount) {
                                                pendingDeleteCount--;
                                                // Only the callback that brings the count to zero goes
                                                // on, whatever its own result: the SDK group is quit and
                                                // then the server group is deleted.
                                                if (pendingDeleteCount == 0) {
                                                    groupManager.quitGroup(mRecipients,
                                                            new ECGroupManager.OnQuitGroupListener() {
                                                                @Override
                                                                public void onQuitGroupComplete(ECError error, String groupId) {
                                                                    if (error.errorCode == 200) {
                                                                        DeleteGroupChat();
                                                                    } else {
                                                                        Log.e("ECSDK_Demo", "quit group fail , errorCode=" + error.errorCode);
                                                                    }
                                                                }
                                                            });
                                                }
                                                // A failed removal is only logged; it still lowered
                                                // the counter, so the quit can go ahead anyway.
                                                if (ecError.errorCode != 200) {
                                                    Log.e("ECSDK_Demo", "quit group fail , errorCode=" + ecError.errorCode);
                                                }
                                            }
                                        });
                            }
                        } else {
                            // With two entries or fewer there is no one at indices 1 and beyond to
                            // remove, so the SDK quit runs directly and its success leads to
                            // `DeleteGroupChat`.
                            groupManager.quitGroup(mRecipients,
                                    new ECGroupManager.OnQuitGroupListener() {
                                        @Override
                                        public void onQuitGroupComplete(ECError error, String groupId) {

                                            if (error.errorCode == 200) {
                                                DeleteGroupChat();
                                            } else {
                                                Log.e("ECSDK_Demo", "quit group fail , errorCode=" + error.errorCode);
                                            }
                                        }
                                    });
                        }

                        break;
                    default:
                        break;
                }

            }
        });
    }


}

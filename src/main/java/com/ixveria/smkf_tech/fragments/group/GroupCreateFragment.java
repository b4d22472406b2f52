/*
 * Lets the user pick doctors and managers from departments loaded from the server, then either
 * starts a new discussion group or adds the picks to an existing one. Departments arrive in data,
 * and each department's children are fetched the first time it is expanded. Every pick is mirrored
 * in gData, which records the department and child row it came from and feeds a horizontal strip
 * (create mode, GroupId 0) or a grid (invite mode). The done button turns gData into id strings
 * and a VoIP account array, then goes through the group SDK. For a new group,
 * onCreateGroupComplete invites the members; in invite mode the invite goes straight to the
 * mRecipients group. When onSynsGroupMember reports success, the selection is posted to the
 * server, and the call used depends on whether mRecipients is empty. data, gData and the
 * per-department SelCount must change together, and ClearNumber caps the total at 500.
 */
package com.ixveria.smkf_tech.fragments.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import com.ixveria.smkf_tech.activities.GroupNameActivity;
import com.ixveria.smkf_tech.activities.SearchDoctorActivity;
import com.ixveria.smkf_tech.adapters.GroupCreateAdapter;
import com.ixveria.smkf_tech.adapters.GroupCreateHorizontalAdapter;
import com.ixveria.smkf_tech.adapters.GroupGridAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GroupCreateBean;
import com.ixveria.smkf_tech.beans.GroupGridBean;
import com.ixveria.smkf_tech.beans.TransferChildBean;
import com.ixveria.smkf_tech.beans.TransferGroupBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.dialog.ECProgressDialog;
import com.ixveria.smkf_tech.ronglianyun.group.GroupMemberService;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.manager.GroupSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.MyExpandableListView;
import com.ixveria.smkf_tech.views.MyGridView;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search box and name row, the SDK callback for group creation,
 * the listener for member sync results, and the item listener for the invite-mode grid.
 */
public class GroupCreateFragment extends BaseFragment implements View.OnClickListener, ECGroupManager.OnCreateGroupListener,GroupMemberService.OnSynsGroupMemberListener,AdapterView.OnItemClickListener {

    public static final String TAG = GroupCreateFragment.class.getSimpleName();
    @InjectView(R.id.group_name)
    private TextView group_name;
    @InjectView(R.id.group_layout)
    private LinearLayout group_layout;
    @InjectView(R.id.expandableListView)
    private MyExpandableListView listView;
    @InjectView(R.id.edt_fragment_search_content)
    private TextView search;
    @InjectView(R.id.myGridView)
    private MyGridView myGridView;

    private Activity activity;
    private App app;

    private GroupCreateAdapter adapter;
    private List<TransferGroupBean> data;
    /**
     * 0 selects create mode. Any other value is an existing group id taken from the intent and
     * selects invite mode; it is also sent with every server request.
     */
    private int GroupId=0;
    private String GroupName = "";
    public static final int REQUEST_CODE_GROUP_NAME = 6;
    public static final int REQUEST_CODE_GROUP_SEARCH = 8;
    private List<GroupGridBean> gData;
    /**
     * ClearNumber adds 1 to this value, so the real cap is 500 people.
     */
    private int PERSON_NUMBER = 499;

    private String manageString;
    private String docString;
    private String VoipAccountString;
    /**
     * Filled by disposeString, and passed as the invitee list to both inviteMembers calls.
     */
    private String[] VoipaccountArr;
    private ECGroup mGroup;

    private ECProgressDialog mPostingdialog;

    /**
     * Count of people already in the group, read from the intent. ClearNumber adds it to every
     * capacity check.
     */
    private int GroupNumber = 0;
    /**
     * Used as the target group id when inviting in invite mode. Whether it is empty also decides
     * which server call onSynsGroupMember makes.
     */
    private String mRecipients;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_group_create;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        // When an extra is missing, GroupId falls back to 0 (create mode) and GroupNumber to 1.
        // GroupName and mRecipients become null.
        GroupId = getActivity().getIntent().getIntExtra("GroupId",0);
        GroupName = getActivity().getIntent().getStringExtra("GroupName");
        GroupNumber = getActivity().getIntent().getIntExtra("GroupNumber",1);
        mRecipients = getActivity().getIntent().getStringExtra("recipients");
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // initView only registers listeners, which read data and gData later. initData must finish
        // before any click is handled, because it creates data, gData and the adapters that
        // photoNotifyChange uses.
        initLoadingUi();
        initView();
        initData();
    }

    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;


    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(ivLoading);//加载
        // The retry text reloads the department list after a failed load has shown the retry
        // layout.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHospDepartWithManager();
            }
        });
    }

    private void initView() {

        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {

                // Nothing happens while no one is picked. disposeString must run before either
                // branch, because both branches read VoipaccountArr.
                if (gData != null && gData.size() != 0) {
                    disposeString(gData);
                    if (GroupId == 0) {
                        // The SDK creates the discussion group asynchronously and reports back
                        // through onCreateGroupComplete.
                        SDKCoreHelper.getECGroupManager().createGroup(getDisGroup(), GroupCreateFragment.this);
                    } else {
                        // Invite mode skips group creation and pulls the picked accounts straight
                        // into the group whose id is in mRecipients.
                        GroupMemberService.inviteMembers(mRecipients, "", ECGroupManager.InvitationMode.FORCE_PULL, VoipaccountArr);
                    }
                }
            }
        });

        search.setOnClickListener(this);
        group_layout.setOnClickListener(this);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Children are fetched lazily, only while a department's list is still null.
                // Returning false lets the list expand or collapse the group itself.
                if (data.get(groupPosition).data == null) {
                    GetDoctListByDepartIdWithManager(groupPosition, data.get(groupPosition).Id);
                }
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Tapping a selected child clears it, lowers SelCount and removes every gData
                // entry with that Id. Tapping an unselected child selects it only if ClearNumber
                // leaves room for one more person.
                if (data.get(groupPosition).data.get(childPosition).isSelect) {
                    data.get(groupPosition).data.get(childPosition).isSelect = false;
                    data.get(groupPosition).SelCount--;
                    delId(data.get(groupPosition).data.get(childPosition).Id);

                } else {
                    if (ClearNumber(1)){
                        data.get(groupPosition).data.get(childPosition).isSelect = true;
                        data.get(groupPosition).SelCount++;
                        add(groupPosition, childPosition, data.get(groupPosition).data.get(childPosition));
                    }
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        myGridView.setOnItemClickListener(this);
    }


    private void initData() {

        // The done button label carries the selection count. setOther rewrites it after every
        // change.
        title_bar.setOther("完成（" + 0 + "）");

        listView.setGroupIndicator(null);

        data = new ArrayList<>();
        adapter = new GroupCreateAdapter(activity, data);
        // Callbacks from the department header. DelAll drops that department's picks, and AddAll
        // selects all loaded children if the cap allows the whole list. Update expands the group
        // and refetches it, then selects everyone.
        adapter.setBack(new GroupCreateAdapter.Back() {
            @Override
            public void DelAll(int groupPosition) {
                delGroupPosition(groupPosition);
            }

            @Override
            public void AddAll(int groupPosition) {
                if (ClearNumber(data.get(groupPosition).data.size())){
                    // SelCount is set to the department's Count field, not to the size of the
                    // loaded list.
                    data.get(groupPosition).SelCount = data.get(groupPosition).Count;
                    for (TransferChildBean childBean : data.get(groupPosition).data) {
                        childBean.isSelect = true;
                    }
                    addAll(groupPosition);
                }

            }

            @Override
            public void Update(int position) {
                listView.expandGroup(position);
                GetDoctListByDepartIdWithManagerUpdate(position, data.get(position).Id);
            }
        });

        listView.setAdapter(adapter);

        // setHorizontal creates gData and the strip or grid adapter. It must run before anything
        // that adds to gData or calls photoNotifyChange.
        setHorizontal(GroupId);

        GetHospDepartWithManager();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edt_fragment_search_content:
                // Type 2 and the GroupId tell the search screen what to return. Its result comes
                // back in onActivityResult and is applied by DisSearch.
                Intent intent = new Intent(activity, SearchDoctorActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("GroupId", GroupId);
                startActivityForResult(intent, REQUEST_CODE_GROUP_SEARCH);
                break;
            case R.id.group_layout:
                // The current name is passed in so the name screen can show it. The edited name
                // returns under the same "name" key.
                startActivityForResult(new Intent(getActivity(), GroupNameActivity.class)
                        .putExtra("name",GroupName), REQUEST_CODE_GROUP_NAME);
                break;
        }
    }

    Dialog loadingDialog;
    /**
     * Posts the split selection, the name and the SDK group id to the server. A network check
     * comes first and dismisses the loading dialog at once when offline. On Status 0 it opens the
     * group chat with the returned Id, broadcasts a chat-list refresh and closes this screen. Any
     * other status dismisses the dialog and shows the server's message.
     */
    private void CreateGroupChat(String groupId) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            // The return value is not used. The call comes before each use of the static service
            // field.
            ApiService.getInstance();
            ApiService.service.CreateGroupChat(HeaderUtil.getHeader(activity, app.getLoginUser()), manageString, docString, GroupName, app.getLoginUser().getInstId(), groupId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            String message = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                loadingDialog.dismiss();
                                GroupCreateBean bean = new Gson().fromJson(response.getString("Response"), GroupCreateBean.class);

                                ToastUtil.show("创建成功");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChattingGroupActivity.class);
                                intent.putExtra("groupchatid", bean.Id);
                                getActivity().startActivity(intent);

                                Intent ii = new Intent();
                                // Components listening for this action can refresh their chat
                                // list.
                                ii.setAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
                                App.getInstance().getApplicationContext().sendBroadcast(ii);


                                activity.finish();
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.show(message);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the same id strings with the existing GroupId. On success it hands gData back to the
     * caller as JSON under "data", with result code 1, and finishes. Failure shows the server
     * message and keeps the screen open.
     */
    private void AddGroupChatMenber(){
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            ApiService.service.AddGroupChatMenber(HeaderUtil.getHeader(activity, app.getLoginUser()), manageString, docString, GroupId, app.getLoginUser().getInstId(),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            String message = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                loadingDialog.dismiss();
                                ToastUtil.show("邀请成功");
                                Intent intent=new Intent();
                                intent.putExtra("data", new Gson().toJson(gData));
                                activity.setResult(1, intent);
                                activity.finish();
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.show(message);
                            }
                        }
                    });
        }

    }


    /**
     * Loads the department list. A transport failure shows the retry layout (rlLoading60 visible,
     * rlLoading0 hidden). Any parsed reply hides the overlay, even when Status is non-zero, and in
     * that case leaves the list as it was.
     */
    private void GetHospDepartWithManager() {
        ApiService.getInstance();
        ApiService.service.GetHospDepartWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLoginUser().getInstId(),GroupId,
                new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String message = meta.getString("Message");
                        int status = meta.getInt("Status");
                        rlLoading.setVisibility(View.GONE);
                        if (status == 0) {
                            String str = response.getString("Response");
                            Type type = new TypeToken<List<TransferGroupBean>>() {
                            }.getType();
                            // Clearing and refilling the same list keeps the adapter, which was
                            // built on this list object, in step. Replacing the field would leave
                            // the adapter showing the old list.
                            data.clear();
                            data.addAll((Collection<? extends TransferGroupBean>) new Gson().fromJson(str, type));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fetches one department's children into data.get(position).data. On success DisposeData ticks
     * anyone already in gData, for example a doctor added from search before this department was
     * opened. When offline, or when the status is non-zero, the group is still expanded.
     */
    private void GetDoctListByDepartIdWithManager(final int position, int DepartId) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                listView.expandGroup(position);
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {

            ApiService.getInstance();
            ApiService.service.GetDoctListByDepartIdWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), DepartId,
                    app.getLoginUser().getInstId(), GroupId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            String message = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                loadingDialog.dismiss();

                                String str = response.getString("Response");
                                Type type = new TypeToken<List<TransferChildBean>>() {
                                }.getType();
                                data.get(position).data = new Gson().fromJson(str, type);
                                DisposeData(data.get(position).data);
                                adapter.notifyDataSetChanged();

                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.show(message);
                                listView.expandGroup(position);
                            }
                        }
                    });
        }
    }

    /**
     * Same fetch as GetDoctListByDepartIdWithManager, used by the header's Update callback. After
     * loading it selects every child, provided the cap allows the whole list.
     */
    private void GetDoctListByDepartIdWithManagerUpdate(final int position, int DepartId) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                listView.expandGroup(position);
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            ApiService.service.GetDoctListByDepartIdWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), DepartId,
                    app.getLoginUser().getInstId(), GroupId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            String message = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                loadingDialog.dismiss();

                                String str = response.getString("Response");
                                Type type = new TypeToken<List<TransferChildBean>>() {
                                }.getType();
                                data.get(position).data = new Gson().fromJson(str, type);

                                if (ClearNumber(data.get(position).data.size())){
                                    data.get(position).SelCount = data.get(position).Count;
                                    for (TransferChildBean childBean : data.get(position).data) {
                                        childBean.isSelect = true;
                                    }
                                    addAll(position);
                                }

                                // Marks doctors already selected and moves their ChildPosition to
                                // the reloaded list.
                                DisposeData(data.get(position).data);
                                adapter.notifyDataSetChanged();

                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.show(message);
                                listView.expandGroup(position);
                            }
                        }
                    });
        }

    }


    /**
     * Compares every loaded child with every gData entry by Id, which costs children times
     * selections. Each match is ticked, and its gData ChildPosition is moved to the child's real
     * index. For example, a doctor picked from search before his department loaded is stored with
     * ChildPosition 0. If he loads at index 3, the entry becomes 3, so removing him from the strip
     * or grid unticks the right row.
     */
    private void DisposeData(List<TransferChildBean> data) {
        int lenght = data.size();
        for (int i = 0; i < lenght; i++) {
            int lenght1 = gData.size();
            for (int j = 0; j < lenght1; j++) {
                if (data.get(i).Id == gData.get(j).Id) {
                    data.get(i).isSelect = true;
                    gData.get(j).ChildPosition = i;
                }
            }
        }
    }

    /**
     * Removes the department's existing gData entries first, so a child that was already picked is
     * not added twice. It then appends one entry per loaded child, using the list index as
     * ChildPosition. For example, with children A and B where B was already picked, gData loses B
     * and then gains A at 0 and B at 1, both at the end.
     */
    private void addAll(int groupPisition) {

        int Number = 0;

        delGroupPosition(groupPisition);
        for (TransferChildBean bean : data.get(groupPisition).data) {
            GroupGridBean gBean = new GroupGridBean();
            gBean.Id = bean.Id;
            gBean.ChildPosition = Number;
            gBean.GroupPosition = groupPisition;
            gBean.Name = bean.Name;
            gBean.PhotoPath = bean.PhotoPath;
            gBean.DepartId = data.get(groupPisition).Id;
            gBean.VoipAccount = bean.VoipAccount;
            gBean.VoipPwd = bean.VoipPwd;
            gData.add(gBean);
            Number++;
        }

        photoNotifyChange();
        setOther();

    }

    /**
     * Builds the entry first, then counts gData entries with the same Id. It appends the entry
     * only when none exists, so picking one doctor twice (say from search and then from the list)
     * keeps a single entry. The title count is refreshed either way.
     */
    private void add(int groupPisition, int childPisition, TransferChildBean bean) {

        int Number = 0;

        GroupGridBean gBean = new GroupGridBean();
        gBean.Id = bean.Id;
        gBean.ChildPosition = childPisition;
        gBean.GroupPosition = groupPisition;
        gBean.Name = bean.Name;
        gBean.PhotoPath = bean.PhotoPath;
        gBean.DepartId = data.get(groupPisition).Id;
        gBean.VoipAccount = bean.VoipAccount;
        gBean.VoipPwd = bean.VoipPwd;

        for (GroupGridBean gBean1 : gData) {
            if (gBean1.Id == bean.Id) {
                Number++;
            }
        }

        if (Number == 0) {
            gData.add(gBean);
            photoNotifyChange();
        }
        setOther();

    }

    /**
     * Walks backwards, so removing an item never shifts indexes the loop has not visited yet.
     * Every entry with the Id is removed.
     */
    private void delId(int Id) {



        int length = gData.size();
        for (int i = length - 1; i >= 0; i--) {
            if (Id == gData.get(i).Id) {
                gData.remove(i);
            }
        }

        photoNotifyChange();
        setOther();

    }

    /**
     * Uses the same backward walk, removing every entry whose GroupPosition matches.
     */
    private void delGroupPosition(int groupPosition) {

        int length = gData.size();
        for (int i = length - 1; i >= 0; i--) {
            if (groupPosition == gData.get(i).GroupPosition) {
                gData.remove(i);
            }
        }

        photoNotifyChange();
        setOther();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no intent, changes nothing.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_GROUP_NAME) {
            // The new name is kept only in GroupName and the label. It reaches the server later
            // through CreateGroupChat.
            GroupName = data.getStringExtra("name");
            group_name.setText(GroupName);
        } else if (requestCode == REQUEST_CODE_GROUP_SEARCH){
            TransferChildBean bean = new Gson().fromJson(data.getStringExtra("bean"), TransferChildBean.class);
            DisSearch(bean);
        }
    }

    /**
     * Finds the department by the bean's DepartId. If that department's children are not loaded,
     * the pick is added with ChildPosition 0, which DisposeData corrects once they load. Otherwise
     * the matching child row is found, ticked and added at its real index.
     */
    private void DisSearch(TransferChildBean bean){

        for (int i = 0; i < this.data.size(); i++) {
            if (this.data.get(i).Id == bean.DepartId) {
                int before = gData.size();
                if (this.data.get(i).data == null) {
                    if (ClearNumber(1)){
                        add(i, 0, bean);
                    }
                } else {
                    for (int j = 0; j < this.data.get(i).data.size(); j++) {
                        if (this.data.get(i).data.get(j).Id == bean.Id) {
                            if (ClearNumber(1)){
                                add(i, j, bean);
                                this.data.get(i).data.get(j).isSelect = true;
                            }
                        }
                    }
                }
                // SelCount rises only when gData actually grew. Re-picking a doctor who is already
                // selected is ignored by add, so the count does not rise either.
                if (gData.size() > before) {
                    this.data.get(i).SelCount++;
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * In create mode it also scrolls the strip to the newest entry. The grid used in invite mode
     * is left where it is.
     */
    private void setOther() {
        title_bar.setOther("完成（" + gData.size() + "）");

        if (GroupId == 0){
            if (gData != null && gData.size() != 0) {
                mRecyclerView.smoothScrollToPosition(gData.size() - 1);
            }
        }
    }

    /**
     * Splits the selection for the server. Entries with DepartId 0 go to manageString and all
     * others to docString, each as comma-joined Ids with the trailing comma cut. For example, Id 3
     * with DepartId 0 and Ids 7 and 9 in departments give "3" and "7,9". A string whose buffer is
     * empty is set to null.
     */
    private void disposeString(List<GroupGridBean> data) {

        StringBuffer manageBuffer = new StringBuffer();
        StringBuffer docBuffer = new StringBuffer();
        StringBuffer VoipAccountBuffrt = new StringBuffer();

        for (GroupGridBean bean : data) {
            VoipAccountBuffrt.append(bean.VoipAccount + ",");
            if (bean.DepartId == 0) {
                manageBuffer.append(bean.Id + ",");
            } else {
                docBuffer.append(bean.Id + ",");
            }
        }
        if (manageBuffer.length() != 0) {
            manageString = manageBuffer.substring(0, manageBuffer.length() - 1);
        } else {
            manageString = null;
        }
        if (docBuffer.length() != 0) {
            docString = docBuffer.substring(0, docBuffer.length() - 1);
        } else {
            docString = null;
        }
        if (VoipAccountBuffrt.length() != 0) {
            VoipAccountString = VoipAccountBuffrt.substring(0, VoipAccountBuffrt.length() - 1);
        }

        // The done button only calls this with a non-empty list, so the account buffer has content
        // and the split yields one account per pick.
        VoipaccountArr = VoipAccountString.split(",");

        Log.e("TAG", manageString + "manageString");
        Log.e("TAG", docString + "docString");
        Log.e("TAG", VoipAccountString + "VoipAccountString");

    }

    /**
     * Builds a discussion group owned by the current client user, with auto-join permission and
     * NORMAL_SENIOR scope. Its name comes from getDisGroupName.
     */
    private ECGroup getDisGroup() {
        ECGroup group = new ECGroup();
        // 设置创建群组名称
        group.setName(getDisGroupName());
        // 设置创建群组描述
        group.setDeclare("");
        // 设置群类型
        group.setScope(ECGroup.Scope.NORMAL_SENIOR);
        // 设置群权限
        group.setPermission(ECGroup.Permission.AUTO_JOIN);
        // 设置群拥有者
        group.setOwner(CCPAppManager.getClientUser().getUserId());
        // 所在地区
        group.setProvince("");
        // 所在城市
        group.setCity("");
        // 设置是讨论组
        group.setIsDiscuss(true);
        return group;
    }

    /**
     * Joins the current user's name with at most five picked names, separated by "、", then adds a
     * fixed suffix. The separator is never written after the last name or after the fifth. With
     * seven picks the result is user、n1、n2、n3、n4、n5 plus the suffix. With two picks it is
     * user、n1、n2 plus the suffix.
     */
    private String getDisGroupName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(app.getLoginUser().getDoctName() + "、");
        for (int i = 0; i < gData.size(); i++) {
            if (i == 5) {
                break;
            }
            stringBuilder.append(gData.get(i).Name);
            if (i != gData.size() - 1 && i < 4) {
                stringBuilder.append("、");
            }
        }
        stringBuilder.append("创建的讨论组");
        return stringBuilder.toString();
    }

    @Override
    public void onCreateGroupComplete(ECError ecError, ECGroup ecGroup) {

        // Error code 200 is treated as success. The new group is stored locally, a progress dialog
        // is shown, and the same VoIP accounts are pulled in. Any other code is only logged, and
        // the screen stays as it is.
        if (ecError.errorCode == 200) {

            mGroup = ecGroup;
            GroupSqlManager.insertGroup(ecGroup, true, false);
            showCommonProcessDialog("");
            GroupMemberService.inviteMembers(mGroup.getGroupId(), "", ECGroupManager.InvitationMode.FORCE_PULL, VoipaccountArr);

        } else {
            Log.e("ECSDK_Demo", "create group fail , errorCode=" + ecError.errorCode);
        }
    }


    public void showCommonProcessDialog(String tips) {
        // The dialog is kept in a field so dismissCommonPostingDialog, called from
        // onSynsGroupMember, can close it.
        mPostingdialog = new ECProgressDialog(activity, R.string.progress_common);
        mPostingdialog.show();
    }

    public void dismissCommonPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            // Clearing the field makes a second dismiss call do nothing.
            mPostingdialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration is what lets onSynsGroupMember receive member sync results.
        GroupMemberService.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupMemberService.removeListener(this);
    }

    @Override
    public void onSynsGroupMember(String groupId, boolean success) {

        // The progress dialog shown in onCreateGroupComplete is closed whether the sync succeeded
        // or not. Only success continues to the server.
        dismissCommonPostingDialog();
        if (success) {
            // An empty mRecipients means a new group was just created, so groupId here is the SDK
            // group's id. Otherwise the picks are added to the existing GroupId.
            if (TextUtils.isEmpty(mRecipients)){
                CreateGroupChat(groupId);
            } else {
                AddGroupChatMenber();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both positions are read before delId removes the entry at this position. If they were
        // read afterwards, they would belong to the next item or the index would be out of range.
        int groupPosition = gData.get(position).GroupPosition;
        int childPosition = gData.get(position).ChildPosition;


        // The department's children may not be loaded yet if the doctor came from search. In that
        // case only the count and gData change.
        if (data.get(groupPosition).data != null) {
            data.get(groupPosition).data.get(childPosition).isSelect = false;
        }

        data.get(groupPosition).SelCount--;
        adapter.notifyDataSetChanged();
        delId(gData.get(position).Id);

    }

    @InjectView(R.id.id_recyclerview_horizontal)
    private RecyclerView mRecyclerView;

    private GroupCreateHorizontalAdapter hAdapter;

    private GroupGridAdapter gAdapter;
    /**
     * Creates gData, the list that the visible adapter is built on. Create mode shows a horizontal
     * RecyclerView with a "remove on tap" handler, and invite mode shows the grid, which uses
     * onItemClick.
     */
    private void setHorizontal(int GroupId ) {
        gData = new ArrayList<>();

        if (GroupId == 0) {

            title_bar.setTitle("选择参会人");
            group_name.setText("未命名");

            myGridView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            hAdapter = new GroupCreateHorizontalAdapter(activity, gData);
            hAdapter.setOnItemClickLitener(new GroupCreateHorizontalAdapter.OnItemClickLitener()
            {
                @Override
                public void onItemClick(View view, int position)
                {

                    // Removes the pick tapped in the strip the same way onItemClick does for the
                    // grid: read the positions, untick the row if it is loaded, lower SelCount,
                    // then remove the entry by Id.
                    int groupPosition = gData.get(position).GroupPosition;
                    int childPosition = gData.get(position).ChildPosition;

                    if (data.get(groupPosition).data != null) {
                        data.get(groupPosition).data.get(childPosition).isSelect = false;
                    }

                    data.get(groupPosition).SelCount--;
                    adapter.notifyDataSetChanged();
                    delId(gData.get(position).Id);
                }
            });

            mRecyclerView.setAdapter(hAdapter);

        } else {

            group_name.setText(GroupName);

            title_bar.setTitle("邀请");

            myGridView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);



            gAdapter = new GroupGridAdapter(activity, gData);
            myGridView.setAdapter(gAdapter);
        }
    }

    /**
     * Only the adapter created by setHorizontal for the current mode exists, so GroupId picks
     * which one to refresh.
     */
    private void photoNotifyChange(){
        if (GroupId == 0){
            hAdapter.notifyDataSetChanged();
        } else {
            gAdapter.notifyDataSetChanged();
        }
    }

    private boolean ClearNumber(int number) {
        // Allows the addition only while the current picks, plus number, plus GroupNumber stay at
        // or below 500. For example, with GroupNumber 1 and 498 picks, adding 1 gives 500 and is
        // allowed. Adding 2 gives 501, which shows the limit toast and returns false.
        if ((gData.size()+number+GroupNumber) > PERSON_NUMBER+1) {
            ToastUtils.showToastShort(getActivity(), "人数不能大于500人");
            return false;
        } else {
            return true;
        }
    }

}

/*
 * Shows the member list of a live course and lets a manager mute or unmute one member or all of
 * them at once. The list is fetched from the server into data and handed to the adapter.
 * disposeAll then derives the mute-all header and isOpen from the members' flags. Each mute change
 * goes out three ways: a broadcast, a GroupMemberService call per VoIP account, and a
 * CourseMemberChangeGagFlag request whose rejection reloads the list. onArguments must run before
 * any request, because Id and mRecipients are read from the host activity's intent.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.CourseVedioStudentManageAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.ronglianyun.group.GroupMemberService;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the mute-all row only; the retry text uses a separate
 * anonymous listener.
 */
public class CourseVedioStudentManageFragment extends BaseFragment implements View
        .OnClickListener {

    /**
     * rlLoading covers the list while loading; on failure rlLoading0 is hidden and rlLoading60
     * shown in its place, and tvAgain restarts the fetch.
     */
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

    @InjectView(R.id.all_gag_icon)
    private ImageView all_gag_icon;
    @InjectView(R.id.all_gag_text)
    private TextView all_gag_text;
    @InjectView(R.id.all_gag_layout)
    private LinearLayout all_gag_layout;
    @InjectView(R.id.listView)
    private ListView listView;

    private CourseVedioStudentManageAdapter adapter;
    private boolean isOpen;//判断全部禁言与否

    /**
     * Null until the first successful fetch, then replaced by a new list on every reload rather
     * than merged.
     */
    private List<PartcipantsListBean> data;
    /**
     * Course id from the intent extra "Id", 0 when the extra is absent; sent with every request.
     */
    private int Id;
    /**
     * Group identifier passed to GroupMemberService with each per-member mute call.
     */
    private String mRecipients;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_course_vedio_student_manage;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Id = getActivity().getIntent().getIntExtra("Id", 0);
        mRecipients = getActivity().getIntent().getStringExtra("recipients");
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // initData runs last because it starts the fetch; the retry and mute-all listeners are
        // already wired when a result arrives.
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        // Animated GIF spinner; SOURCE caching keeps the original GIF data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy
                .SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetLiveRadioMemberList();
            }
        });
    }

    private void initView() {
        all_gag_layout.setOnClickListener(this);
    }

    private void initData() {
        // data is still null here; the loaded list reaches the adapter later through setData.
        adapter = new CourseVedioStudentManageAdapter(getActivity(), data);
        adapter.setGagBack(new CourseVedioStudentManageAdapter.GagBack() {
            @Override
            public void GagBack(int position) {
                // Re-derives the mute-all header from the flags as they stand when the adapter
                // calls back, before the change is sent out.
                disposeAll();
                //操作禁言 发送广播
                Intent intent = new Intent();
                intent.setAction("tech_IsOpen_Single");
                intent.putExtra("IsOpen", data.get(position).GagFlag);
                intent.putExtra("Name", data.get(position).MembName);
                intent.putExtra("VoipAccount", data.get(position).VoipAccount);
                App.getInstance().getApplicationContext().sendBroadcast(intent);

                //设置个人禁言状态
                GroupMemberService.forbidMemberSpeakStatus(mRecipients, data.get(position)
                        .VoipAccount, data.get(position).getGagFlsg());

                // Single-member codes: 3 mutes and 2 unmutes; the id goes in the first list when
                // MemberCd is 1, otherwise in the second. Example: muting a member with MemberCd 1
                // and MemberId 42 sends (3, "42", "").
                if (data.get(position).getGagFlsg()) {
                    //对个人禁言
                    if (data.get(position).MemberCd == 1) {
                        CourseMemberChangeGagFlag(3, data.get(position).MemberId + "",
                                "");
                    } else {
                        CourseMemberChangeGagFlag(3, "", data.get(position).MemberId +
                                "");
                    }
                } else {
                    //对个人取消禁言
                    if (data.get(position).MemberCd == 1) {
                        CourseMemberChangeGagFlag(2, data.get(position).MemberId + "",
                                "");
                    } else {
                        CourseMemberChangeGagFlag(2, "", data.get(position).MemberId +
                                "");
                    }
                }
            }
        });

        GetLiveRadioMemberList();
    }

    private void GetLiveRadioMemberList() {
        ApiService.getInstance();
        ApiService.service.GetLiveRadioMemberList(HeaderUtil.getHeader(getActivity(), App
                        .getInstance()
                        .getLoginUser()), 1, 500, Id, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The spinner is hidden for any parsed reply; with a non-zero Status the
                        // list and header are left as they were.
                        rlLoading.setVisibility(View.GONE);
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONArray jsonObject = response.getJSONArray("Response");
                            Gson gson = new Gson();
                            Type typeComm = new TypeToken<List<PartcipantsListBean>>() {
                            }.getType();
                            // TypeToken supplies the generic list type that erasure would
                            // otherwise lose, so Gson builds PartcipantsListBean elements.
                            data = gson.fromJson(jsonObject.toString(), typeComm);

                            adapter.setData(data);
                            // Setting the adapter again on each load rebinds the ListView to the
                            // fresh list.
                            listView.setAdapter(adapter);
                            // Must follow setData so isOpen and the header match the flags just
                            // loaded.
                            disposeAll();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Failure keeps the overlay visible but swaps to the retry panel, where
                        // tvAgain calls the fetch again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_gag_layout:
                // isOpen is flipped and then applied to every member, so a click while everyone is
                // muted unmutes everyone.
                isOpen = !isOpen;
                isOpenGagAll(isOpen);
                break;
        }
    }

    /**
     * 修改学生禁言标志位
     */
    private void CourseMemberChangeGagFlag(int GagFlag, String ManaIdList, String
            TechIdList) {
        ApiService.getInstance();
        // Codes used in this class: 1 and 0 mute and unmute all with both id lists empty, 3 and 2
        // act on one member. A successful reply changes nothing locally, because the caller has
        // already updated flags and header.
        ApiService.service.CourseMemberChangeGagFlag(HeaderUtil.getHeader(getActivity(),
                        App.getInstance().getLoginUser()), Id, GagFlag, ManaIdList, TechIdList,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // When the server rejects the change, its message is shown and the member
                        // list is reloaded so the local flags and header follow the server state.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String message = meta.getString("Message");
                        if (status != 0) {
                            Toast.makeText(App.getInstance().getApplicationContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            GetLiveRadioMemberList();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }


    /**
     * 处理全部禁言或解除禁言
     */
    private void isOpenGagAll(boolean isOpen) {
        //发送广播 操作禁言
        Intent intent = new Intent();
        intent.setAction("tech_IsOpen_All");
        // Server code, icon, text colour and broadcast extra all follow the same isOpen: 1 with
        // the blue style when muting all, 0 with the grey style when lifting it.
        if (isOpen) {
            CourseMemberChangeGagFlag(1, "", "");
            all_gag_icon.setImageResource(R.drawable.gag_icon);
            all_gag_text.setTextColor(0xFF1AA1FF);
            intent.putExtra("IsOpen", 1);
        } else {
            CourseMemberChangeGagFlag(0, "", "");
            all_gag_icon.setImageResource(R.drawable.gag_icon_hl);
            all_gag_text.setTextColor(0xFF757575);
            intent.putExtra("IsOpen", 0);
        }

        App.getInstance().getApplicationContext().sendBroadcast(intent);

        //成员列表尚未加载时跳过
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Each member's flag is overwritten, then pushed to the group service one account
                // at a time.
                data.get(i).setGagFlsg(isOpen);
                GroupMemberService.forbidMemberSpeakStatus(mRecipients, data.get(i).VoipAccount, data
                        .get(i).getGagFlsg());
            }
        }
        // Redraws the rows so each member's mute state shows the new flag.
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理当前情况是否满足全部禁言条件
     */
    private void disposeAll() {
        // Counts muted members from the start of the list and stops at the first unmuted one, so
        // number equals the size only when every member is muted. Example: flags [true, false,
        // true] give 1 against size 3, so the header shows not-all-muted. An empty list gives 0 ==
        // 0 and counts as all muted.
        int number = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getGagFlsg()) {
                number++;
            } else {
                break;
            }
        }

        if (number == data.size()) {
            // Keeping isOpen in step with the header makes the next mute-all click toggle away
            // from the state shown.
            isOpen = true;
            all_gag_icon.setImageResource(R.drawable.gag_icon);
            all_gag_text.setTextColor(0xFF1AA1FF);
        } else {
            isOpen = false;
            all_gag_icon.setImageResource(R.drawable.gag_icon_hl);
            all_gag_text.setTextColor(0xFF757575);
        }
    }
}

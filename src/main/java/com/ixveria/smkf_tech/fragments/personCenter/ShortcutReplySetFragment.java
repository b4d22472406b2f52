/*
 * Manages the user's automatic reply and quick-reply categories on two tabs, each backed by server
 * calls through ApiService. The first tab loads the auto-reply switch and text with
 * GetTechAutoReply and saves them with ChangeAutoReply. The second tab loads the category list
 * with GetQuickReplyClassList, deletes a category by swipe and opens
 * ShortcutAddClassificationFragment to add or edit one. Statussh and Message hold what is on
 * screen, while StatusshTWO and MessageTWO hold the last server-confirmed values. Panseron
 * compares these pairs, so that leaving the page or switching tabs first offers to save unsaved
 * edits.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.ShortcutTWOTitleAdapter;
import com.ixveria.smkf_tech.adapters.ShortcutThreeTitleAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ShortcutcContentList;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call follows one pattern: show the loading dialog, skip the request if there is no
 * network, then read Meta.Status from the reply. Status 0 means success, any other value shows
 * Meta.Message as a toast, and 100 also sends the user to login.
 */
public class ShortcutReplySetFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ShortcutReplySetFragment.class.getSimpleName();
    @InjectView(R.id.shortcutreply_title_back)
    private ImageView iv_back;
    @InjectView(R.id.shortcutreply_title_one_lay)
    private LinearLayout TitleOne;
    @InjectView(R.id.shortcutreply_title_two_lay)
    private LinearLayout TitleTwo;
    @InjectView(R.id.shortcutreply_title_one_text)
    private TextView shortcutreply_title_one_text;
    @InjectView(R.id.shortcutreply_title_two_text)
    private TextView shortcutreply_title_two_text;
    @InjectView(R.id.shortcutreply_title_one_line)
    private LinearLayout shortcutreply_title_one_line;
    @InjectView(R.id.shortcutreply_title_two_line)
    private LinearLayout shortcutreply_title_two_line;
    @InjectView(R.id.shortcutreply_two_lay)
    private LinearLayout shortcutreply_two_lay;
    @InjectView(R.id.auto_one_lay)
    private LinearLayout auto_one_lay;
    @InjectView(R.id.one_title_listview)
    private ListView one_title_listview;
    @InjectView(R.id.add_classification_lay)
    private LinearLayout add_classification_lay;
    @InjectView(R.id.checkBox_auto_onoff)
    private CheckBox checkBox_auto_onoff;
    @InjectView(R.id.editText_auto_setting)
    private EditText editText_auto_setting;
    @InjectView(R.id.add_auto_reply_btn)
    private LinearLayout add_auto_reply_btn;
    @InjectView(R.id.two_content_listView)
    private ListView two_content_listView;
    @InjectView(R.id.text_auto_setting_num)
    private TextView text_auto_setting_num;
    @InjectView(R.id.two_content_recyclerview)
    private SwipeMenuRecyclerView two_content_recyclerview;
    /**
     * Set once in onInitView and used as the context for dialogs, headers and the casts to
     * ShortcutReplySetActivity, so this fragment must be hosted by that activity.
     */
    private Activity activity;
    App app;
    int width;
    private ShortcutThreeTitleAdapter threeTitleAdapter;
    private ShortcutTWOTitleAdapter twoTitleAdapter;
    public static final int ADD_CLASSIFICN = 1072;//新增分类 调用
    /**
     * Statussh follows the checkbox as the user clicks it, while StatusshTWO changes only when the
     * server reports or accepts a value; a difference between them counts as an unsaved change.
     */
    private int Statussh = 0;//0代表关闭，1代表开启
    /**
     * Message is refreshed from the editor in Panseron, in the save paths and when the switch is
     * turned off, so it is not always the text the server has.
     */
    private String Message = "";
    private int StatusshTWO = 0;//0代表关闭，1代表开启
    /**
     * MessageTWO holds the server's last reply text or the text last saved successfully, and it is
     * the baseline for detecting edited text.
     */
    private String MessageTWO = "";
    /**
     * Only showtype 0 makes Panseron check for unsaved changes, so nothing is prompted while the
     * category tab is showing.
     */
    private int showtype = 0;//0代表自动回复设置，1代表快捷回复分类列表
    /**
     * The swipe-delete and item-click callbacks index into this list, so it must stay the same
     * list the adapter is showing; GetQuickReplyClassList replaces it on every successful load.
     */
    private List<ShortcutcContentList> shortcutcContentLists = new ArrayList<>();
    /**
     * Read from the "AddContenType" argument. Value 1 opens straight on the category tab and makes
     * back pop the fragment back stack instead of finishing the activity.
     */
    private int AddContenType = 0;//0代表是简单处理  1代表是内容列表处理调用

    @Override
    protected void onInitView(View parentView, Bundle savedInstanceState) {
        super.onInitView(parentView, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the default 0, which opens on the auto-reply tab.
            AddContenType = bundle.getInt("AddContenType", 0);
        }

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        initListener();
        //设置列表内容
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        two_content_recyclerview.setLayoutManager(layoutManager);
        two_content_recyclerview.setLoadingMoreEnabled(false);
        two_content_recyclerview.setPullRefreshEnabled(false);
        threeTitleAdapter = new ShortcutThreeTitleAdapter(activity);
        two_content_recyclerview.setAdapter(threeTitleAdapter);
        // The adapter starts with the empty list; real items arrive when GetQuickReplyClassList
        // succeeds.
        threeTitleAdapter.addDatas(shortcutcContentLists);
        initAdapterLister();
        editText_auto_setting.addTextChangedListener(new EditChangedListener());
        // In this branch showtype stays 0, but the auto-reply settings are never loaded. Statussh
        // and StatusshTWO both stay 0, so Panseron reports no change and back leaves without a
        // prompt.
        if (AddContenType == 1) {
            SetBackText(getResources().getColor(R.color.textcolor_555555), getResources().getColor(R.color.driving_0096ff));
            SetBackLay(getResources().getColor(R.color.driving_ebebeb), getResources().getColor(R.color.driving_0096ff));
            shortcutreply_two_lay.setVisibility(View.VISIBLE);
            auto_one_lay.setVisibility(View.GONE);
            GetQuickReplyClassList();
        } else {
            //获取自动回复设置
            GetTechAutoReply();
        }

    }

    private void initAdapterLister() {
        // The delete callback closes the swipe menu before deleting the category at that position,
        // and a successful delete reloads the whole list.
        threeTitleAdapter.setConsultClickBack(new ShortcutThreeTitleAdapter.ConsultClickBack() {
            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                ///停止侧滑
                itemView.smoothCloseMenu();
                DeleteQuickReplyClass("" + shortcutcContentLists.get(position).getId());
            }
        });
        threeTitleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The cast assumes the host is ShortcutReplySetActivity; any other host throws
                // ClassCastException here.
                ShortcutReplySetActivity c = (ShortcutReplySetActivity) activity;
                //点击编辑分类
                Bundle bundle = new Bundle();
                // Ficationtype 2 opens the add/edit fragment in edit mode with the chosen category
                // passed as a Serializable. Setting this fragment as the target with
                // ADD_CLASSIFICN lets a RESULT_OK reply trigger a refresh in onActivityResult.
                bundle.putInt("Ficationtype", 2);
                bundle.putSerializable("shortcutcContentLists", (Serializable) shortcutcContentLists.get(position));
                ShortcutAddClassificationFragment fm = new ShortcutAddClassificationFragment();
                fm.setArguments(bundle);
                fm.setTargetFragment(ShortcutReplySetFragment.this, ADD_CLASSIFICN);
                c.showFragment(fm);
            }
        });
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.shortcut_reply_setfragment;
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        TitleOne.setOnClickListener(this);
        TitleTwo.setOnClickListener(this);
        add_classification_lay.setOnClickListener(this);
        checkBox_auto_onoff.setOnClickListener(this);
        add_auto_reply_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortcutreply_title_back:
                //返回
                if (Panseron()) {
                    if (AddContenType == 1) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } else {
                    //有变化先保存
                    serverSer(0);
                }
                break;
            case R.id.shortcutreply_title_one_lay://自动回复设置
                // The first argument colours tab one and the second colours tab two, so blue in
                // the first slot marks the auto-reply tab as active.
                SetBackText(getResources().getColor(R.color.driving_0096ff), getResources().getColor(R.color.textcolor_555555));
                SetBackLay(getResources().getColor(R.color.driving_0096ff), getResources().getColor(R.color.driving_ebebeb));
                auto_one_lay.setVisibility(View.VISIBLE);
                shortcutreply_two_lay.setVisibility(View.GONE);
                showtype = 0;
                // Switching to this tab always reloads from the server, which resets both the
                // on-screen and the baseline values.
                GetTechAutoReply();
                break;

            case R.id.shortcutreply_title_two_lay://快捷回复分类
                // Leaving the auto-reply tab checks for unsaved edits first. If the save dialog is
                // chosen, showTwoLay runs only after "不保存", or after a successful save with
                // nextType 1.
                if (Panseron()) {
                    showTwoLay();
                } else {
                    //有变化先保存
                    serverSer(1);
                }
                break;
            case R.id.add_classification_lay://添加分类
                ShortcutReplySetActivity c = (ShortcutReplySetActivity) activity;
                Bundle bundle = new Bundle();
                // Ficationtype 1 opens the fragment in add mode with no category attached.
                bundle.putInt("Ficationtype", 1);
                ShortcutAddClassificationFragment fm = new ShortcutAddClassificationFragment();
                fm.setArguments(bundle);
                fm.setTargetFragment(this, ADD_CLASSIFICN);
                c.showFragment(fm);
                break;


            case R.id.checkBox_auto_onoff://启用按钮
                // Turning the switch on only unlocks the editor and colours the save button;
                // nothing is sent until add_auto_reply_btn is pressed. Turning it off saves at
                // once with status 0 and the current text.
                if (Statussh == 0) {
                    Statussh = 1;
                    //可以编辑
                    editText_auto_setting.setFocusable(true);
                    editText_auto_setting.setFocusableInTouchMode(true);
                    add_auto_reply_btn.setBackgroundResource(R.drawable.bg_green_hl_stroke_radius);
                } else {
                    //不可以编辑
                    Statussh = 0;
                    add_auto_reply_btn.setBackgroundResource(R.drawable.bg_cfcfcf_nl_stroke_radius);
                    Message = editText_auto_setting.getText().toString();
                    editText_auto_setting.setFocusable(false);
                    editText_auto_setting.setFocusableInTouchMode(false);
                    // ChangeAutoReply sends the current Statussh field, which is already 0 at this
                    // point, so the server records the reply as off.
                    ChangeAutoReply(Message, 0);
                }
                break;
            case R.id.add_auto_reply_btn:
                //保存自动回复内容
                if (Statussh == 1) {
                    Message = editText_auto_setting.getText().toString();
                    if (StringUtil.isEmpty(Message)) {
                        ToastUtil.show("请输入回复内容");
                    } else {
                        ChangeAutoReply(Message, 0);
                    }
                }
                break;
        }
    }

    //显示第二个界面
    private void showTwoLay() {
        SetBackText(getResources().getColor(R.color.textcolor_555555), getResources().getColor(R.color.driving_0096ff));
        SetBackLay(getResources().getColor(R.color.driving_ebebeb), getResources().getColor(R.color.driving_0096ff));
        shortcutreply_two_lay.setVisibility(View.VISIBLE);
        auto_one_lay.setVisibility(View.GONE);
        // Setting showtype to 1 turns off the unsaved-change check until the user returns to tab
        // one.
        showtype = 1;
        //获取简单快捷回复列表
        GetQuickReplyClassList();
    }

    // 判断是否有改变的东西没有保存
    private boolean Panseron() {
        // Returns true when there is nothing to save. Example: server state on with "hello", the
        // user types "hi" → Statussh 1 equals StatusshTWO 1, the texts differ and "hi" is not
        // empty, so false. A cleared editor counts as unchanged even if the server text was not
        // empty.
        boolean serset = true;
        // Side effect: Message is overwritten with the editor text on every check, including
        // checks that return true.
        Message = editText_auto_setting.getText().toString();
        if (showtype == 0) {
            if (StatusshTWO != Statussh) {
                serset = false;
            } else if (Statussh == 1) {
                if (!Message.equals(MessageTWO) && !StringUtil.isEmpty(Message)) {
                    serset = false;
                }
            }
        }
        return serset;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit use the request code ADD_CLASSIFICN, so one reload covers either
        // result.
        if (requestCode == ADD_CLASSIFICN && resultCode == Activity.RESULT_OK) {
            //添加分类或编辑分类返回刷新分类
            GetQuickReplyClassList();
        }
    }

    /**
     * 设置底部栏颜色
     */
    private void SetBackLay(int i, int i1) {
        shortcutreply_title_one_line.setBackgroundColor(i);
        shortcutreply_title_two_line.setBackgroundColor(i1);
    }

    /**
     * 设置TEXT字体颜色
     */
    private void SetBackText(int i, int i1) {
        shortcutreply_title_one_text.setTextColor(i);
        shortcutreply_title_two_text.setTextColor(i1);
    }

    /**
     * 获取自动回复设置
     */
    public void GetTechAutoReply() {
        // The dialog is shown before the network check, so with no network it flashes and closes,
        // and no request or message follows.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 没有网络
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetTechAutoReply(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                JSONObject object = response.getJSONObject("Response");
                                int Status = object.getInt("Status");
                                // Response.Status 1 means the auto-reply is on. Both the on-screen
                                // and the baseline status are set from it, so a fresh load never
                                // counts as an unsaved change.
                                if (Status == 1) {
                                    Statussh = 1;
                                    StatusshTWO = 1;
                                    //可以编辑
                                    editText_auto_setting.setFocusable(true);
                                    editText_auto_setting.setFocusableInTouchMode(true);

                                } else {
                                    Statussh = 0;
                                    StatusshTWO = 0;
                                    //不可以编辑
                                    editText_auto_setting.setFocusable(false);
                                    editText_auto_setting.setFocusableInTouchMode(false);
                                }
                                Message = object.getString("Message");
                                MessageTWO = object.getString("Message");
                                // The literal text "null" is shown as an empty editor, while
                                // MessageTWO keeps "null". Panseron then sees empty text, which it
                                // treats as unchanged.
                                if (!StringUtil.isEmpty(Message) && !Message.equals("null")) {
                                    editText_auto_setting.setText(Message);
                                } else {
                                    editText_auto_setting.setText("");
                                }
                                if (Statussh == 0) {
                                    checkBox_auto_onoff.setChecked(false);
                                    add_auto_reply_btn.setBackgroundResource(R.drawable.bg_cfcfcf_nl_stroke_radius);
                                } else {
                                    checkBox_auto_onoff.setChecked(true);
                                    add_auto_reply_btn.setBackgroundResource(R.drawable.bg_green_hl_stroke_radius);
                                }
                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish also hides the dialog. Because hidenLoadingDialog nulls
                            // mDialog after dismissing it, the second call after onData does
                            // nothing.
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 自动回复开关设置
     */
    public void ChangeAutoReply(String Message, int nextType) {
        // The Message parameter hides the field of the same name, so the baseline saved on success
        // is the text passed in. The status sent is whatever Statussh holds when the request is
        // built.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 没有网络
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.ChangeAutoReply(HeaderUtil.getHeader(activity, app.getLoginUser()), Message, Statussh,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                // The baselines move only on success, so after a failed save
                                // Panseron still reports the edit as unsaved.
                                StatusshTWO = Statussh;
                                MessageTWO = Message;
                                ToastUtil.show("修改成功");
                                // With nextType 0, the back path, a successful save stays on this
                                // page; only nextType 1 goes on to the category tab.
                                if (nextType == 1) {
                                    showTwoLay();
                                }
                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 简单快捷回复（分类删除）
     */
    public void DeleteQuickReplyClass(String IdList) {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 没有网络
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            // IdList is one id turned into a string by the swipe callback.
            ApiService.service.DeleteQuickReplyClass(HeaderUtil.getHeader(activity, app.getLoginUser()), IdList,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                GetQuickReplyClassList();
                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 获取简单快捷回复分类列表
     */
    public void GetQuickReplyClassList() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 没有网络
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetQuickReplyClassList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                JSONArray object = response.getJSONArray("Response");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<ShortcutcContentList>>() {
                                }.getType();
                                // Gson turns the Response array into a new list that replaces the
                                // field, keeping the positions used by the click and delete
                                // callbacks in line with what the adapter shows.
                                shortcutcContentLists = gson.fromJson(object.toString(), type);
                                threeTitleAdapter.addDatas(shortcutcContentLists);
                                threeTitleAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    private Dialog mDialog = null;

    /**
     * Loading提示框
     *
     * @param context 上下文
     */
    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and replaces the reference, so only the most recent dialog
        // can later be dismissed by hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 消失loading提示框
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    Dialog dialog1;

    /**
     * 是否保存修改对话框
     *
     * @param nextType 0返回，1显示快捷回复分类列表
     */
    private void serverSer(int nextType) {
        // Offers a save-or-discard choice for unsaved auto-reply edits. nextType gives the
        // destination: 0 leaves the page and 1 opens the category tab.
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog,
                dialog1);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
        dialog_ok.setText("保存");
        TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
        dialog_cancle.setText("不保存");
        title.setText("是否保存修改?");
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // Skipping the save with nextType 0 leaves the way the back button does.
                if (nextType == 0) {
                    if (AddContenType == 1) getActivity().getSupportFragmentManager().popBackStack(); else getActivity().finish();
                } else {
                    showTwoLay();
                }
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                //修改保存
                Message = editText_auto_setting.getText().toString();
                ChangeAutoReply(Message, nextType);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destruction the fragment that opened this one receives request code 1360 with
        // RESULT_OK and an empty Intent, so it can react whenever this page goes away.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(1360, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Only afterTextChanged does any work: it keeps the character counter under the editor up to
     * date.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;

        private int editStart;

        private int editEnd;

        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(s.toString())) {
                // Shows the current length against 140, for example 12 typed characters give
                // "12/140" and empty text gives "0/140".
                text_auto_setting_num.setText("0/140");
            } else {
                text_auto_setting_num.setText(s.toString().length() + "/140");
            }
        }
    }
}

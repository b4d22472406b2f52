/*
 * Runs a screen that creates or edits a quick-reply category: a name box with a length counter, a
 * swipe-to-delete list of the category's templates, and entry points to a content fragment for
 * adding or editing a template. Arguments choose the mode; in mode 2 the passed category seeds
 * addfiID and addfiName and its details are loaded. Saving sends addfiID and the typed name, and
 * the server's reply replaces addfiID, which then unlocks adding content. The content fragment
 * reports back through onActivityResult, and deletes trigger a fresh detail load. All three
 * requests share one loading dialog held in mDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.QuickReplyClassAdapters;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;
import com.ixveria.smkf_tech.beans.ShortcutcContentList;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

//新增分类
public class ShortcutAddClassificationFragment extends BaseFragment  implements View.OnClickListener {

    public static final String TAG = ShortcutReplySetFragment.class.getSimpleName();
    /**
     * Request code given to the content fragment as its target code; onActivityResult only reacts
     * to results carrying it.
     */
    public static final int ADD_CONTNT = 1360;
    private Activity activity;
    App app;

    @InjectView(R.id.shortcutreply_title_addfin)
    private TextView shortcutreply_title_addfin;
    @InjectView(R.id.shortcutreply_title_text)
    private TextView shortcutreply_title_text;
    @InjectView(R.id.shortcutreply_title_back)
    private ImageView iv_back;

    @InjectView(R.id.quick_reply_edt)
    private EditText quick_reply_edt;

    @InjectView(R.id.quick_reply_text_num)
    private TextView quick_reply_text_num;

    @InjectView(R.id.add_content_lay)
    private LinearLayout add_content_lay;

    @InjectView(R.id.add_classif_recyview)
    private SwipeMenuRecyclerView add_classif_recyview;

    @InjectView(R.id.add_classif_list_num)
    private TextView add_classif_list_num;

    /**
     * Read from the "Ficationtype" argument; only the value 2 pulls a category out of the bundle
     * and loads its details.
     */
    private  int Ficationtype=1;// 1 新增分类  2 编辑分类
    /**
     * addfiID stays 0 until a category exists on the server. Zero blocks adding content and is
     * sent on save. After a successful save the returned id replaces it, so a second save is
     * reported as a modification.
     */
    private int addfiID=0,width;
    private String addfiName="";

    private QuickReplyClassAdapters quickReplyClassAdapters;
    /**
     * Backing list for the adapter, replaced by the server's list on each detail load. Delete and
     * item click look entries up by adapter position here, so it must match what the adapter
     * shows.
     */
    private List<QuickReplyClassBean> QuickTemplateList = new ArrayList<QuickReplyClassBean>();
    private ShortcutcContentList contentList;
    /**
     * Single reference to the current loading dialog, shared by every request method.
     */
    private Dialog mDialog = null;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.shortcut_add_classification_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Wires the click and text listeners, sets up a vertical list with pull-refresh and
        // load-more turned off, then reads the arguments.
        super.onInitView(view, savedInstanceState);
        activity=getActivity();
        app = (App) activity.getApplication();

        iv_back.setOnClickListener(this);
        add_content_lay.setOnClickListener(this);
        shortcutreply_title_addfin.setOnClickListener(this);
        quick_reply_edt.addTextChangedListener(new EditChangedListener());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        add_classif_recyview.setLayoutManager(layoutManager);
        add_classif_recyview.setLoadingMoreEnabled(false);
        add_classif_recyview.setPullRefreshEnabled(false);

        quickReplyClassAdapters=new QuickReplyClassAdapters(activity);
        add_classif_recyview.setAdapter(quickReplyClassAdapters);
        // The adapter starts with the still-empty list; rows appear only after a detail load.
        quickReplyClassAdapters.addDatas(QuickTemplateList);
        initAdapterLister();

        shortcutreply_title_text.setText("添加分类");
        Bundle bundle=getArguments();
        // With no arguments the screen stays in add mode with addfiID 0.
        if(bundle!=null) {
            Ficationtype=bundle.getInt("Ficationtype",1);
            if(Ficationtype==2){
                shortcutreply_title_text.setText("分类");

                // Edit mode needs a ShortcutcContentList under "shortcutcContentLists"; it is
                // dereferenced right away.
                contentList=(ShortcutcContentList)bundle.getSerializable("shortcutcContentLists");
                addfiID=contentList.getId();
                addfiName=contentList.getName();
                quick_reply_edt.setText(addfiName);
                       //分类详情
                GetQuickReplyClassDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortcutreply_title_back:
                // Back pops this fragment off the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.shortcutreply_title_addfin:
                 // The name is read from the edit box at save time, so typed changes replace the
                 // name taken from the arguments.
                 addfiName=quick_reply_edt.getText().toString();
                if(StringUtil.isEmpty(addfiName)){
                    ToastUtil.show("请输入分类名称");
                }else{
                     //保存分类
                    CreateQuickReplyClass();
                }

                break;
            case R.id.add_content_lay:

                // A new category must be saved first, because the content fragment needs a real
                // ClassId.
                if(addfiID==0){
                    ToastUtil.show("请先填写分类名并保存");
                }else {

                    ShortcutReplySetActivity c = (ShortcutReplySetActivity) activity;

                    Bundle bundle = new Bundle();
                    // Contenttype 1 opens the content fragment in add mode; item clicks use 2 and
                    // also pass the selected bean.
                    bundle.putInt("Contenttype", 1);//1新增  2编辑
                    bundle.putInt("ClassId", addfiID);
                    ShortcutcADDContentFragment fm = new ShortcutcADDContentFragment();
                    fm.setArguments(bundle);
                    // Making this fragment the target lets the content fragment send its result
                    // back with request code ADD_CONTNT.
                    fm.setTargetFragment(this, ADD_CONTNT);
                    c.showFragment(fm);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CONTNT) {
            // A non-OK result is logged and ignored; an OK result reloads the details so the list
            // shows the added or edited template.
            if (resultCode != Activity.RESULT_OK) {
                LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
                return;
            }
            GetQuickReplyClassDetail();
        }
    }

    /**
     * Refreshes the counter label after each edit as "length/7". For example, typing "abc" shows
     * "3/7" and clearing the box shows "0/7".
     */
    private class EditChangedListener implements TextWatcher {

        private CharSequence temp;  //监听前的文本
        private int editStart;      //光标开始位置
        private int editEnd;        //光标结束位置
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
             if(StringUtil.isEmpty(s.toString())){
                 quick_reply_text_num.setText("0/7");
             }else{
                 quick_reply_text_num.setText(s.toString().length()+"/7");
             }
        }

    }

    private void initAdapterLister() {

        quickReplyClassAdapters.setConsultClickBack(new QuickReplyClassAdapters.ConsultClickBack(){
            @Override
            public void onDelBack(int position, SwipeMenuLayout swipeMenu, RecyclerView.ViewHolder holder) {
                // The swipe menu is closed before the request goes out. The template id comes from
                // QuickTemplateList at the clicked position and is turned into a string by
                // concatenation.
                swipeMenu.smoothCloseMenu();
                DeleteQuickReplyTemplate(""+QuickTemplateList.get(position).getId());
            }
        });

        quickReplyClassAdapters.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

                ShortcutReplySetActivity c = (ShortcutReplySetActivity) activity;
                Bundle bundle = new Bundle();
                bundle.putInt("Contenttype",2);
                bundle.putInt("ClassId", addfiID);
               // Edit mode passes both the category id and the clicked template bean.
               bundle.putSerializable("QuickReplyClassBean",(Serializable) QuickTemplateList.get(position));
                ShortcutcADDContentFragment fm = new ShortcutcADDContentFragment();
                fm.setArguments(bundle);
                fm.setTargetFragment(ShortcutAddClassificationFragment.this, ADD_CONTNT);
                c.showFragment(fm);

            }
        });
    }
    // 请求添加分类
    public void CreateQuickReplyClass() {
        // The dialog is shown first. Without a network it is hidden again and no request is sent,
        // with no message to the user.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            // addfiID 0 asks for a new category; a nonzero id resends the existing one with the
            // current name.
            ApiService.service.CreateQuickReplyClass(HeaderUtil.getHeader(activity, app.getLoginUser()), addfiID,addfiName,new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    // Replies are wrapped with Meta (Status, Message) and Response (payload).
                    // Status 0 means success, 100 sends the user to log in again, and any other
                    // status shows Message as a toast.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        // 保存成功
                        JSONObject object = response.getJSONObject("Response");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShortcutcContentList>() {}.getType();
                        contentList=gson.fromJson(object.toString(), type);

                        // The toast is chosen from addfiID before it is overwritten: nonzero reads
                        // as a modification, zero as an addition.
                        if(addfiID!=0){
                            ToastUtil.show("修改分类成功");
                        }else {
                            ToastUtil.show("添加分类成功");
                        }
                        // Storing the server's id makes later saves edits and allows the
                        // add-content button to proceed.
                        addfiID=contentList.getId();
                        addfiName=contentList.getName();


                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {

                            goLoginActivity(activity,2);//重新登录
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish also hides the dialog; hidenLoadingDialog checks for null and
                    // showing, so a second call does nothing.
                    hidenLoadingDialog();
                }

            });
        }


    }
    // 删除快捷模板
    public void DeleteQuickReplyTemplate(String IdList) {
        // IdList is sent as given. On success the list is reloaded from the server rather than the
        // row being removed locally.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.DeleteQuickReplyTemplate(HeaderUtil.getHeader(activity, app.getLoginUser()),IdList, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        GetQuickReplyClassDetail();

                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {
                            goLoginActivity(activity,2);//重新登录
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
    //分类详情
    public void GetQuickReplyClassDetail() {

        // Loads the category for addfiID. On success it replaces contentList and
        // QuickTemplateList, hands the list to the adapter and updates the header count; for
        // example, three templates show "快捷回复模板（3）".
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetQuickReplyClassDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), addfiID, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {

                        JSONObject object = response.getJSONObject("Response");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShortcutcContentList>() {}.getType();
                        contentList=gson.fromJson(object.toString(), type);
                        // The reference is reassigned here, so the delete and click callbacks read
                        // the newly loaded list from now on.
                        QuickTemplateList=contentList.getQuickTemplateList();
                        quickReplyClassAdapters.addDatas(QuickTemplateList);
                        quickReplyClassAdapters.notifyDataSetChanged();
                        add_classif_list_num.setText("快捷回复模板（"+QuickTemplateList.size()+"）");
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {
                            goLoginActivity(activity,2);//重新登录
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
    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and stores it in mDialog so the matching hide call can
        // dismiss it.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference after dismissing makes repeated hide calls from onData and
            // onFinish harmless.
            mDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent=new Intent();
        // Calls the target fragment's onActivityResult directly with request code 1072, -1 (the
        // value of Activity.RESULT_OK) and an empty Intent. This needs a target fragment to have
        // been set by whoever opened this screen.
        getTargetFragment().onActivityResult(1072,-1,intent);
    }
}

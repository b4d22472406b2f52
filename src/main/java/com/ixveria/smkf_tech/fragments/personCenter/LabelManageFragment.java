/*
 * Shows the technician's labels in a swipe-menu RecyclerView and lets the user add, edit or delete
 * them. Setup fetches the list behind a loading dialog. The add row and a row tap both open
 * AddLabelManFragment through the host PatientManageActivity, with this fragment as target under
 * ADDLABLE: type 1 adds, and type 2 carries the label's id and name. An OK result for that
 * request, or a successful delete, refetches the list without a dialog. Click and delete handlers
 * index into the labelListBeen field, so it must hold what the adapter shows.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.TechLabelListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LabelListBean;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师  - 标签管理 fragment
 */
public class LabelManageFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = LabelManageFragment.class.getSimpleName();
    @InjectView(R.id.title_back)
    private ImageView iv_back;
    @InjectView(R.id.lable_list_recyclerview)
    private SwipeMenuRecyclerView lable_list_recyclerview;
    private TechLabelListAdapter labelListAdapter;
    App app;
    @InjectView(R.id.label_titel_layou)
    private TextView label_titel_layou;
    @InjectView(R.id.add_labelman_lay)
    private LinearLayout add_labelman_lay;
    private Activity activity;
    /**
     * Starts empty and is replaced by each successful fetch. Adapter positions are looked up in
     * it, so it must hold the same items in the same order as the adapter.
     */
    private List<LabelListBean> labelListBeen=new ArrayList<>();
    /**
     * Request code given to setTargetFragment for both add and edit; onActivityResult reloads only
     * for this code.
     */
    public static final int ADDLABLE=1124;
    /**
     * The current loading dialog, or null when none is showing. hidenLoadingDialog resets it so
     * that repeated hides do nothing.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.label_manage_fragment;
    }

    @Override
    protected void onInitView(View v, Bundle savedInstanceState) {
        super.onInitView(v, savedInstanceState);
        // activity and app are cached here and used later for request headers and fragment
        // navigation, so they must be set before GetTechLabelList runs below.
        activity=getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        label_titel_layou.setOnClickListener(this);
        add_labelman_lay.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lable_list_recyclerview.setLayoutManager(linearLayoutManager);
        lable_list_recyclerview.setLoadingMoreEnabled(false);  //   设置是否可以上拉加载
        lable_list_recyclerview.setPullRefreshEnabled(false); //不支持下拉
        labelListAdapter=new TechLabelListAdapter(activity);
        lable_list_recyclerview.setAdapter(labelListAdapter);
        // The list is still empty at this point; the fetch below fills it.
        labelListAdapter.addDatas(labelListBeen);
        initAdapterLister();
        // true shows the loading dialog for this first load; reloads after an edit or delete pass
        // false.
        GetTechLabelList(true);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                getActivity().getSupportFragmentManager().popBackStack();   //  返回上一个页面
                break;
            case R.id.add_labelman_lay:
                // The cast requires the host to be PatientManageActivity; any other host throws
                // ClassCastException here.
                PatientManageActivity patientManageActivity= (PatientManageActivity) activity;
                AddLabelManFragment addLabelManFragment=new AddLabelManFragment();
                addLabelManFragment.setTargetFragment(this,ADDLABLE);
                Bundle bundle=new Bundle();
                // Type 1 sends no label id; the row-tap path sends type 2 together with the
                // label's id and name.
                bundle.putInt("addlabetype",1);
                addLabelManFragment.setArguments(bundle);
                patientManageActivity.showFragment(addLabelManFragment);
                break;
        }
    }

    /**
     * Wires both adapter callbacks. Swipe-delete sends the row's label id to DeleteTechLabel, and
     * a row tap opens AddLabelManFragment with that label's data.
     */
    private void initAdapterLister() {
        labelListAdapter.setConsultClickBack(new TechLabelListAdapter.ConsultClickBack() {
            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                // The int id becomes a string by concatenation because DeleteTechLabel takes an
                // id-list string. position must index labelListBeen, so that field must match the
                // adapter.
                DeleteTechLabel(labelListBeen.get(position).getId()+"");
            }
        });
        labelListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int Position, Object o) {
                PatientManageActivity patientManageActivity= (PatientManageActivity) activity;
                AddLabelManFragment addLabelManFragment=new AddLabelManFragment();
                addLabelManFragment.setTargetFragment(LabelManageFragment.this,ADDLABLE);
                Bundle bundle=new Bundle();
                // Type 2 plus labID and labname identify the existing label that the opened
                // fragment works on.
                bundle.putInt("addlabetype",2);
                bundle.putInt("labID",labelListBeen.get(Position).getId());  //  Position 是当前item的点击位置
                bundle.putString("labname",labelListBeen.get(Position).getName());
                addLabelManFragment.setArguments(bundle);
                patientManageActivity.showFragment(addLabelManFragment);
            }
        });
    }
   //  添加标签回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are only logged, and nothing is reloaded.
        if(resultCode!=Activity.RESULT_OK) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
        }else {
            switch (requestCode){
                case ADDLABLE :
                    // Reloads without a dialog once the opened fragment reports success for
                    // ADDLABLE.
                    GetTechLabelList(false);
                    break;
            }
        }
    }

    /**
     * 获取技师标签列表
     */
    public void GetTechLabelList(boolean isshow) {
        // isshow controls only whether the dialog appears.
        if (isshow){
            showLoadingDialog(activity);
        }
        // When offline, the dialog is closed and no request is made, so the list keeps its
        // previous contents and no message is shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        }else {
            ApiService.getInstance();
            // Headers are built from the App's logged-in user, so app must already be set by
            // onInitView.
            ApiService.service.GetTechLabelList(HeaderUtil.getHeader(activity,app.getLoginUser()), 0, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is closed before parsing, and onFinish closes it again. The
                    // second call does nothing because hidenLoadingDialog cleared mDialog.
                    hidenLoadingDialog();
                    JSONObject jsonObject = response.getJSONObject("Meta");
                    String ErrorMsg = jsonObject.getString("Message");
                    int code = jsonObject.getInt("Status");
                    // Only status 0 counts as success. Any other status shows Meta.Message, and
                    // status 100 also calls goLoginActivity.
                    if (code == 0) {
                        JSONArray data = response.getJSONArray("Response");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<LabelListBean>>(){}.getType();
                        // Gson builds a new list from the Response array and replaces the field.
                        // For example, a two-element array gives a two-item list, and later clicks
                        // at positions 0 and 1 read from it.
                        labelListBeen = gson.fromJson(data.toString(), type);
                        labelListAdapter.addDatas(labelListBeen);
                        labelListAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showWarmBottomToast(getActivity(), ErrorMsg, 150);
                        // token过期
                        if (code == 100) {
                            goLoginActivity(activity,2);
                            return;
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
     * 删除技师标签
     */
    public void DeleteTechLabel(String IdList) {
        // Unlike GetTechLabelList, deletion always shows the dialog.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        }else {
            ApiService.getInstance();
            // IdList is sent unchanged; the swipe handler passes a single id as text.
            ApiService.service.DeleteTechLabel(HeaderUtil.getHeader(activity,app.getLoginUser()), IdList, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject jsonObject = response.getJSONObject("Meta");
                    String ErrorMsg = jsonObject.getString("Message");
                    int code = jsonObject.getInt("Status");
                    if (code == 0) {
                       ToastUtil.show("删除成功");
                        // On success the list is refetched without a dialog rather than having the
                        // row removed locally, so labelListBeen and the adapter are both rebuilt
                        // from the new response.
                        GetTechLabelList(false);
                    }else {
                        ToastUtils.showWarmBottomToast(getActivity(), ErrorMsg, 150);
                        // token过期
                        if (code == 100) {
                            goLoginActivity(activity,2);
                            return;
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
     * Replaces mDialog with a new loading dialog and shows it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }
    private void hidenLoadingDialog() {
        // The null and isShowing checks make any call after the dialog is closed do nothing.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }
}

/*
 * Searches doctors by keyword, shows the matches or the user's saved keyword history, and acts on
 * the chosen doctor according to the launching intent's "type". onArguments reads the mode, user
 * name and group from the host activity's intent, and onFragmentCreated wires the views and opens
 * the history panel. Typing or tapping search goes through requestData and SearchServer to one of
 * two ApiService calls. Each call parses the reply with Gson into data, installs a new adapter and
 * switches to the result panel. Tapping a result confirms a transfer, opens a chat or hands the
 * doctor back to the caller, depending on type.
 */
package com.ixveria.smkf_tech.fragments.AppointDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.ChineseSearchListAdapter;
import com.ixveria.smkf_tech.adapters.SearchDoctorAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;
import com.ixveria.smkf_tech.beans.TransferChildBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDoctorFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = SearchDoctorFragment.class.getSimpleName();

    @InjectView(R.id.chines_med_back)
    private LinearLayout chines_med_back;
    @InjectView(R.id.chines_med_search)
    private LinearLayout chines_med_search;
    @InjectView(R.id.et_search_content)
    private ClearEditText et_search_content;

    private Activity activity;
    private App app;
    @InjectView(R.id.listView)
    private ListView listView;
    @InjectView(R.id.imv_null_layout)
    private RelativeLayout imv_null_layout;
    @InjectView(R.id.list_layout)
    private RelativeLayout list_layout;
    @InjectView(R.id.rl_noresult)
    private RelativeLayout rl_noresult;
    @InjectView(R.id.search_list_layout)
    private RelativeLayout search_list_layout;
    @InjectView(R.id.tv_noresult_keyword)
    private TextView tv_noresult_keyword;
    /**
     * Result list from the latest successful search; onItemClick indexes it by position, so it
     * must be the same list the current adapter shows.
     */
    private List<TransferChildBean> data;
    private SearchDoctorAdapter adapter;
    private String SearchString;
    /**
     * Prefix for the history storage key; type and the login account code are appended, so each
     * mode and each user keeps a separate history.
     */
    private String key = "SearchDoctorFragment";
    /**
     * History entries shown in the history list; getHistroyList replaces this object with the
     * stored list.
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<SearchChineseMedBean>();
    /**
     * Mode from the intent, default 0: picks the search endpoint in SearchServer and the click
     * behaviour in onItemClick.
     */
    private int type = 0;
    private String UserName;
    /**
     * Sent only by SearchDoctListWithManager.
     */
    private int GroupId;
    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data;
    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;

    private ChineseSearchListAdapter mAdapter;
    /**
     * Reassigned on every search; each response callback dismisses whichever dialog the field
     * holds at that moment.
     */
    Dialog loadingDialog;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search_doctor;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        InitView();
        InitData();
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Values come from the host activity's intent, not from fragment arguments.
        type = getActivity().getIntent().getIntExtra("type", 0);
        UserName = getActivity().getIntent().getStringExtra("UserName");
        GroupId = getActivity().getIntent().getIntExtra("GroupId", 0);
    }

    private void InitView() {
        // The results list falls back to the no-result view whenever its adapter is empty.
        listView.setEmptyView(rl_noresult);
        chines_med_search.setOnClickListener(this);
        chines_med_back.setOnClickListener(this);
        mBt_clean_histroy_data.setOnClickListener(this);

        mLv_histroy_data_list.setEmptyView(imv_null_layout);
        listView.setOnItemClickListener(this);
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the field returns to the history panel instead of sending an empty
                // query.
                if (s.length() == 0) {
                    cancelSearch();
                } else {
                    // Searches on every edit, but the keyword is trimmed, so whitespace-only text
                    // sends nothing; only the search button saves history.
                    SearchString = et_search_content.getText().toString().trim();
                    if(!TextUtils.isEmpty(SearchString))
                        requestData(SearchString);
                }
            }
        });

    }

    private void InitData(){
        // Starts in the history state with the stored keywords loaded.
        cancelSearch();
    }

    /**
     * Search used in mode 0; same flow as the manager search but without GroupId.
     */
    private void SearchDoctListWithKefu()
    {
        // The loading dialog is created before the network check and is dismissed right away when
        // offline.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            // Called before the static service field is read; its return value is not used.
            ApiService.getInstance();
            ApiService.service.SearchDoctListWithKefu(HeaderUtil.getHeader(activity, app.getLoginUser()), SearchString,app.getLoginUser().getInstId(),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject object = response.getJSONObject("Meta");
                            String message = object.getString("Message");
                            int status = object.getInt("Status");
                            loadingDialog.dismiss();
                            // Only Status 0 replaces the result list. Any other status shows the
                            // server message.
                            if (status == 0) {
                                String responseString = response.getString("Response");
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<TransferChildBean>, so Gson builds bean elements instead of
                                // generic maps.
                                Type listType = new TypeToken<List<TransferChildBean>>() {
                                }.getType();
                                data = new Gson().fromJson(responseString, listType);
                                // A new adapter is built per response, so the list always shows
                                // the newest data that onItemClick indexes.
                                adapter = new SearchDoctorAdapter(activity,data);
                                listView.setAdapter(adapter);
                                // Switches to the result panel and shows the no-result view when
                                // the list is empty.
                                setDataCount(data.size());
                            } else {
                                ToastUtils.showWarmBottomToast(activity, message, 0);
                            }
                        }
                    }
            );
        }
    }

    /**
     * @Description 根据条件找医生的数据
     */
    private void SearchDoctListWithManager()
    {
        // Used for every type other than 0; also sends GroupId from the intent.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            ApiService.getInstance();
            ApiService.service.SearchDoctListWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), SearchString,app.getLoginUser().getInstId(),GroupId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject object = response.getJSONObject("Meta");
                            String message = object.getString("Message");
                            int status = object.getInt("Status");
                            loadingDialog.dismiss();
                            if (status == 0) {
                                String responseString = response.getString("Response");
                                Type listType = new TypeToken<List<TransferChildBean>>() {
                                }.getType();
                                data = new Gson().fromJson(responseString, listType);
                                adapter = new SearchDoctorAdapter(activity,data);
                                listView.setAdapter(adapter);
                                setDataCount(data.size());
                            } else {
                                ToastUtils.showWarmBottomToast(activity, message, 0);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chines_med_search:
                // Besides searching, saves the trimmed keyword as a history entry of type 10 under
                // the per-mode, per-user key.
                SearchString = et_search_content.getText().toString().trim();
                if(!TextUtils.isEmpty(SearchString)) {
                    requestData(SearchString);
                    SearchChineseMedBean hisbean = new SearchChineseMedBean();
                    hisbean.setKeyword(SearchString);
                    hisbean.setType(10);
                    SpfUtil.getInstance(getActivity()).putHistory(key+type+app.getLoginUser().getAcctCd(), hisbean);
                }
                break;
            case R.id.chines_med_back:
                getActivity().finish();
                break;
            case R.id.bt_clean_histroy_data:
                // Removes stored history, empties the in-memory list and refreshes its adapter so
                // the history empty view appears, then hides the clear button.
                SpfUtil.getInstance(getActivity()).remove(key+type+app.getLoginUser().getAcctCd());
                mchieseMList.clear();
                mAdapter.notifyDataSetChanged();
                mBt_clean_histroy_data.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 0 asks for confirmation, mode 1 opens a chat with the doctor, mode 2 returns the
        // doctor to the caller; other values do nothing.
        if (type == 0) {
            showDialog(data.get(position));
        } else if (type == 1) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChattingActivity.class);
            intent.putExtra("userId", data.get(position).Id + "");
            intent.putExtra("ishospital", true);
            // Bean Type 1 maps to receivetype 1; any other Type, for example 3, maps to 2.
            if (data.get(position).Type == 1) {
                intent.putExtra("receivetype", 1);
            } else {
                intent.putExtra("receivetype", 2);
            }

            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent();
            // The whole bean travels as JSON with result code 1, which differs from
            // Activity.RESULT_OK used by the confirm dialog.
            intent.putExtra("bean", new Gson().toJson(data.get(position)));
            activity.setResult(1, intent);
            activity.finish();
        }
    }

    /**
     * Fills the transfer dialog layout with the doctor's photo, name, department and post; the
     * title names the UserName taken from the intent.
     */
    private void showDialog(final TransferChildBean bean) {
        final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_transfer, dialog);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("发送给" + UserName);
        RectangleImageView user_list_img = (RectangleImageView) view.findViewById(R.id.user_list_img);
        ImageLoader.getInstance().displayImage(bean.PhotoPath,user_list_img, App.imageOptionsHead);
        item_text_docname.setText(bean.Name);
        tv_doc_dep.setText(bean.DepartName);
        tv_doc_post.setText(bean.PostName);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming returns the doctor's fields with RESULT_OK, including bean.Type as
                // "OTechCd" and the logged-in doctor's name as "OldDocName", then finishes the
                // activity.
                Intent intent = new Intent();
                intent.putExtra("OldDocName", app.getLoginUser().getDoctName());
                intent.putExtra("DepName", bean.DepartName);
                intent.putExtra("PostName", bean.PostName);
                intent.putExtra("OTechCd", bean.Type);
                intent.putExtra("TechId", bean.Id);
                intent.putExtra("TechName", bean.Name);
                intent.putExtra("DocPhoto", bean.PhotoPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                dialog.dismiss();
            }
        });

    }

    /**
     * true shows the history panel and hides the results; false does the reverse.
     */
    private void showSearch(boolean is) {
        if (is) {
            search_list_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            search_list_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
    }


    private void getHistroyList() {
        // Reloads from storage on each call, so a new adapter is needed because the list object
        // changes; the clear button appears only when there are entries.
        mchieseMList = SpfUtil.getInstance(getActivity()).getList(key+type+app.getLoginUser().getAcctCd());
        if (mchieseMList == null || mchieseMList.size() == 0) {
            mBt_clean_histroy_data.setVisibility(View.GONE);
        } else {
            mBt_clean_histroy_data.setVisibility(View.VISIBLE);
        }
        mAdapter = new ChineseSearchListAdapter(mchieseMList);
        mLv_histroy_data_list.setAdapter(mAdapter);
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires the TextWatcher, so a tapped history keyword runs a
                // search through afterTextChanged.
                SearchString =mchieseMList.get(position).getKeyword();
                et_search_content.setText(SearchString);
            }
        });
    }

    private void cancelSearch() {
        // History panel first, then a fresh history load.
        showSearch(true);
        getHistroyList();
    }

    private void requestData(String input) {
        // The keyword is put into the no-result view before the request, so an empty reply can
        // show which keyword found nothing.
        tv_noresult_keyword.setText(input);
        SearchServer();
    }

    private void setDataCount(int count) {
        showSearch(false);
        // Count 0 shows the no-result view; any positive count hides it.
        if (count > 0) {
            rl_noresult.setVisibility(View.GONE);
        } else {
            rl_noresult.setVisibility(View.VISIBLE);
        }

    }

    private void SearchServer() {
        // Type 0 uses the Kefu endpoint; 1, 2 or any other value uses the manager endpoint.
        if(type==0){
            SearchDoctListWithKefu();
        }else{
            SearchDoctListWithManager();
        }

    }

}

/*
 * Fetches a list of post entries from the server, shows them in a list, and returns the one the
 * user picks to the fragment that opened it. onInitView reads the starting PostCd, binds the
 * adapter to the shared postListBeans list, wires the click handlers and starts the first fetch.
 * GetHospitaPostList switches between three loading layouts (spinner, retry panel, hidden) and
 * replaces the list when a reply comes back. Picking a list item, or getting a typed name back
 * from EditeHospitalFragment under request code 1344, both end in setResult, which passes PostCd
 * and PostName to the target fragment and closes this screen.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.adapters.HospitaPostListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HospitaPostListBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTextProfeEdtFragment extends BaseFragment implements View.OnClickListener {


    Activity activity;
    App app;
    @InjectView(R.id.other_text)
    private TextView other_text;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.post_list_view)
    private ListView post_list_view;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    private HospitaPostListAdapter listAdapter;

    /**
     * Starts at -1, is overwritten by the argument, then by the picked bean's id, or by 0 for a
     * name typed in the edit screen; it is the value setResult sends back.
     */
    private int PostCd = -1;
    private String PostName = "";
    /**
     * Shared by the adapter and the item click listener, so a click position indexes the same list
     * the adapter is showing.
     */
    private List<HospitaPostListBean> postListBeans = new ArrayList<>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.usertextprofeedtfragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // getArguments() must not be null here; if the bundle has no "PostCd" key the value stays
        // -1.
        PostCd = getArguments().getInt("PostCd", -1);
        listAdapter = new HospitaPostListAdapter(postListBeans, activity);
        post_list_view.setAdapter(listAdapter);

        post_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index only because the loaded list is handed to the adapter as well, so
                // both hold the same entries.
                HospitaPostListBean item = postListBeans.get(position);
                PostCd = item.getId();
                PostName = item.getPostName();
                setResult();
            }
        });
        app.getLoginUser();
        // The icon is hidden and the text is shown in its place; both ids go to the same branch in
        // onClick.
        other.setVisibility(View.GONE);
        other.setOnClickListener(this);
        other_text.setVisibility(View.VISIBLE);
        other_text.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Sets up the loading GIF and the retry handler before the first fetch, so the retry panel
        // works even if the first call fails.
        initLoadingUi();

        GetHospitaPostList();
    }

    private void initLoadingUi() {
        // The loading indicator is an animated GIF from resources; SOURCE caches the original GIF
        // data instead of resized frames.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHospitaPostList();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other:
            case R.id.other_text:
                // The host activity must be an AlterUserMessagesActivity, or this cast throws a
                // ClassCastException.
                AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
                EditeHospitalFragment fm2 = new EditeHospitalFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("addType", 2);
                bundle.putString("twozhic", "");
                fm2.setArguments(bundle);
                // The request code 1344 makes the edit screen's reply reach the branch in
                // onActivityResult below.
                fm2.setTargetFragment(this, 1344);
                c.showFragment(fm2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1344 && resultCode == Activity.RESULT_OK) {
            // A typed entry has no list id, so PostCd 0 is sent with the name read from the
            // "hospitalName" extra.
            PostCd = 0;
            PostName = data.getStringExtra("hospitalName");
            setResult();
        }


    }


    /**
     * 医院 职务列表
     */
    public void GetHospitaPostList() {
        // When offline, the layout matches onFailure: the container and retry panel are shown and
        // the spinner is hidden, and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }

        ApiService.getInstance();
        ApiService.service.GetHospitaPostList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The overlay is hidden for any reply, whether it succeeded or not.
                rlLoading.setVisibility(View.GONE);

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                // Status 0 means success; any other status shows the server message, and status
                // 100 also sends the user to the login screen.
                if (status == 0) {
                    try {
                        JSONArray object = response.getJSONArray("Response");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List element type, so
                        // Gson builds HospitaPostListBean objects rather than plain maps.
                        Type type = new TypeToken<List<HospitaPostListBean>>() {
                        }.getType();
                        // This replaces the list reference, so the adapter must get the new list
                        // on the next line or item clicks would index the old one.
                        postListBeans = gson.fromJson(object.toString(), type);
                        listAdapter.setPostListBeans(postListBeans);
                        listAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    if (status == 100) {
                        goLoginActivity(activity, 2);
                    }
                }
            }


            @Override
            public void onStart() {
                super.onStart();
                // When a request starts, the spinner panel is shown and the retry panel is hidden;
                // onFailure and the offline branch reverse this.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击中的返回的数据
     */
    protected void setResult() {
        // With no target fragment nothing is sent and the screen stays open.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("PostCd", PostCd);
            intent.putExtra("PostName", PostName);
            // The result goes straight to the target's onActivityResult under request code 272, so
            // the caller must check for 272.
            getTargetFragment().onActivityResult(272, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}

/*
 * Shows the invitation-rewards screen: a list whose header holds reward text, the total reward
 * amount and share buttons, and whose rows are the invited people returned by the server.
 * onInitView builds the header, attaches the adapter and starts getGetInvitationList, which drives
 * a loading overlay and fills the header and list from the response. The request stores
 * RecommendByUser, RecommendByTech and ShareUrl in fields. Every share button, whether in the
 * header or in the bottom share dialog, later copies those fields into the arguments of a new
 * InviteRecommendByFragment shown through the host activity.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.InviteMyRewardsActivity;
import com.ixveria.smkf_tech.adapters.InviteMyRewardsAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.InviteListBeans;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteMyRewardsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built once in onInitView over inviteListBeans; later lists reach it through
     * setInviteListBeans, not by rebuilding it.
     */
    InviteMyRewardsAdapter adapter;
    private LinearLayout hearderViewLayout;
    private LinearLayout back_btn;
    private LinearLayout weixin_lay;
    private LinearLayout weixinfriends_lay;
    private LinearLayout weibo_lay;
    private LinearLayout qqzone_lay;
    private LinearLayout invite_lay;
    private LinearLayout invite_lay_none;
    private TextView text_rewa_view;
    private TextView money_text_view;
    private TextView num_manni_text;
    private LinearLayout yaoqing_add;
    QZoneSsoHandler qZoneSsoHandler;
    UMQQSsoHandler qqSsoHandler;
    UMWXHandler wxHandler;
    UMWXHandler wxCircleHandler;
    /**
     * Reward total from the last successful response, displayed in money_text_view with the suffix
     * 元.
     */
    private double Money;
    /**
     * Filled only by a successful response; a share tap before that puts null into the bundle for
     * this key and for RecommendByTech.
     */
    private String RecommendByUser;
    private String RecommendByTech;

    /**
     * Starts empty so the adapter has a list before any data arrives; a successful response
     * replaces the reference with the parsed list.
     */
    List<InviteListBeans> inviteListBeans = new ArrayList<>();

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.in_list_view)
    private ListView in_list_view;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Cached host activity; click handlers cast it to InviteMyRewardsActivity, so the fragment
     * must be hosted by that activity.
     */
    Activity activity;
    App app;
    Dialog loadingDialog;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.invite_my_rewards_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // activity and app are assigned here before anything else because the header inflation and
        // the request header both read them.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The header is added before setAdapter, which ListView requires on older platform
        // versions; reversing these two steps can fail there.
        addHeaderView();
        adapter = new InviteMyRewardsAdapter(inviteListBeans);
        in_list_view.setAdapter(adapter);
        initLoadingUi();
        // The first load runs here; tvAgain and onActivityResult repeat it later.
        getGetInvitationList();
    }

    private void initLoadingUi() {
        /**LoadingUi*/
        Glide.with(InviteMyRewardsFragment.this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry button: issues the same request again, and onStart then switches the overlay back
        // to its loading state.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGetInvitationList();
            }
        });
    }

    /**
     * Inflated without a parent so ListView can manage it as a header; every header widget is then
     * looked up inside this view, not in the fragment layout.
     */
    private void addHeaderView() {
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.invite_my_header_layout, null);
        in_list_view.addHeaderView(hearderViewLayout);
        back_btn = (LinearLayout) hearderViewLayout.findViewById(R.id.back_btn);
        weixin_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.weixin_lay);
        weixinfriends_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.weixinfriends_lay);
        weibo_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.weibo_lay);
        qqzone_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.qqzone_lay);
        invite_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.invite_lay);
        invite_lay_none = (LinearLayout) hearderViewLayout.findViewById(R.id.invite_lay_none);
        text_rewa_view = (TextView) hearderViewLayout.findViewById(R.id.text_rewa_view);
        money_text_view = (TextView) hearderViewLayout.findViewById(R.id.money_text_view);
        num_manni_text = (TextView) hearderViewLayout.findViewById(R.id.num_manni_text);
        yaoqing_add = (LinearLayout) hearderViewLayout.findViewById(R.id.yaoqing_add);
        back_btn.setOnClickListener(this);
        weixin_lay.setOnClickListener(this);
        weixinfriends_lay.setOnClickListener(this);
        weibo_lay.setOnClickListener(this);
        qqzone_lay.setOnClickListener(this);
        yaoqing_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fragment and bundle are built on every click, even for back and the share-dialog
        // button, where they are not used.
        InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
        InviteRecommendByFragment fm = new InviteRecommendByFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RecommendByUser", RecommendByUser);
        bundle.putString("RecommendByTech", RecommendByTech);
        // Header share buttons map to fentype 1 (weixin_lay), 2 (weixinfriends_lay), 3 (weibo_lay)
        // and 4 (qqzone_lay); unlike the dialog buttons they pass no ShareUrl.
        switch (v.getId()) {
            case R.id.back_btn:
                back(activity);
                break;
            case R.id.yaoqing_add:
                showShareDialog(getActivity(), (App) getActivity().getApplication());
                break;
            case R.id.weixin_lay:
                bundle.putInt("fentype", 1);
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
            case R.id.weixinfriends_lay:
                bundle.putInt("fentype", 2);
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
            case R.id.weibo_lay:
                bundle.putInt("fentype", 3);
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
            case R.id.qqzone_lay:
                bundle.putInt("fentype", 4);
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
            default:
                break;
        }
    }

    /**
     * Set only in onData; read by the share-dialog buttons, so it is null if they are used before
     * a successful load.
     */
    private String ShareUrl;

    /**
     * 显示分享窗口
     * @param context
     * @param app
     */
    public void showShareDialog(Context context, App app) {
        // Dialog anchored to the bottom edge at full width and content height; touching outside
        // closes it.
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_share2, null);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        ImageView qq = (ImageView) dialogView.findViewById(R.id.qq);
        ImageView qqZone = (ImageView) dialogView.findViewById(R.id.qq_zone);
        ImageView weiXinFriends = (ImageView) dialogView.findViewById(R.id.weixin_friends);
        ImageView weixin = (ImageView) dialogView.findViewById(R.id.weixin);
        ImageView weibo = (ImageView) dialogView.findViewById(R.id.weibo);
        // Each dialog icon opens InviteRecommendByFragment with the two recommend fields, ShareUrl
        // and an fentype: qq 5, qqZone 4, weiXinFriends 2, weixin 1, weibo 3, matching the header
        // numbering for the shared types; the dialog is then closed.
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
                InviteRecommendByFragment fm = new InviteRecommendByFragment();
                Bundle bundle = new Bundle();
                bundle.putString("RecommendByUser", RecommendByUser);
                bundle.putString("RecommendByTech", RecommendByTech);
                bundle.putString("ShareUrl", ShareUrl);
                bundle.putInt("fentype", 5);
                fm.setArguments(bundle);
                c.showFragment(fm);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
                InviteRecommendByFragment fm = new InviteRecommendByFragment();
                Bundle bundle = new Bundle();
                bundle.putString("RecommendByUser", RecommendByUser);
                bundle.putString("RecommendByTech", RecommendByTech);
                bundle.putString("ShareUrl", ShareUrl);
                bundle.putInt("fentype", 4);
                fm.setArguments(bundle);
                c.showFragment(fm);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        weiXinFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
                InviteRecommendByFragment fm = new InviteRecommendByFragment();
                Bundle bundle = new Bundle();
                bundle.putString("RecommendByUser", RecommendByUser);
                bundle.putString("RecommendByTech", RecommendByTech);
                bundle.putString("ShareUrl", ShareUrl);
                bundle.putInt("fentype",2);
                fm.setArguments(bundle);
                c.showFragment(fm);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
                InviteRecommendByFragment fm = new InviteRecommendByFragment();
                Bundle bundle = new Bundle();
                bundle.putString("RecommendByUser", RecommendByUser);
                bundle.putString("RecommendByTech", RecommendByTech);
                bundle.putString("ShareUrl", ShareUrl);
                bundle.putInt("fentype", 1);
                fm.setArguments(bundle);
                c.showFragment(fm);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMyRewardsActivity c = (InviteMyRewardsActivity) activity;
                InviteRecommendByFragment fm = new InviteRecommendByFragment();
                Bundle bundle = new Bundle();
                bundle.putString("RecommendByUser", RecommendByUser);
                bundle.putString("RecommendByTech", RecommendByTech);
                bundle.putString("ShareUrl", ShareUrl);
                bundle.putInt("fentype", 3);
                fm.setArguments(bundle);
                c.showFragment(fm);
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    public static UMSocialService mController;
    /**
     * Removes only the literal tags "<p>" and "</p>", not whitespace: "<p>Invite 3</p>" becomes
     * "Invite 3". str must be non-null, since replace is called on it.
     */
    public String removeAllSpace(String str) {
        String tmp = "";
        tmp = str.replace("<p>", "").replace("</p>", "");
        return tmp;
    }


    /**
     * 我的推荐奖励
     */
    public void getGetInvitationList() {
        // Called only for its effect, with the return value discarded, before the static
        // ApiService.service is read.
        ApiService.getInstance();
        // The request header is built from activity and the logged-in user, so this may run only
        // after onInitView has set activity and app.
        ApiService.service.getGetInvitationList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Loading state: the overlay covers the content with the rlLoading0 panel and
                // hides the rlLoading60 panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Failure keeps the overlay up but swaps to the rlLoading60 panel, leaving the
                // user on the overlay until a retry.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta.Message and Meta.Status are read first; a missing key throws JSONException
                // out of onData before the overlay is hidden.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The overlay is hidden for any status once Meta parses, including error statuses.
                rlLoading.setVisibility(View.GONE);
                // Status 0 is the only success path; every other status shows Meta.Message in a
                // toast.
                if (status == 0) {
                    try {
                        JSONObject object = response.getJSONObject("Response");
                        // Fields are assigned in this order, so if a later key such as Money is
                        // missing, the getString calls above have already updated the earlier
                        // fields and the catch leaves the rest unchanged.
                        text_rewa_view.setText(removeAllSpace(object.getString("InviteCollocate")));

                        RecommendByUser = object.getString("RecommendByUser");
                        RecommendByTech = object.getString("RecommendByTech");
                        ShareUrl = object.getString("ShareUrl");
                        Money = object.getDouble("Money");
                        money_text_view.setText(PriceUtil.price(Money) + "元");
                        // InviteList is read as raw JSON text and parsed by Gson into
                        // InviteListBeans objects.
                        String InviteList = object.getString("InviteList");
                        // An empty string shows invite_lay_none; a non-empty value other than the
                        // text "null" shows the list; the text "null" leaves both layouts as they
                        // were.
                        if (!StringUtil.isEmpty(InviteList)) {
                            if (!InviteList.equals("null")) {
                                invite_lay.setVisibility(View.VISIBLE);
                                invite_lay_none.setVisibility(View.GONE);
                                Type type = new TypeToken<List<InviteListBeans>>() {}.getType();
                                List<InviteListBeans> list = new Gson().fromJson(InviteList, type);
                                List<InviteListBeans> otherList = new Gson().fromJson(InviteList, type);
                                // The field now points to the new list, and the adapter receives
                                // the same reference, so both stay in step until the next load.
                                inviteListBeans = list;
                                adapter.setInviteListBeans(inviteListBeans);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            invite_lay.setVisibility(View.GONE);
                            invite_lay_none.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    // Status 100 additionally sends the user to the login screen with argument 2,
                    // after the toast.
                    if (status == 100) {
                        goLoginActivity(activity, 2);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode rather than requestCode: any child that finishes with 104
        // triggers a full reload of the rewards data.
        switch (resultCode) {
            case 104:
                getGetInvitationList();
                break;
        }
    }

    SocializeListeners.SnsPostListener snsPostListener;// 回调
}

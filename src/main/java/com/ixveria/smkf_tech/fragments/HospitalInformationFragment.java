/*
 * Loads a two-level tree of departments and their doctors from the server and shows it inside a
 * pull-to-refresh scroll view. type, read in onArguments, picks the endpoint pair: 1 uses the
 * WithManager calls and opens a chat when a doctor is tapped, while any other value uses the
 * WithKefu calls and offers to return the chosen doctor to the calling activity. The initial load,
 * a pull-down and the retry text all rerun the same department request, which rebuilds the whole
 * tree. Doctors are fetched per department on demand, added as children of the tapped node, and
 * that node is then expanded.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.TransferChildBean;
import com.ixveria.smkf_tech.beans.TransferGroupBean;
import com.ixveria.smkf_tech.fragments.group.BlocDeparttemHolder;
import com.ixveria.smkf_tech.fragments.group.BlocDocttemHolder;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshScrollView;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.ixveria.smkf_tech.views.TreeView.model.TreeNode;
import com.ixveria.smkf_tech.views.TreeView.view.AndroidTreeView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信录  医院信息
 */
public class HospitalInformationFragment extends BaseFragment {
    public static final String TAG = HospitalInformationFragment.class.getSimpleName();

    @InjectView(R.id.container)
    private RelativeLayout container;
    @InjectView(R.id.main_hosp_sorrl)
    private PullToRefreshScrollView main_hosp_sorrl;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    Dialog loadingDialog;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Last department list received. It is replaced on each successful department load and turned
     * into the tree's first level.
     */
    private List<TransferGroupBean> BData;
    /**
     * Tree built by disPoseHead. disPoseDoct expands nodes through it, so a doctor load needs a
     * department load to have succeeded first.
     */
    private AndroidTreeView tView;
    private String UserName;

    private Activity activity;
    private App app;
    private int type; //0 咨询专家列表； 1通信渠道

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_hospital_information;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // UserName only feeds the dialog title. The intent's type is a fallback that arguments
        // override: MailFragment's bundle with type 1 wins over any intent value, and arguments
        // without the key reset type to 0.
        UserName = getActivity().getIntent().getStringExtra("UserName");
        type = getActivity().getIntent().getIntExtra("type", 0);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        InitView();
        InitData();
    }

    private void InitView() {
        // Only pull-from-start is enabled, so the pull-up handler below simply ends any refresh.
        main_hosp_sorrl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        main_hosp_sorrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh repeats the same type-dependent request as InitData, and that
                // request's onFinish ends the refresh indicator.
                if (type == 1) {
                    GetHospDepartWithManager();
                } else {
                    GetHospDepartWithKefu();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                main_hosp_sorrl.onRefreshComplete();
            }
        });
    }

    private void InitData() {
        if (type == 1) {
            GetHospDepartWithManager();
        } else {
            GetHospDepartWithKefu();
        }
    }

    private void initLoadingUi() {
        // 加载Gif
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // tvAgain retries whichever department request type selects, which is the same call
        // InitData makes.
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    GetHospDepartWithManager();
                } else {
                    GetHospDepartWithKefu();
                }
            }
        });

    }

    // 点击事件监听
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // Requests run only for leaf nodes. A department that already holds doctors triggers
            // no request, while one whose last load returned an empty list stays a leaf and is
            // fetched again on the next tap.
            if (node.size() == 0)
                switch (node.getLevel()) {
                    // Levels follow the tree built here: root children (level 1) are departments
                    // from disPoseHead and their children (level 2) are doctors from disPoseDoct,
                    // so each cast matches the holder item used at that level.
                    case 1: // 科室
                        BlocDeparttemHolder.IconTreeItem item = (BlocDeparttemHolder.IconTreeItem) value;
                        if (type == 0) {
                            // The department's bLocBean.Id is sent as departId, and the returned
                            // doctors are attached under this same node.
                            GetDoctListByDepartIdWithKefu(node, item.bLocBean.Id);
                        } else {
                            GetDoctListByDepartIdWithManager(node, item.bLocBean.Id);
                        }

                        break;
                    case 2: //专家
                        BlocDocttemHolder.IconTreeItem item2 = (BlocDocttemHolder.IconTreeItem) value;
                        if (type == 0) {
                            // The parent department's Type is passed on as OTechCd in the returned
                            // result.
                            BlocDeparttemHolder.IconTreeItem item3 = (BlocDeparttemHolder.IconTreeItem) node.getParent().getValue();
                            showDialog(item3.bLocBean.Type, item2.bLocBean);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingActivity.class);
                            intent.putExtra("userId", item2.bLocBean.Id + "");
                            intent.putExtra("ishospital", true);//是否院内消息
                            BlocDeparttemHolder.IconTreeItem item3 = (BlocDeparttemHolder.IconTreeItem) node.getParent().getValue();
                            // receivetype is 1 when the parent department's Id is 0 and 2 for any
                            // other Id; for example, Id 7 gives 2.
                            if (item3.bLocBean.Id == 0)
                                intent.putExtra("receivetype", 1);
                            else
                                intent.putExtra("receivetype", 2);
                            startActivity(intent);
                        }

                        break;
                    default:
                        break;
                }
        }
    };

    //弹出交流弹框
    private void showDialog(int Type, final TransferChildBean bean) {
        // Shows the chosen doctor's name, department, post and photo under a title naming
        // UserName. OK sends these back to the host activity and closes it, while cancel only
        // closes the dialog.
        final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_transfer, dialog);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("发送给" + UserName);
        RectangleImageView user_list_img = (RectangleImageView) view.findViewById(R.id.user_list_img);

        ImageLoader.getInstance().displayImage(bean.PhotoPath, user_list_img, App.imageOptionsHead);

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
                Intent intent = new Intent();
                intent.putExtra("OldDocName", app.getLoginUser().getDoctName()); //当前专家名称
                intent.putExtra("DepName", bean.DepartName); //交流科室名
                intent.putExtra("PostName", bean.PostName); //交流职位
                intent.putExtra("OTechCd", Type);//正副主任、治疗师
                intent.putExtra("TechId", bean.Id);  //被交流专家Id
                intent.putExtra("TechName", bean.Name); //被交流专家名称
                intent.putExtra("DocPhoto", bean.PhotoPath); //被交流专家头像
                // The result carries the current user's doctor name plus the chosen doctor's
                // fields. It only reaches a caller that started this activity for a result, and
                // finishing the activity also ends this fragment.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * 主管专家：咨询转诊——上级医院科室树的一级节点（科室数据）
     */
    private void GetHospDepartWithKefu() {

        // Department list for the WithKefu case, scoped by the login user's header and institution
        // id.
        ApiService.getInstance().service.GetHospDepartWithKefu(HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLoginUser().getInstId(), new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On a failed request the loading overlay stays visible, switched from its
                // rlLoading0 state to its rlLoading60 state.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                final String msg = meta.getString("Message");
                final int status = meta.getInt("Status");
                // Any parsed reply hides the overlay, but only status 0 rebuilds the tree; any
                // other status here keeps the previous tree and shows no message.
                rlLoading.setVisibility(View.GONE);
                if (status == 0) {
                    String str = response.getString("Response");
                    Type type = new TypeToken<List<TransferGroupBean>>() {
                    }.getType();
                    // Response holds the list as a JSON string, so it is parsed a second time with
                    // Gson into TransferGroupBean items.
                    BData = new Gson().fromJson(str, type);

                    //加载树状结构
                    disPoseHead(BData);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request finishes.
                main_hosp_sorrl.onRefreshComplete();
            }
        });
    }

    /**
     * 点击科室节点查询本科室下的专家
     */
    private void GetDoctListByDepartIdWithKefu(final TreeNode Node, int departId) {
        // A loading dialog opens first and is closed again at once when there is no network, so
        // the warning toast is the only feedback.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
        } else {
            ApiService.getInstance().service.GetDoctListByDepartIdWithKefu(HeaderUtil.getHeader(activity, app.getLoginUser()), departId, app.getLoginUser().getInstId(), new ApiResponHandler() {

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    final String msg = meta.getString("Message");
                    final int status = meta.getInt("Status");

                    // The dialog is dismissed here on success and again in onFinish. On a non-zero
                    // status the node stays empty, so tapping it again retries the request.
                    if (status == 0) {
                        loadingDialog.dismiss();
                        String str = response.getString("Response");
                        Type type = new TypeToken<List<TransferChildBean>>() {
                        }.getType();
                        List<TransferChildBean> data = new Gson().fromJson(str, type);
                        disPoseDoct(Node, data);
                    }

                }
            });
        }
    }

    /**
     * 咨询转诊：获取基层医院科室树的一级节点（科室数据）
     */
    private void GetHospDepartWithManager() {

        // Same flow as GetHospDepartWithKefu with an extra fixed 0 argument, except that a
        // non-zero status is reported to the user.
        ApiService.getInstance().service.GetHospDepartWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLoginUser().getInstId(), 0,new ApiResponHandler() {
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
                final String msg = meta.getString("Message");
                final int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == 0) {
                    String str = response.getString("Response");
                    Type type = new TypeToken<List<TransferGroupBean>>() {
                    }.getType();
                    BData = new Gson().fromJson(str, type);

                    //加载树状结构
                    disPoseHead(BData);
                } else {
                    // Status 100 calls goLoginActivity with 2, and the server Message is still
                    // shown as a toast whenever it is present.
                    if (100 == status) {
                        goLoginActivity(getActivity(), 2);
                    }
                    if (msg != null) {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                main_hosp_sorrl.onRefreshComplete();
            }
        });
    }

    /**
     * 基层医院：点击科室节点查询本科室下的专家——直接交流(院内交流)
     */
    private void GetDoctListByDepartIdWithManager(final TreeNode Node, int departId) {
        // Mirrors GetDoctListByDepartIdWithKefu using the WithManager endpoint and an extra fixed
        // 0; non-zero statuses are not shown to the user.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
        } else {
            ApiService.getInstance().service.GetDoctListByDepartIdWithManager(HeaderUtil.getHeader(activity, app.getLoginUser()), departId, app.getLoginUser().getInstId(), 0, new ApiResponHandler() {

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    final String msg = meta.getString("Message");
                    final int status = meta.getInt("Status");

                    if (status == 0) {
                        loadingDialog.dismiss();
                        String str = response.getString("Response");
                        Type type = new TypeToken<List<TransferChildBean>>() {
                        }.getType();
                        List<TransferChildBean> data = new Gson().fromJson(str, type);
                        disPoseDoct(Node, data);
                    }

                }
            });
        }
    }

    /**
     * Rebuilds the tree from scratch. The old views and the old AndroidTreeView are dropped, then
     * each group bean becomes one level-1 node, so a list of three departments yields three leaf
     * nodes that each load their doctors on the first tap.
     */
    private void disPoseHead(List<TransferGroupBean> BData) {
        if (null != container) {
            container.removeAllViews();
            tView = null;
        }
        // 一级节点数据
        TreeNode root = TreeNode.root();
        int lenght = BData.size();
        for (int i = 0; i < lenght; i++) {
            TreeNode icon = new TreeNode(new BlocDeparttemHolder.IconTreeItem(BData.get(i))).setViewHolder(new BlocDeparttemHolder(getActivity()));
            root.addChildren(icon);
        }

        // tView的属性设置
        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(false);
        tView.setDefaultNodeClickListener(nodeClickListener);
        // Animation is off, and every node shares nodeClickListener, which is how department and
        // doctor taps reach the fetch and dialog logic.
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);

        container.addView(tView.getView());
    }

    /**
     * Appends one BlocDocttemHolder node per doctor under the tapped department and expands it
     * through tView. An empty list adds nothing, so the department stays a leaf.
     */
    private void disPoseDoct(TreeNode Node, List<TransferChildBean> data) {
        int lenght = data.size();
        for (int i = 0; i < lenght; i++) {
            TreeNode icon = new TreeNode(new BlocDocttemHolder.IconTreeItem(data.get(i))).setViewHolder(new BlocDocttemHolder(getActivity()));
            Node.addChild(icon);
        }

        tView.expandNode(Node);
    }

}

/*
 * Loads one hospital order by the ID in the host activity's intent, parses the response with Gson
 * into an OrderInfoAll, and lets reflashView fill the fields and show or hide rows and buttons by
 * order status and by whether the order was applied for on someone's behalf. Button clicks open
 * the sign, pay, map, call, video and gallery screens. onActivityResult then either reloads the
 * order or finishes the host. The photo list photoBeen is shared by reflashView, the gallery
 * click, the gallery result and the attachment editor, and the static Bimp.tempSelectBitmap
 * carries the selection to and from the gallery. onArguments must run before onInitView, because
 * onInitView uses orderId; mOrderInfo stays null until the first successful load, and several
 * click paths read it.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.GalleryActivity;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.activities.OrderMapActivity;
import com.ixveria.smkf_tech.activities.OrderPayActivity;
import com.ixveria.smkf_tech.activities.OrderSignRuleActivity;
import com.ixveria.smkf_tech.activities.VideoPlayActivity;
import com.ixveria.smkf_tech.adapters.ApplyBFHelpPhotoAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.ImageBucket;
import com.ixveria.smkf_tech.beans.ImageInfo;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.utils.Bimp;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the action buttons and the item listener for the
 * attachment grid, so every click is routed through the switch in onClick and through onItemClick.
 */
public class OrderHospitalDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * debug
     */
    private static final String Tag = OrderHospitalDetailFragment.class.getSimpleName();

    /**
     * When a result comes back with this request code, the detail is reloaded without the zero-ID
     * check used on the other reload paths.
     */
    public static final int APPLYPHONEADD = 13606;  //添加附件
    public static final int ORDER_DET_RESULT_CODE_OK = 3;
    public static final int REQUEST_VIDEO_Detail = 1109;

    /**
     * Cached in onInitView and used by the network callbacks, the broadcasts and the toasts, so it
     * is null before onInitView runs.
     */
    private Activity activity;
    /**
     * Holds at most one loading dialog; hidenLoadingDialog sets it back to null, so hiding twice
     * does nothing.
     */
    private Dialog mDialog = null;


    /**
     * Zero means no ID was passed; the load paths in onInitView and onActivityResult test for it
     * before calling the server.
     */
    private int orderId = 0;
    private int accCd;
    /**
     * A value of 1 turns on the on-behalf layout: the fund, self-pay and insurance rows, the
     * attachment and video sections, the pay button while unpaid, and the upload redirect after
     * signing.
     */
    private int isHelp;
    private int type;
    @InjectView(R.id.numTv)
    private TextView numTv;// 数量
    @InjectView(R.id.appointTimeStampTv)
    private TextView appointTimeStampTv;// 服务时间
    @InjectView(R.id.contactNameTv)
    private TextView contactNameTv;// 联系人
    @InjectView(R.id.contactPhoneTv)
    private TextView contactPhoneTv;// 联系电话

    @InjectView(R.id.orderStatusTv)
    private TextView orderStatusTv;// 订单状态

    @InjectView(R.id.orderNoTv)
    private TextView orderNoTv;// 订单号

    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;// 服务价格

    @InjectView(R.id.service_dura)
    private TextView service_dura;// 服务时长
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;// 真实价格
    @InjectView(R.id.serviceNameTv)
    private TextView serviceNameTv;// 服务名称
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv; //详细地址
    @InjectView(R.id.llVideo)
    private RelativeLayout llVideo;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.ivVideo)
    private ImageView ivVideo;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.travel_fund_Tv)
    private TextView travel_fund_Tv;//劳务费
    @InjectView(R.id.travel_fund_Tv_ll)
    private LinearLayout travel_fund_Tv_ll;

    /**
     * Bound to the startButton id, so the R.id.startButton case in onClick is the payment path.
     */
    @InjectView(R.id.startButton)
    private Button payButton;// 支付
    @InjectView(R.id.endButton)
    private Button endButton;// 提交结束服务
    @InjectView(R.id.techNameTv)
    private TextView techNameTv;// 技师姓名

    @InjectView(R.id.b_ll)
    private RelativeLayout b_ll;
    @InjectView(R.id.call_phone)
    private ImageView call_phone;
    @InjectView(R.id.map_btn)
    private ImageView map_btn;

    @InjectView(R.id.order_evaluate_layout)
    private LinearLayout eval_ll;
    @InjectView(R.id.rootFlowlayout)
    private LinearLayout rootFlowlayout;

    @InjectView(R.id.tvTec)
    private TextView tvTec;

    @InjectView(R.id.ivPlay)
    private ImageView ivPlay;
    @InjectView(R.id.tvDelete)
    private TextView tvDelete;
    @InjectView(R.id.llSigned)
    private LinearLayout llSigned;
    @InjectView(R.id.llAddress)
    private LinearLayout llAddress;
    @InjectView(R.id.btSign)
    private Button btSign;

    //  附件
    ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
    /**
     * Shows photoBeen through photoAdapter; only made visible for finished on-behalf orders.
     */
    @InjectView(R.id.mvGridView)
    private MyGridView mvGridView;
    /**
     * Starts as an empty bucket in onInitView; after a gallery result it keeps only the items
     * whose IDs were already in its own list.
     */
    ImageBucket tempSelectBitmap;
    private ApplyBFHelpPhotoAdapter photoAdapter;
    @InjectView(R.id.viewPic)
    private View viewPic;

    @InjectView(R.id.llYibao)
    private LinearLayout llYibao;
    @InjectView(R.id.llJijin)
    private LinearLayout llJijin;
    @InjectView(R.id.llZifu)
    private LinearLayout llZifu;
    @InjectView(R.id.llUpdatePid)
    private LinearLayout llUpdatePid;
    @InjectView(R.id.orderJijinTv)
    private TextView orderJijinTv;

    @InjectView(R.id.orderZifuTv)
    private TextView orderZifuTv;
    @InjectView(R.id.orderYibaoTv)
    private TextView orderYibaoTv;
    @InjectView(R.id.tvUpdate)
    private TextView tvUpdate;
    // viewSign
    @InjectView(R.id.viewSign)
    private View viewSign;
    @InjectView(R.id.viewVideo)
    private View viewVideo;


    /**
     * Replaced on each successful load; onClick, updatePic and reflashView read it, so taps made
     * before the first load has finished find it null.
     */
    private OrderInfoAll mOrderInfo;

    private ArrayList<ImageInfo> imgImageInfos = new ArrayList<ImageInfo>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_detail_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

        // Values come from the host activity's intent, not from fragment arguments; a missing
        // extra becomes 0.
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
        isHelp = getActivity().getIntent().getIntExtra("isHelp", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        initCommonTitle("订单详情", "", true);

        // Both rows start hidden, and reflashView hides the travel-fee row again on every refresh.
        travel_fund_Tv_ll.setVisibility(View.GONE);
        llAddress.setVisibility(View.GONE);

        btSign.setOnClickListener(this);

        llSigned.setOnClickListener(this);
        payButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        map_btn.setOnClickListener(this);
        initLoadingUi();
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePic();
            }
        });

        // The login user is read here for accCd; each request later builds its header from the
        // same login user.
        App app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        if (orderId != 0) {
            GetHospOrderDetailById(activity, orderId);
        } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
        }

        // The adapter is given the same list object as photoBeen; reflashView later swaps in a new
        // list and passes it to setPhotoBeen so the adapter follows.
        tempSelectBitmap = new ImageBucket();
        photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
        photoAdapter.setDeleteView(false);

        mvGridView.setAdapter(photoAdapter);
        mvGridView.setOnItemClickListener(this);
        // setFlags replaces all paint flags, so the last call decides the result: strike-through
        // together with anti-aliasing for the original-price text.
        projectPriceTv.getPaint().setAntiAlias(true);
        projectPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
        projectPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间划线,去除锯齿
    }

    private void initLoadingUi() {
        // Plays the ball animation in the loading overlay, with the source cached on disk.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        // The retry text sits in the failure overlay and reruns the same detail request with the
        // current orderId.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHospOrderDetailById(activity, orderId);
            }
        });
    }


    /**
     * 下单、订单列表刷新广播
     */
    public void sendReflashOrderListBrocast() {
        // Sends three separate broadcasts so each order-list receiver registered for one of these
        // actions can refresh itself.
        Intent intentAll = new Intent();
        intentAll.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
        activity.sendBroadcast(intentAll);

        Intent intentTab = new Intent();
        intentTab.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intentTab);

        Intent intentService = new Intent();
        intentService.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(intentService);
    }

    /**
     * Result handling: the pay result is checked first, then result code 111 no matter which
     * request it came from; every other result goes through the reload, gallery and
     * adapter-refresh steps below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //支付后的回调
        if (requestCode == 1 && resultCode == 1) {
            getActivity().finish();
        }
//签字成功后的回调
        if (resultCode == 111) {

            // For an on-behalf order, signing leads straight to the attachment upload screen (type
            // 0, typeXiangmu 3) and the host activity finishes; otherwise the detail is reloaded
            // so the new status shows.
            if (isHelp == 1) {
                Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 0);
                intent.putExtra("typeXiangmu", 3);
                startActivityForResult(intent, 222);

                getActivity().finish();

            } else {
                if (orderId != 0) {
                    GetHospOrderDetailById(activity, orderId);
                } else {
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
            }
        } else {

            // Result code 0x68 from any request reloads the order detail.
            switch (resultCode) {
                case 0x68:
                    if (orderId != 0) {
                        GetHospOrderDetailById(activity, orderId);
                    } else {
                        ToastUtils.showToastShort(activity, "订单ID不能为空~");
                    }
                    break;
                default:
                    break;
            }
            // For request code 100, result 104 reloads the detail and any other result finishes
            // the host activity.
            if (requestCode == 100) {
                if (resultCode == 104) {
                    if (orderId != 0) {
                        GetHospOrderDetailById(activity, orderId);
                    } else {
                        ToastUtils.showToastShort(activity, "订单ID不能为空~");
                    }
                } else {
                    activity.finish();
                }
            }
            if (requestCode == APPLYPHONEADD) {
                GetHospOrderDetailById(activity, orderId);
            }

            // Gallery return: photoBeen is rebuilt from the static selection, and the bucket keeps
            // only matching IDs. Example: if the selection holds A and B and the bucket holds B,
            // photoBeen becomes A, B and the bucket becomes just B.
            if (requestCode == 0x325) {

                ImageBucket tempSelectBONE = tempSelectBitmap;
                List<ImageItem> imageList = new ArrayList<>();
                photoBeen.clear();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(),
                            Bimp.tempSelectBitmap.get(i).getUpdatype(),
                            Bimp.tempSelectBitmap.get(i).getImageId());

                    boolean tempbool = false;
                    for (int j = 0; j < tempSelectBONE.getImageList().size(); j++) {
                        if (tempSelectBONE.getImageList().get(j).getImageId()
                                .equals(Bimp.tempSelectBitmap.get(i).getImageId())) {
                            tempbool = true;

                        }
                    }
                    if (tempbool) {
                        imageList.add(Bimp.tempSelectBitmap.get(i));
                    }
                }
                tempSelectBitmap.getImageList().clear();
                tempSelectBitmap.setImageList(imageList);
            }
            // Runs for every result except 111, so the static selection is emptied each time and
            // never carries into the next gallery visit; the adapter is then redrawn from
            // photoBeen.
            if (photoBeen != null && photoAdapter != null) {
                Bimp.tempSelectBitmap.clear();
                photoAdapter.setPhotoBeen(photoBeen);
                photoAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Drops placeholder entries (phtype 0) as it finds them, then appends one real photo bean
     * (phtype 1) with the given path, upload type and image ID.
     */
    private void SetphotoBeenOne(String imagePath, int updatype, String imageId) {
        // This is the same list object as photoBeen, not a copy, so removals show up in both
        // names.
        List<ApplyBFHelpPhotoBean> photoBeenone = photoBeen;
        for (int i = 0; i < photoBeenone.size(); i++) {
            if (photoBeenone.get(i).getPhtype() == 0) {
                photoBeen.remove(i);
            }
        }
        ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
        bfHelpPhotoBean.setPhtype(1);
        bfHelpPhotoBean.setUpdatype(updatype);
        bfHelpPhotoBean.setUrl(imagePath);
        bfHelpPhotoBean.setImageId(imageId);
        photoBeen.add(bfHelpPhotoBean);
    }

    /**
     * Opens the attachment editor in edit mode (type 1) with the current photos and the video and
     * thumbnail paths. It reads mOrderInfo, which exists by then, because tvUpdate is only shown
     * by reflashView. The result comes back with request code 222, which is matched by no
     * request-code check, so only the result-code checks and the adapter refresh apply.
     */
    private void updatePic() {
        Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        intent.putExtra("typeXiangmu", 3);
        intent.putExtra("photoBeen", photoBeen);
        intent.putExtra("videoUrl", mOrderInfo.getHelpVideoPath());
        intent.putExtra("videoPic", mOrderInfo.getVideoPhotoPath());
        startActivityForResult(intent, 222);
    }

    /**
     * Paints the screen from mOrderInfo. Views are set in a fixed order: attachments, on-behalf
     * amounts, common fields, status-specific visibility, then prices.
     */
    private void reflashView() {
        if (mOrderInfo != null) {

            // The server list replaces photoBeen; each entry is marked as an existing photo
            // (updatype 0, phtype 1) so that onItemClick passes it to the gallery.
            photoBeen = mOrderInfo.getOrderImageList();
            if (photoBeen != null) {
                for (int i = 0; i < photoBeen.size(); i++) {
                    photoBeen.get(i).setUpdatype(0);
                    photoBeen.get(i).setPhtype(1);
                }
                photoAdapter.setPhotoBeen(photoBeen);
                photoAdapter.notifyDataSetChanged();
            }
            // 代人申请(医保信息)
            if (isHelp == 1) {
                llJijin.setVisibility(View.VISIBLE);
                llZifu.setVisibility(View.VISIBLE);
                orderJijinTv.setText(PriceUtil.price(mOrderInfo.getHelpAmt()) + "元");
                orderZifuTv.setText(PriceUtil.price(mOrderInfo.getServicePrice() - mOrderInfo.getHelpAmt() - mOrderInfo.getMedMoney()) + "元");
                if (mOrderInfo.getMedMoney() > 0) {
                    llYibao.setVisibility(View.VISIBLE);
                    orderYibaoTv.setText(PriceUtil.price(mOrderInfo.getMedMoney()) + "元");
                }
                // The update row is always shown for on-behalf orders, but its edit link appears
                // only at status 10.
                llUpdatePid.setVisibility(View.VISIBLE);
                if (mOrderInfo.getStatus() == 10) {
                    tvUpdate.setVisibility(View.VISIBLE);

                } else {
                    tvUpdate.setVisibility(View.GONE);
                }
            }

            // The technician name comes from the logged-in user, not from the order.
            App app = (App) getActivity().getApplication();
            User user = app.getLoginUser();
            techNameTv.setText(user.getDoctName());
            // appointTime is cast to long and then divided by 1000 before formatting; for example,
            // 90000 becomes 90.
            appointTimeStampTv.setText(DateTimeUtil.format2String((long) mOrderInfo.getAppointTime() / 1000, "yyyy-MM-dd HH:mm"));
            orderNoTv.setText(mOrderInfo.getOrderNo());

            // These views are hidden before the switch so that each status turns on only what it
            // needs. The status text is left as it was for any status not listed in the switch.
            b_ll.setVisibility(View.GONE);
            call_phone.setVisibility(View.GONE);

            eval_ll.setVisibility(View.GONE);
            switch (mOrderInfo.getStatus()) {
                case 4://已取消
                    orderStatusTv.setText(R.string.order_status_cancle);

                    break;
                case 3://已结束
                    orderStatusTv.setText(R.string.order_status_complete);
                    // With a stored signature, the signed row appears and the signature image is
                    // loaded into ivVideo.
                    if (!StringUtil.isEmpty(mOrderInfo.getOrdersSignature())) {
                        viewSign.setVisibility(View.VISIBLE);
                        llSigned.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isEmpty(mOrderInfo.getOrdersSignature())) {
                        ImageUILUtils.displayImage(mOrderInfo.getOrdersSignature(),ivVideo);
                    }

                    // 代人申请(附件，视频)
                    if (isHelp == 1) {
                        if (photoBeen != null) {
                            viewPic.setVisibility(View.VISIBLE);
                            mvGridView.setVisibility(View.VISIBLE);

                        }
                        if (mOrderInfo.getHelpVideoPath() != null && !mOrderInfo.getHelpVideoPath().equals("")) {
                            viewVideo.setVisibility(View.VISIBLE);
                            llVideo.setVisibility(View.VISIBLE);
                            if (!StringUtil.isEmpty(mOrderInfo.getVideoPhotoPath()))
                                ImageUILUtils.displayImage(mOrderInfo.getVideoPhotoPath(),
                                        ivVideo);
                            // All three views lead to the same video-playback case in onClick.
                            tvDelete.setOnClickListener(this);
                            ivPlay.setOnClickListener(this);
                            ivVideo.setOnClickListener(this);
                        }
                    }


                    break;
                // Statuses 8 and 9 share the signing state: the sign button and the call icon are
                // shown, and the end and pay buttons are hidden.
                case 8:
                case 9:// 待签字
                    b_ll.setVisibility(View.VISIBLE);
                    endButton.setVisibility(View.GONE);
                    llSigned.setVisibility(View.GONE);
                    call_phone.setVisibility(View.VISIBLE);
                    orderStatusTv.setText(R.string.order_status_service);
                    btSign.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    break;
                // At status 10 only the end-service button is offered, together with the call
                // icon.
                case 10://正在服务
                    b_ll.setVisibility(View.VISIBLE);
                    endButton.setVisibility(View.VISIBLE);

                    call_phone.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    btSign.setVisibility(View.GONE);
                    orderStatusTv.setText(R.string.order_status_playing);

                    break;
                // Unpaid orders show the call icon; the pay button appears only for on-behalf
                // orders.
                case 1:// 待支付
                    call_phone.setVisibility(View.VISIBLE);
                    orderStatusTv.setText(R.string.order_status_pay);
                    if (isHelp == 1) {
                        b_ll.setVisibility(View.VISIBLE);
                        endButton.setVisibility(View.GONE);
                        btSign.setVisibility(View.GONE);
                        payButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    orderStatusTv.setText(R.string.order_status_payback);
                    break;

                case 6:
                    orderStatusTv.setText(R.string.order_status_hased_payback);
                    break;
            }
            // The struck-through price and the true amount both show service price times quantity.
            // Example: 100 × 2 gives 200 before formatting.
            projectPriceTv.setText("¥" + PriceUtil.price(mOrderInfo.getServicePrice() * mOrderInfo.getNum()));
            serviceNameTv.setText(mOrderInfo.getServiceName());
            service_dura.setText(mOrderInfo.getTimeInt() + "分钟");
            contactNameTv.setText(mOrderInfo.getContactName());
            contactPhoneTv.setText(mOrderInfo.getContactPhone());
            numTv.setText(String.valueOf(mOrderInfo.getNum()));

            // 劳务费
            travel_fund_Tv_ll.setVisibility(View.GONE);
            trueAmtTv.setText(PriceUtil.price(mOrderInfo.getServicePrice() * mOrderInfo.getNum()));
        }
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog(Context context) {
        // Creates a new dialog and stores it in mDialog, so hidenLoadingDialog closes the most
        // recently shown one.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载框
     */
    private void hidenLoadingDialog() {
        // The null and isShowing checks make repeated calls harmless; EndServiceDoc hides the
        // dialog in both onData and onFinish.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fetches one order. The loading overlays follow the request: onStart shows the spinner layer,
     * onFailure switches to the retry layer with tvAgain, and any parsed response hides the
     * overlay. mContext is used only for the server-message toast.
     */
    public void GetHospOrderDetailById(final Context mContext, int id) {
        App app = (App) activity.getApplication();
        // getInstance is called before ApiService.service is used, so the static service exists at
        // that point.
        ApiService.getInstance();
        ApiService.service.GetHospOrderDetailById(
                HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Meta.Status 0 means success, 100 means the login has expired and the
                        // user is sent to login, and any other value shows Meta.Message.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        if (status == 0) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            // The Response object is turned back into a string so Gson can map it
                            // onto OrderInfoAll, and the screen is then repainted from it.
                            mOrderInfo = new Gson().fromJson(responseObj.toString(),
                                    OrderInfoAll.class);

                            reflashView();
                        } else if (status == 100) {
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginActivity(activity, 2);
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // These three views only exist for finished on-behalf orders with a video, and they
            // open playback of the order video and its thumbnail with deletion turned off.
            case R.id.ivVideo:
            case R.id.tvDelete:
            case R.id.ivPlay:
                Intent videoIntent = new Intent(getActivity(),
                        VideoPlayActivity.class);
                Bundle b = new Bundle();
                b.putString("Pothstring", mOrderInfo.getHelpVideoPath());
                b.putString("thumboath", mOrderInfo.getVideoPhotoPath());
                b.putBoolean("deilType", false);
                videoIntent.putExtras(b);
                startActivity(videoIntent);
                break;
            case R.id.llSigned:
                // isFastDoubleClick blocks repeated taps, so a quick double tap does not open the
                // sign screen twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent signIntent = new Intent(activity, OrderSignRuleActivity.class);
                    // signFlag 1 together with the stored signature image opens the sign screen to
                    // show the signature already made, with request code 111.
                    signIntent.putExtra("url", "");
                    signIntent.putExtra("orderId", orderId);
                    signIntent.putExtra("signFlag", 1);
                    signIntent.putExtra("signPic", mOrderInfo.getOrdersSignature());
                    startActivityForResult(signIntent, 111);
                }
                break;
            case R.id.map_btn:
                intent = new Intent(getActivity(), OrderMapActivity.class);
                bundle = new Bundle();
                bundle.putDouble("lat", mOrderInfo.getLatitude());
                bundle.putDouble("lng", mOrderInfo.getLongitude());
                // The map shows the geocoded address when it is not empty, and otherwise the
                // detailed address typed in.
                if (!mOrderInfo.getCoorAddress().equals("")) {
                    bundle.putString("address", mOrderInfo.getCoorAddress());
                } else {
                    bundle.putString("address", mOrderInfo.getDetAddress());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.call_phone:
                // The call dialog opens only when the order has a non-empty phone number.
                if (mOrderInfo.getTelePhone() != null && !mOrderInfo.getTelePhone().equals("")) {
                    DialogUtil.callDialog(activity, "拨打电话", mOrderInfo.getTelePhone());

                }
                break;
            case R.id.startButton: // 支付
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent payIntent = new Intent(getActivity(), OrderPayActivity.class);
                    payIntent.putExtra("type", 3);
                    // The whole order object is passed to the pay screen, and request code 1
                    // matches the pay branch in onActivityResult.
                    payIntent.putExtra("mOrderInfo", mOrderInfo);
                    startActivityForResult(payIntent, 1);
                }
                break;
            case R.id.btSign:
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The sign button does not open the sign screen directly; getTime first asks
                    // the server.
                    getTime();
                }
                break;
            case R.id.endButton: // 提交服务项目
                if (!KeyboardUtil.isFastDoubleClick()) {
                    EndServiceDoc(getActivity());
                }
                break;
        }
    }

    /**
     * Asks the server whether the order's user may sign now. Only a status of 0 opens the sign
     * screen (signFlag 0, type 3, request 111); otherwise the server message is shown. A loading
     * dialog covers the request.
     */
    public void getTime() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetHospOrderUserWhetherItSignature(
                HeaderUtil.getHeader(activity, app.getLoginUser()), orderId,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(getActivity());
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        hidenLoadingDialog();
                        if (status == 0) {
                            Intent signRuleIntent = new Intent(activity, OrderSignRuleActivity.class);
                            signRuleIntent.putExtra("url", "");
                            signRuleIntent.putExtra("orderId", orderId);
                            signRuleIntent.putExtra("signFlag", 0);
                            signRuleIntent.putExtra("type", 3);
                            startActivityForResult(signRuleIntent, 111);
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * 提交项目
     */
    private void EndServiceDoc(final Context mContext) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.HospEndService(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                endButton.setEnabled(false);
                showLoadingDialog(mContext);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                endButton.setEnabled(true);
                hidenLoadingDialog();
                // A failure status code of 0 shows the no-network message; any other code shows
                // the data-error message.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // On success the order is reloaded so the status moves on and the button states
                // follow, and two broadcasts let other screens refresh their order data.
                if (status == 0) {
                    hidenLoadingDialog();
                    endButton.setEnabled(false);
                    GetHospOrderDetailById(activity, orderId);
                    Intent intent = new Intent();
                    intent.setAction("com.ymy.guotaiyayi.broadcast.hos");
                    getActivity().sendBroadcast(intent);

                    Intent intentAll = new Intent();
                    intentAll.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                    getActivity().sendBroadcast(intentAll);
                } else if (status == 100) {
                    endButton.setEnabled(true);
                    hidenLoadingDialog();
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                } else {
                    endButton.setEnabled(true);
                    hidenLoadingDialog();
                    // A rejected request also reloads the detail, so the screen matches the
                    // server's current state while the message is shown.
                    GetHospOrderDetailById(activity, orderId);
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }


    /**
     * 生成评价标签TextView
     */
    private TextView createEvaluateLabelView(String text) {
        int leftpadding = getActivity().getResources().getDimensionPixelSize(
                R.dimen.evaluatelable_leftpadding);
        int rightpadding = getActivity().getResources().getDimensionPixelSize(
                R.dimen.evaluatelable_rightpadding);

        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.evaluatelable_bg);
        textView.setPadding(leftpadding, 0, rightpadding, 0);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }


    /**
     * Gives each label wrap-content width, a fixed height, and right and bottom margins from
     * resources.
     */
    private LinearLayout.LayoutParams createEvaluateLabelViewParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = getActivity().getResources().getDimensionPixelSize(
                R.dimen.evaluatelable_height);
        lp.rightMargin = getActivity().getResources().getDimensionPixelSize(
                R.dimen.evaluatelable_marginright);
        lp.bottomMargin = getActivity().getResources().getDimensionPixelSize(
                R.dimen.evaluatelable_marginbottom);
        return lp;
    }

    /**
     * Copies every real photo (phtype 1) from photoBeen into the static selection, with its url,
     * upload type and id, then opens the gallery with request code 0x325. The gallery result is
     * handled in onActivityResult. The position extra is passed as the string "3".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Cells whose view is disabled do not open the gallery.
        if (view.isEnabled() == true) {
            Bimp.tempSelectBitmap.clear();

            for (int i = 0; i < photoBeen.size(); i++) {
                if (photoBeen.get(i).getPhtype() == 1) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(photoBeen.get(i).getUrl());
                    imageItem.setUpdatype(photoBeen.get(i).getUpdatype());
                    // The gallery item's image ID is taken from the bean's getId value.
                    imageItem.setImageId(photoBeen.get(i).getId());
                    Bimp.tempSelectBitmap.add(imageItem);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("position", "3");
            intent.putExtra("type", 1);
            intent.putExtra("status", 1);

            intent.setClass(getActivity(), GalleryActivity.class);
            startActivityForResult(intent, 0x325);
        }
    }

}

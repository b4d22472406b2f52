/*
 * Collects proof photos and one video for an order and submits them as a voucher through one of
 * two ApiService calls, chosen by the typeXiangmu intent extra. Photos live in photoBeen, which
 * backs the grid adapter: entries with phtype 1 are photos, and one trailing entry with phtype 0
 * acts as the add button while there are fewer than nine entries. Photo lists come back through
 * onActivityResult, either as result code 120 or from GalleryActivity under GALLERYACTIVI by way
 * of the static Bimp.tempSelectBitmap list. Video data arrives there under REQUEST_VIDEO from the
 * OrderAddVideoFragment this fragment opens. Deletions and re-recording are confirmed through
 * showMesDialog, and tvConfirm runs upLoadPicVideo, which checks photo and video counts before
 * sending.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.GalleryActivity;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.activities.OrderUpdatePicActivity;
import com.ixveria.smkf_tech.adapters.ApplyBFHelpPhotoAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.ImageBucket;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.utils.Bimp;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailSendPicVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = OrderDetailSendPicVideoFragment.class.getSimpleName();
    /**
     * Request code for the photo viewer; its result rebuilds photoBeen from Bimp.tempSelectBitmap.
     */
    public static final int GALLERYACTIVI = 805;
    /**
     * Target request code given to OrderAddVideoFragment; onActivityResult reads the recorded
     * video's extras under this code.
     */
    public static final int REQUEST_VIDEO = 816;
    /**
     * Target request code given to OrderVideoDetailsFragment; onActivityResult has no branch of
     * its own for it.
     */
    public static final int REQUEST_VIDEO_Detail= 1109;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.llSendPic)
    private LinearLayout llSendPic;
    @InjectView(R.id.llSendVideo)
    private LinearLayout llSendVideo;
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;
    @InjectView(R.id.llPic)
    private LinearLayout llPic;
    @InjectView(R.id.llVideo)
    private RelativeLayout llVideo;
    @InjectView(R.id.gridview1)
    private MyGridView mvGridView;
    @InjectView(R.id.ivPlay)
    private ImageView ivPlay;
    @InjectView(R.id.ivVideo)
    private ImageView ivVideo;
    @InjectView(R.id.tvDelete)
    private TextView tvDelete;
    @InjectView(R.id.tvSize)
    private TextView tvSize;
    @InjectView(R.id.tvTime)
    private TextView tvTime;
    /**
     * Set true by a prefilled thumbnail or a REQUEST_VIDEO result; while true, the record button
     * asks before replacing the video.
     */
    private boolean haveVideo = false;
    private ApplyBFHelpPhotoAdapter photoAdapter;
    /**
     * Video value sent to the server and handed to the video viewer; an empty value counts as no
     * video in the submit check.
     */
    String pothstring = "";
    /**
     * Filled from REQUEST_VIDEO results and cleared on delete; it is not part of the voucher
     * request.
     */
    String videoPath = "";
    String thumbPath = "";
    /**
     * Duration and size of the recorded video, shown with an s and an M suffix and sent with the
     * voucher.
     */
    int time;
    /**
     * A value of 1 selects AddHelpOrderVoucher on submit; any other value, including the default
     * 0, selects AddHospHelpOrderVoucher.
     */
    int typeXiangmu;
    double size;
    /**
     * Reassigned on each showMesDialog call, so its button handlers dismiss the dialog just built.
     */
    Dialog dialog3;
    /**
     * Loading spinner for the submit request, dismissed when a response is parsed.
     */
    Dialog loadingDialog;
    int orderId;//订单ID
    /**
     * Backing list for the grid; positions in the grid equal indexes here.
     */
    ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<>();
    /**
     * Bucket of gallery items kept between gallery visits; after each gallery result it keeps only
     * items whose ids it already held and that the gallery also returned.
     */
    ImageBucket tempSelectBitmap;


    /**
     * Supplies the layout resource for this fragment's view.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_order_detail_sendpicvideo;
    }

    /**
     * Wires the listeners, reads orderId, type and typeXiangmu from the host activity's intent,
     * prefills photos and video when type is 1, then binds photoBeen to the grid.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Calls the private no-argument overload that registers the listeners, not the View
        // callback.
        onClick();
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
        int type = getActivity().getIntent().getIntExtra("type", 0);
        typeXiangmu=getActivity().getIntent().getIntExtra("typeXiangmu", 0);
        tempSelectBitmap=new ImageBucket();

        // Type 1 reopens an existing voucher: photos, video URL and thumbnail come from the
        // intent, and submit is enabled at once.
        if (type == 1) {
            photoBeen = (ArrayList<ApplyBFHelpPhotoBean>) getActivity().getIntent().getSerializableExtra("photoBeen");
            pothstring = getActivity().getIntent().getStringExtra("videoUrl");
            thumbPath = getActivity().getIntent().getStringExtra("videoPic");

            // The thumbnail, not the video URL, decides whether an earlier video is shown.
            if (thumbPath != null && !thumbPath.equals("")) {
                haveVideo = true;
                if (!StringUtil.isEmpty(thumbPath)) {
                    ImageUILUtils.displayImage(thumbPath, ivVideo);
                }
                llVideo.setVisibility(View.VISIBLE);
            }
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
            // Only a non-empty list gets the add entry: eight photos become nine entries, while
            // nine photos get none. An empty or missing list leaves llPic as the layout sets it.
            if (photoBeen != null && photoBeen.size() > 0) {
                if (photoBeen != null && photoBeen.size() < 9) {
                    ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                    bfHelpPhotoBean.setPhtype(0);
                    photoBeen.add(bfHelpPhotoBean);
                }
                llPic.setVisibility(View.VISIBLE);
            }
        }

        // Covers a missing extra so the adapter is built with a list here.
        if (photoBeen == null) {
            photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
        }

        photoAdapter = new ApplyBFHelpPhotoAdapter(getActivity(), photoBeen);
        photoAdapter.setDeleteView(true);
        // A delete tap on a cell is confirmed through showMesDialog type 2 with that cell's
        // position, which is also its photoBeen index.
        photoAdapter.setActionButtonOnClickListener(new ApplyBFHelpPhotoAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(ApplyBFHelpPhotoBean bean, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    showMesDialog("是否确定删除该条凭证？", 2, position);
                }
            }
        });
        mvGridView.setAdapter(photoAdapter);
        mvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is read from photoBeen by grid position; a phtype of 0 marks
                // the add cell.
                ApplyBFHelpPhotoBean item = photoBeen.get(position);
                if (item.getPhtype() == 0) {//上传凭证
                    // Request code 11 has no check of its own in onActivityResult; the returned
                    // list is recognised by result code 120 instead.
                    startActivityForResult(new Intent()
                            .setClass(getActivity(), OrderUpdatePicActivity.class)
                            .putExtra("photoBeen", photoBeen), 11);
                } else {//查看大图
                    // Bimp.tempSelectBitmap is a static list read by GalleryActivity; it is
                    // refilled with phtype 1 entries only, so the add cell never reaches the
                    // viewer.
                    Bimp.tempSelectBitmap.clear();
                    for (int i = 0; i < photoBeen.size(); i++) {
                        if (photoBeen.get(i).getPhtype() == 1) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(photoBeen.get(i).getUrl());
                            imageItem.setUpdatype(photoBeen.get(i).getUpdatype());
                            imageItem.setImageId(photoBeen.get(i).getId());
                            Bimp.tempSelectBitmap.add(imageItem);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("position", "3");
                    intent.setClass(getActivity(), GalleryActivity.class);
                    // On return, the GALLERYACTIVI branch rebuilds photoBeen from whatever
                    // Bimp.tempSelectBitmap then holds.
                    startActivityForResult(intent, GALLERYACTIVI);

                }
            }
        });

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }


    /**
     * Routes every tappable view on this screen to onClick(View).
     */
    private void onClick() {
        back.setOnClickListener(this);
        llSendPic.setOnClickListener(this);
        llSendVideo.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by KeyboardUtil.isFastDoubleClick are ignored entirely.
        if (!KeyboardUtil.isFastDoubleClick()) {
            // The cast needs the host to be OrderDetailSendPicVideoActivity, which provides
            // showFragment; any other host throws ClassCastException on every click.
            OrderDetailSendPicVideoActivity activity = (OrderDetailSendPicVideoActivity) getActivity();
            switch (v.getId()) {
                case R.id.back://返回
                    getActivity().finish();
                    break;
                case R.id.tvConfirm://提交
                    upLoadPicVideo();
                    break;
                case R.id.llSendPic://上传图片
                    startActivityForResult(new Intent()
                            .setClass(getActivity(), OrderUpdatePicActivity.class)
                            .putExtra("photoBeen", photoBeen), 11);
                    break;
                case R.id.llSendVideo://录制视频
                    // With a video already attached, recording waits for the type 3 dialog, which
                    // repeats the same permission checks before opening the recorder.
                    if (haveVideo) {
                        showMesDialog("再次录制将替换第一个视频，\n是否继续？", 3, 0);
                        return;
                    }
                    // Both the storage/video permission check and the current activity's
                    // permission check must pass; otherwise the tap does nothing further.
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            OrderAddVideoFragment fvoide = new OrderAddVideoFragment();
                            fvoide.setTargetFragment(this, REQUEST_VIDEO);
                            activity.showFragment(fvoide);
                        }
                    }

                    break;
                // No break: a tap on the thumbnail falls through to the play case, so both open
                // the viewer.
                case R.id.ivVideo://查看视频

                case R.id.ivPlay:
                    OrderVideoDetailsFragment detailFragment=new OrderVideoDetailsFragment();
                    Bundle args = new Bundle();
                    args.putString("Pothstring",pothstring);
                    args.putString("thumboath",thumbPath);
                    // The viewer gets the current pothstring and thumbPath, with deilType false.
                    args.putBoolean("deilType",false);
                    detailFragment.setTargetFragment(this, REQUEST_VIDEO_Detail);
                    detailFragment.setArguments(args);
                    activity.showFragment(detailFragment);
                    break;
                case R.id.tvDelete:
                    // Type 1 clears the video fields and hides llVideo once the user confirms.
                    showMesDialog("是否确定删除该条凭证？", 1, 0);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 上传照片或者视频
     */
    private void upLoadPicVideo() {
        // Counts real photos (phtype 1) and skips the add cell. For example, two photos plus the
        // add cell give picCount 2, which is rejected; zero photos with a non-empty pothstring
        // pass as a video-only voucher.
        int picCount = 0;
        for (ApplyBFHelpPhotoBean bean : photoBeen) {
            if (bean.getPhtype() == 1) {
                picCount++;
            }
        }
        // Accepted combinations are three or more photos, or no photos with a video; once there
        // are enough photos, the video is optional.
        if (picCount == 0 && (pothstring == null || pothstring.equals(""))) {
            ToastUtils.showToastShort(getActivity(), "请上传照片或者视频！");
        } else if (picCount > 0 && picCount < 3) {
            ToastUtils.showToastShort(getActivity(), "请上传至少三张照片！");
        } else {
            App app = (App) getActivity().getApplication();
            // Joins the phtype 1 URLs with commas; photos at indexes 0, 1 and 2 with URLs a, b and
            // c give a,b,c, and with no photos the string stays empty.
            String picStr = "";
            for (int i = 0; i < photoBeen.size(); i++) {
                if (photoBeen.get(i).getPhtype() == 1) {
                    if (i == 0) {
                        picStr = photoBeen.get(i).getUrl();
                    } else {
                        picStr = picStr + "," + photoBeen.get(i).getUrl();
                    }
                }
            }

            // A spinner left open by an earlier submit is dismissed before the reference is
            // replaced, so it does not stay on screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            // Both calls send the same arguments (a header for the logged-in user, orderId, the
            // photo string, pothstring, thumbPath, time and size); only the endpoint differs.
            if (typeXiangmu == 1) {
                ApiService.getInstance().service.AddHelpOrderVoucher(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, picStr, pothstring, thumbPath, time, size, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject resp) throws JSONException {
                        // Dismissed first, so the spinner closes on every parsed response; a
                        // non-zero Status only closes it and keeps the screen open.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject meta = resp.getJSONObject("Meta");
                        meta.getString("Message");
                        int Status = meta.getInt("Status");
                        // Status 0 is success: two broadcasts go to receivers registered for those
                        // actions, result 104 is set for the launching screen, and the activity
                        // finishes.
                        if (Status == 0) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                            Intent intent11 = new Intent();
                            intent11.setAction("com.ymy.guotaiyayi.broadcast.hos");
                            getActivity().sendBroadcast(intent11);
                            Intent intent12 = new Intent();
                            intent12.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            getActivity().sendBroadcast(intent12);
                            Intent intent2 = new Intent();
                            getActivity().setResult(104, intent2);
                            getActivity().finish();
                        }
                    }
                });
            } else {
                // Same flow as the branch above, sent to AddHospHelpOrderVoucher.
                ApiService.getInstance().service.AddHospHelpOrderVoucher(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, picStr, pothstring, thumbPath, time, size, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject resp) throws JSONException {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject meta = resp.getJSONObject("Meta");
                        meta.getString("Message");
                        int Status = meta.getInt("Status");
                        if (Status == 0) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                            Intent intent11 = new Intent();
                            intent11.setAction("com.ymy.guotaiyayi.broadcast.hos");
                            getActivity().sendBroadcast(intent11);
                            Intent intent12 = new Intent();
                            intent12.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            getActivity().sendBroadcast(intent12);
                            Intent intent2 = new Intent();
                            getActivity().setResult(104, intent2);
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示确认对话框：type 1 删除视频，2 删除图片，3 重新录制视频
     */
    private void showMesDialog(String mess, final int type, final int position) {
        // Builds a confirmation dialog from dialog_info_layout; type chooses what OK does (1
        // delete video, 2 delete photo, 3 re-record), and position is used only by type 2.
        dialog3 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_info_layout, dialog3);
        TextView title = (TextView)view.findViewById(R.id.second_desc);
        TextView ok = (TextView)view.findViewById(R.id.ok);
        title.setText(mess);
        // Only the re-record prompt relabels the OK button.
        if(type == 3){
            ok.setText("继续");
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                // Clearing all three video strings makes a later submit treat the voucher as
                // photo-only.
                if (type == 1) {
                    llVideo.setVisibility(View.GONE);
                    pothstring = "";
                    videoPath = "";
                    thumbPath = "";
                } else if (type == 2) {
                    // Removing by position works because the grid positions and the list indexes
                    // are the same. When the removal leaves 8 photos and no add button, one is appended.
                    photoBeen.remove(position);
                    // Example: a full grid of nine photos loses one, leaving eight photos with a
                    // photo at index 7, so an add cell is appended. Seven photos plus the add cell
                    // lose one, leaving seven entries, so nothing is appended.
                    if (photoBeen.size() == 8 && photoBeen.get(7).getPhtype() != 0) {
                        ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                        bfHelpPhotoBean.setPhtype(0);
                        photoBeen.add(bfHelpPhotoBean);
                    }
                    photoAdapter.notifyDataSetChanged();
                }else if(type == 3){
                    // Re-recording repeats the permission checks from onClick; when the recorder
                    // returns, the REQUEST_VIDEO branch overwrites the old video fields.
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            OrderDetailSendPicVideoActivity activity = (OrderDetailSendPicVideoActivity) getActivity();
                            OrderAddVideoFragment fvoide = new OrderAddVideoFragment();
                            fvoide.setTargetFragment(OrderDetailSendPicVideoFragment.this, REQUEST_VIDEO);
                            activity.showFragment(fvoide);
                        }
                    }

                }
            }
        });
    }

    /**
     * The checks run independently and in order: result 104, request REQUEST_VIDEO, result 120,
     * then request GALLERYACTIVI, so one call can match more than one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 104:
                Intent intentadd = new Intent();
                // Result 104 is passed on to this fragment's target as request 1 and result 1, and
                // this fragment is then popped off the back stack.
                getTargetFragment().onActivityResult(1, 1, intentadd);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }

        // Reads the video's URL, local path, thumbnail, duration and size, so data must be
        // non-null for this request. For example, time 12 and size 3.5 display as 12s and 3.5M.
        if (requestCode == REQUEST_VIDEO) {
            pothstring = data.getStringExtra("pothstring");
            videoPath = data.getStringExtra("videoPath");
            thumbPath = data.getStringExtra("thumbPath");
            time = data.getIntExtra("time", 0);
            size = data.getDoubleExtra("size", 0);
            if (!StringUtil.isEmpty(thumbPath)) {
                ImageUILUtils.displayImage(thumbPath, ivVideo);
            }
            llVideo.setVisibility(View.VISIBLE);
            tvSize.setText(size + "M");
            tvTime.setText(time + "s");
            haveVideo = true;
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
        }

        // Result 120 carries a complete photo list in its extras, which replaces photoBeen rather
        // than merging with it.
        if (resultCode == 120) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                photoBeen = (ArrayList<ApplyBFHelpPhotoBean>) bundle.getSerializable("photoBeen");
                // An add cell is appended when fewer than nine entries come back: five photos
                // become six entries, and nine stay nine.
                if (photoBeen != null && photoBeen.size() < 9) {
                    ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                    bfHelpPhotoBean.setPhtype(0);
                    photoBeen.add(bfHelpPhotoBean);
                }
            }
            // photoBeen may now be a different list object, so the adapter is pointed at it again
            // before refreshing.
            photoAdapter.setPhotoBeen(photoBeen);
            photoAdapter.notifyDataSetChanged();
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
            llPic.setVisibility(View.VISIBLE);
        }
        // The viewer may have removed photos from Bimp.tempSelectBitmap; whatever remains becomes
        // the new photoBeen.
        if(requestCode == GALLERYACTIVI){
            if(Bimp.tempSelectBitmap!=null&&Bimp.tempSelectBitmap.size()!=0){
                boolean tempbool;
                // tempSelectBONE refers to the same bucket as tempSelectBitmap, not a copy, so the
                // comparison reads the previously kept items before they are replaced below.
                ImageBucket tempSelectBONE=tempSelectBitmap;
                List<ImageItem> imageList=new ArrayList<>();
                // photoBeen is rebuilt from scratch; SetphotoBeenOne appends each photo and keeps
                // one add cell at the end while there are under nine entries.
                photoBeen.clear();
                for(int i=0;i<Bimp.tempSelectBitmap.size();i++){
                    SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(),Bimp.tempSelectBitmap.get(i).getUpdatype(),Bimp.tempSelectBitmap.get(i).getImageId());
                    tempbool=false;

                   //与已保存的临时照片逐一比对
                    for(int j=0;j<tempSelectBONE.getImageList().size();j++){
                        //判断图片是否删除
                        if(tempSelectBONE.getImageList().get(j).getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId())){
                            // Example: if the kept ids are a and b and the gallery returns a and
                            // c, only item a goes into imageList.
                            tempbool=true;
                        }
                    }
                    if(tempbool){

                        imageList.add(Bimp.tempSelectBitmap.get(i));
                    }
                }
                // The kept list becomes the items present both in the old bucket and in the
                // gallery's return.
                tempSelectBitmap.getImageList().clear();
                tempSelectBitmap.setImageList(imageList);


            }else{
                // An empty gallery result means every photo was removed, so only the add cell
                // remains.
                photoBeen.clear();
                ApplyBFHelpPhotoBean  pPhotoBean = new ApplyBFHelpPhotoBean();
                pPhotoBean.setPhtype(0);
                photoBeen.add(pPhotoBean);
                tempSelectBitmap.getImageList().clear();
            }
            // The shared static list is emptied after use so no items from this visit remain in
            // it.
            Bimp.tempSelectBitmap.clear();
            photoAdapter.setPhotoBeen(photoBeen);
            photoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 添加一张凭证图片，并把添加按钮移到末尾（不足9项时）
     *
     * @param path
     */
    private void SetphotoBeenOne(String path,int updatype,String imageId) {

        // Appends one photo entry and moves the add cell to the end. Example: [p1, add] loses the
        // add cell, gains p2, and at size 2 gets a new add cell, giving [p1, p2, add]. Adding a
        // ninth photo to [p1..p8, add] leaves nine photos and no add cell.
        List<ApplyBFHelpPhotoBean> photoBeenone = photoBeen;
        for (int i = 0; i < photoBeenone.size(); i++) {
            //类型 0 为添加按钮
            if (photoBeenone.get(i).getPhtype() == 0) {
                photoBeen.remove(i);
            }
        }
        ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
        bfHelpPhotoBean.setPhtype(1);//凭证
        bfHelpPhotoBean.setUpdatype(updatype);
        bfHelpPhotoBean.setUrl(path);
        bfHelpPhotoBean.setImageId(imageId);

        photoBeen.add(bfHelpPhotoBean);

        // Nine entries is the grid cap, so the add cell appears only while there is room.
        if (photoBeen.size() < 9) {
            ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
            pPhotoBean.setPhtype(0);
            photoBeen.add(pPhotoBean);
        }
    }
}

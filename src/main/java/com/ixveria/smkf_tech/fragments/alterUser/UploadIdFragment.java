/*
 * Lets the user supply a front and a back identity-card image and hands the chosen image URLs back
 * to the fragment that opened it. Start-up reads a check status and any existing image URLs from
 * the arguments, then shows each side as an upload prompt, a status badge or a preview. Tapping a
 * side records it in flag and opens a bottom chooser for camera or gallery. Either route passes
 * through a crop activity. The cropped bitmap is saved to a temporary JPEG, an upload token is
 * fetched from ApiService, and the file is uploaded to Qiniu; the returned URL is shown on the
 * side flag names. onDestroy reports both chosen URLs to the target fragment.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.BitmapHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传身份证
 * 
 */
public class UploadIdFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.img_add_sucson_item)
    private ImageView img_add_sucson_item;
    @InjectView(R.id.img_add_sucson_item2)
    private ImageView img_add_sucson_item2;
    @InjectView(R.id.add_unpload_item_succer)
    private LinearLayout add_unpload_item_succer;
    @InjectView(R.id.add_unpload_item_succer2)
    private LinearLayout add_unpload_item_succer2;
    @InjectView(R.id.add_relay_relay)
    private RelativeLayout add_relay_relay;
    @InjectView(R.id.add_relay_relay2)
    private RelativeLayout add_relay_relay2;
    @InjectView(R.id.add_upload_sucree)
    private RelativeLayout add_upload_sucree;
    @InjectView(R.id.add_upload_sucree2)
    private RelativeLayout add_upload_sucree2;
    @InjectView(R.id.add_text_view_text)
    private TextView add_text_view_text;
    @InjectView(R.id.add_text_view_text2)
    private TextView add_text_view_text2;
    App app;
    private Dialog dialog;
    /**
     * Screen width in pixels; UploadCertificate sizes the chooser dialog from it.
     */
    private int width;
    // 拍摄相关的view
    private RelativeLayout mRl_pic_set_cancle;
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    /**
     * Last uploaded image URL, built as the token response's UrlPrefix followed by the key
     * returned by the upload.
     */
    public String pothstring = "";
    Activity activity;
    UploadIdFragment uploadfragment;
    /**
     * Shared across three steps: it is the camera's output target, then the saved crop result,
     * then the upload source. onActivityResult reads it after the camera returns, so it must still
     * hold the instance set in onClick.
     */
    private File file;
    Bundle bundle;
    private int type = 1;
    /**
     * Chooses the per-side presentation in initHeaderView: -1, 1 and 3 show a prompt or badge, and
     * other values show a preview.
     */
    private int CheckStatus;
    /**
     * Existing image URLs passed in the arguments. A non-empty value overrides the status
     * presentation for its side.
     */
    private String IdcFrontPath = "";
    private String IdcBackPath = "";
    /**
     * Values returned in onDestroy. They are seeded from the argument URLs and replaced after each
     * successful upload, and stay empty if neither happens.
     */
    private String ChooseIdcFrontPath = "";
    private String ChooseIdcBackPath = "";
    Dialog loadingDialog;
    /**
     * Set in onClick before the chooser opens, and read only when an upload completes.
     */
    private int flag = 1;// 1表示正面，2表示反面；

    /* 请求识别码 */
    private static final int PHOTO_GRAPH = 1;// 拍照
    /**
     * Request codes: PHOTO_GRAPH marks a camera capture, PHOTO_ZOOM a gallery pick (both are
     * forwarded to cropping), and PHOTO_RESOULT the crop result.
     */
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Same value as Activity.RESULT_CANCELED (0); onActivityResult ignores any result that carries
     * it.
     */
    private static final int NONE = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.upload_id_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        uploadfragment = this;
        app = (App) activity.getApplication();
        bundle = getArguments();
        // The arguments must be present and must carry both path strings, using "" for none,
        // because initHeaderView calls equals on them.
        type = bundle.getInt("type");
        CheckStatus = bundle.getInt("CheckStatus");
        IdcFrontPath = bundle.getString("IdcFrontPath");
        IdcBackPath = bundle.getString("IdcBackPath");
        //获取屏幕宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Pixel width, e.g. 1080, which UploadCertificate scales by 10/11.
        width = wm.getDefaultDisplay().getWidth();
        // The front pair of views sets flag to 1 in onClick and the back pair sets it to 2; all
        // four open the same chooser.
        add_upload_sucree2.setOnClickListener(this);
        add_upload_sucree.setOnClickListener(this);
        add_relay_relay.setOnClickListener(this);
        add_relay_relay2.setOnClickListener(this);
        initHeaderView();
    }

    /*
     *初始化 我的资料上传身份证信息
     */
    private void initHeaderView() {
        // 正面
        img_add_sucson_item.setImageResource(R.drawable.pic_project);
        add_upload_sucree.setVisibility(View.GONE);
        add_relay_relay.setVisibility(View.VISIBLE);

        // Status -1 asks for an upload, 1 shows the under-review badge and 3 shows the failure
        // badge with a retry prompt. Status 2, status 4 and any other value switch to the preview
        // of IdcFrontPath, and 4 also hides add_unpload_item_succer.
        switch (CheckStatus) {
        case -1:
            add_relay_relay.setBackgroundResource(R.drawable.upload_btn);
            add_text_view_text.setText("请点击上传身份证正面");
            add_text_view_text.setTextColor(0xFF00A5FD);
            break;
        case 1:
            add_relay_relay.setBackgroundResource(R.drawable.verfing_icon);
            add_text_view_text.setText("审核中");
            add_text_view_text.setTextColor(getResources().getColor(R.color.audit_user_certificate_text_bg));
            break;
        case 2:
            add_upload_sucree.setVisibility(View.VISIBLE);
            add_relay_relay.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcFrontPath, img_add_sucson_item);
            break;
        case 3:
            add_relay_relay.setBackgroundResource(R.drawable.fail_icon);
            add_text_view_text.setText("审核失败！\n请点击重新上传证书");
            add_text_view_text.setTextColor(getResources().getColor(R.color.titele_color_bg_lay));
            break;
        case 4:
            add_upload_sucree.setVisibility(View.VISIBLE);
            add_relay_relay.setVisibility(View.GONE);
            add_unpload_item_succer.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcFrontPath, img_add_sucson_item);
            break;
        default:
            add_upload_sucree.setVisibility(View.VISIBLE);
            add_relay_relay.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcFrontPath, img_add_sucson_item);
            break;
        }

        // 反面
        img_add_sucson_item2.setImageResource(R.drawable.pic_project);
        add_upload_sucree2.setVisibility(View.GONE);
        add_relay_relay2.setVisibility(View.VISIBLE);
        switch (CheckStatus) {
        case -1:
            add_relay_relay2.setBackgroundResource(R.drawable.upload_btn);
            add_text_view_text2.setText("请点击上传身份证反面");
            add_text_view_text2.setTextColor(0xFF00A5FD);
            break;
        case 1:
            add_relay_relay2.setBackgroundResource(R.drawable.verfing_icon);
            add_text_view_text2.setText("审核中");
            add_text_view_text2.setTextColor(getResources().getColor(R.color.audit_user_certificate_text_bg));
            break;
        case 2:
            add_upload_sucree2.setVisibility(View.VISIBLE);
            add_relay_relay2.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcBackPath, img_add_sucson_item2);
            break;
        case 3:
            add_relay_relay2.setBackgroundResource(R.drawable.fail_icon);
            add_text_view_text2.setText("审核失败！\n请点击重新上传证书");
            add_text_view_text2.setTextColor(getResources().getColor(R.color.titele_color_bg_lay));
            break;
        case 4:
            add_upload_sucree2.setVisibility(View.VISIBLE);
            add_relay_relay2.setVisibility(View.GONE);
            add_unpload_item_succer2.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcBackPath, img_add_sucson_item2);
            break;
        default:
            add_upload_sucree2.setVisibility(View.VISIBLE);
            add_relay_relay2.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcBackPath, img_add_sucson_item2);
            break;
        }
        /* 设置身份证的路径，用来向下一个页面传值 */
        if (!IdcFrontPath.equals("")) {
            ChooseIdcFrontPath = IdcFrontPath;
            add_upload_sucree.setVisibility(View.VISIBLE);
            add_relay_relay.setVisibility(View.GONE);
            add_unpload_item_succer.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcFrontPath, img_add_sucson_item);
        }
        if (!IdcBackPath.equals("")) {
            ChooseIdcBackPath = IdcBackPath;
            add_upload_sucree2.setVisibility(View.VISIBLE);
            add_relay_relay2.setVisibility(View.GONE);
            add_unpload_item_succer2.setVisibility(View.GONE);
            ImageUILUtils.displayImage(IdcBackPath, img_add_sucson_item2);
        }
    }

    /*
     * 拍照/相册上传
     */
    public void UploadCertificate() {
        // showDialog assigns the dialog field, so it must run before setGravity is applied to that
        // dialog.
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        // Integer arithmetic: 1080 * 10 / 11 = 10800 / 11 = 981 pixels.
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView text_title = (TextView) contentView01.findViewById(R.id.text_title);
        text_title.setText("您希望如何上传您的照片？");
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);

        // Both options route to this fragment's onClick, where the flag already set by the tapped
        // side decides which image the result replaces.
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != NONE) {

            // The camera was given EXTRA_OUTPUT, so the photo sits in file rather than in data;
            // cropping starts from that file's Uri before the data null check.
            if (requestCode == PHOTO_GRAPH)
                startPhotoZoom(Uri.fromFile(file));
            if (data != null) {
                // A gallery pick returns the chosen image's content Uri in data, which goes on to
                // cropping.
                if (requestCode == PHOTO_ZOOM)
                    startPhotoZoom(data.getData());

                if (requestCode == PHOTO_RESOULT) {
                    dialog.cancel();
                    Bundle extras = data.getExtras();
                    if (extras != null) {

                        // startPhotoZoom asked for return-data, so the cropped bitmap (300x200)
                        // arrives in the extras under "data"; without it there is nothing to save.
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) {
                            return;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Removes every leftover "_temp.jpg" in the external storage root,
                        // including the camera capture that cropping has already consumed, before
                        // writing the new file.
                        String string= Environment.getExternalStorageDirectory().toString();
                        File f= new File(string);
                        if(f!=null){
                            for(File fileDel :f.listFiles()){
                                if(fileDel!=null && fileDel.toString().endsWith("_temp.jpg"))
                                fileDel.delete();
                            }
                        }

                        file = new File(Environment.getExternalStorageDirectory()+ "/" + System.currentTimeMillis() + "_temp.jpg");
                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                // Quality 100 JPEG. The inner finally closes the stream even if
                                // compress or flush throws, and the outer catches then skip the
                                // upload and show a toast.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把数据写入文件 
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                            if (file != null && file.getPath() != null) {
                                // The token request starts only after the file is fully written
                                // and closed, because the upload reads file.
                                requestQiniuToken();
                            }
                        }catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtils.showWarmBottomToast(getActivity(), "图片保存失败", 150);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showWarmBottomToast(getActivity(), "图片保存失败", 150);
                        }

                    }
                }
            }
        }
    }

    /*
     * 从七牛获取token
     */
    private void requestQiniuToken() {
        // The loading dialog is shown before the network check so both the offline branch and the
        // callbacks can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),
                    150);
        } else {
            // The returned instance is discarded; the call comes before the static
            // ApiService.service field is used.
            ApiService.getInstance();
            ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Expected shape: Meta holds Status and Message, and Response holds Token and
                    // UrlPrefix. Status 0 continues to the upload, 100 sends a broadcast, and any
                    // other status shows Message.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        String qiniuToken = object.optString("Token");
                        String UrlPrefix = object.optString("UrlPrefix");
                        updatePicToQiniu(qiniuToken, UrlPrefix);
                    } else if (status == 100) {
                        Intent intent = new Intent();
                        intent.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                        getActivity().sendBroadcast(intent);
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On a transport failure only the loading dialog is dismissed here; no upload
                    // is attempted.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void updatePicToQiniu(String qiniuToken, final String UrlPrefix) {
        // Files larger than the 524288-byte threshold are sent in 262144-byte chunks, so a 1 MiB
        // file goes as 4 chunks. A null recorder keeps no record for resuming chunks.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // A null key leaves the stored name to the service; the name it chose is read back from
        // the response's "key" field.
        String key = null;
        String token = qiniuToken;

        // The trailing null passes no upload options.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success the local temporary file is deleted. The preview side depends on
                // flag's value at completion, which is the side most recently tapped.
                if (info.isOK()) {
                    BitmapHelper.deleteFile(file.getPath());
                    String backcllkey = response.optString("key");
                    pothstring =UrlPrefix+ backcllkey;
                    if (flag == 1) {// 上传正面成功
                        ImageUILUtils.displayImage(pothstring, img_add_sucson_item);
                        ChooseIdcFrontPath = pothstring;
                        add_upload_sucree.setVisibility(View.VISIBLE);
                        add_relay_relay.setVisibility(View.GONE);
                        add_unpload_item_succer.setVisibility(View.GONE);

                    } else {// 上传反面成功
                        ImageUILUtils.displayImage(pothstring, img_add_sucson_item2);
                        ChooseIdcBackPath = pothstring;
                        add_upload_sucree2.setVisibility(View.VISIBLE);
                        add_relay_relay2.setVisibility(View.GONE);
                        add_unpload_item_succer2.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the ResponseInfo text is shown and the temporary file stays until
                    // the next crop result clears "_temp.jpg" files.
                    ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
                }
            }
        }, null);
    }

    /***
     * 截图
     * 
     */
    public void startPhotoZoom(Uri uri) {
        // The 3:2 aspect ratio matches the 300x200 output size. return-data puts the bitmap in the
        // result extras, which onActivityResult reads under PHOTO_RESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");

        // aspectX , aspectY: 宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    private void showDialog(View contentView, int widths) {
        // Stored in the field so that onClick and the anonymous cancel listener can close this
        // chooser later.
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Tapping outside the chooser cancels it, just like the cancel row.
        dialog.setCanceledOnTouchOutside(true);
    }

    public static void controlKeyboard(Context ctx) {
        InputMethodManager im = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden or hides it if shown; HIDE_NOT_ALWAYS
        // applies only to the hide direction.
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its content, toggles the soft keyboard.
            controlKeyboard(getActivity());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_relay_relay:
        case R.id.add_upload_sucree:
            flag = 1;
            UploadCertificate();
            break;
        case R.id.add_relay_relay2:
        case R.id.add_upload_sucree2:
            flag = 2;
            UploadCertificate();
            break;
        case R.id.rl_takephoto:
            // The chooser closes before the permission check; if StorageWritePermission returns
            // false, no camera activity starts.
            dialog.cancel();
            boolean flags = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
            if (flags) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Assigned before launching so the PHOTO_GRAPH branch of onActivityResult can crop
                // from the same path.
                file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(openCameraIntent, PHOTO_GRAPH);
            }
            
            break;
        case R.id.tl_from_phone:
            dialog.cancel();
            boolean flag1 = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
            // If StorageReadPermission returns false, the gallery is not opened.
            if (flag1) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTO_ZOOM);
            }
            
            break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Request code 832 with RESULT_OK is sent whenever a target fragment exists, even if
        // nothing changed; each path is then the seeded argument URL, the latest upload URL or "".
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("IdcFrontPath", ChooseIdcFrontPath);
            intent.putExtra("IdcBackPath", ChooseIdcBackPath);
            getTargetFragment().onActivityResult(832, Activity.RESULT_OK, intent);
        }
    }

}

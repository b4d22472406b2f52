/*
 * Lets a technician view, add and delete certificate images in a ListView, then hands the edited
 * list back to the target fragment when destroyed. An upload runs as a chain: a bottom dialog
 * offers camera or gallery, the image goes through the system crop activity, and the cropped
 * bitmap is saved as a temporary JPEG. The JPEG is then uploaded to Qiniu with a token fetched
 * from the API, and the resulting URL is registered through the API before a row is inserted. The
 * field file and the shared loadingDialog carry state across these asynchronous steps, so each
 * step relies on the one before having set them.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.UploadUserCertificateAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.CertificatePathBean;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.utils.BitmapHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is built with this fragment as its third argument, and the public methods below take
 * list positions.
 */
public class UploadUserCertificateFragment extends BaseFragment implements OnClickListener {
    Activity activity;
    Bundle bundle;
    UploadUserCertificateFragment uploadfragment;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.upload_user_list_view)
    private ListView upload_user_list_view;
    private LinearLayout hearderViewLayout, footerViewLayout;
    private UploadUserCertificateAdapter adapter;
    private LinearLayout compile_layout;
    /**
     * Backing list for the adapter; rows are added, removed and inserted in place, then the
     * adapter is notified, so the list object must stay the one passed to the adapter.
     */
    private List<CertificatePathBean> mList = new ArrayList<>();
    /**
     * Holds the last uploaded image URL, built as Qiniu URL prefix plus the returned key.
     */
    public String pothstring = "";
    /**
     * Edit-mode flag toggled by the header button and pushed to the adapter on every toggle.
     */
    private boolean delboolean = false;
    private RelativeLayout mRl_pic_set_cancle;// 取消
    private RelativeLayout mRl_takePhoto;// 拍照
    private RelativeLayout mRl_fromPhone;// 从相册选取
    private Dialog dialog;
    App app;
    private RelativeLayout mRl_my_headpic_set;// 设置头像
    private RelativeLayout mRl_my_birthday_set;// 出生日期
    private RelativeLayout mRl_my_name_set;// 设置名字
    private RelativeLayout mRl_my_sex_set;// 性别
    private RelativeLayout mRl_my_city_set;
    private RadioButton mCb_male_check;
    private RadioButton mCb_female_check;
    private int width;
    /**
     * Read from the arguments under "objectString" but not used elsewhere in this class.
     */
    private String objectString;

    Dialog loadingDialog;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.upload_user_certificate_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        uploadfragment = this;
        app = (App) activity.getApplication();
        bundle = getArguments();
        // Bundle.getInt returns 0 when "type" is absent, which takes the branch where the list
        // must already exist.
        type = bundle.getInt("type");
        objectString = bundle.getString("objectString");
        Technician technician = (Technician) bundle.getSerializable("CertificatePathBean");

        // The incoming Technician only carries the list; the same "CertificatePathBean" key is
        // used when the list is sent back in onDestroy.
        mList = technician.getCertificatePath();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //设备屏幕的宽
        width = wm.getDefaultDisplay().getWidth();
        // Header and footer must be added before setAdapter, and the header must exist before
        // compile_layout is touched below.
        addHeaderView();
        addFooterView();
        compile_layout.setVisibility(View.GONE);
        // For a non-zero type with no list, a single placeholder row (checkStatus -1) is shown;
        // otherwise the edit button appears only if there is at least one row.
        if (type != 0) {
            CertificatePathBean c = new CertificatePathBean();
            c.setCheckStatus(-1);
            if (mList == null) {
                mList = new ArrayList<CertificatePathBean>();
                mList.add(c);
            } else {
                if (mList.size() > 0) {
                    compile_layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mList.size() > 0) {
                compile_layout.setVisibility(View.VISIBLE);
            }
        }
        adapter = new UploadUserCertificateAdapter(activity, mList, this);
        upload_user_list_view.setAdapter(adapter);
    }

    /**
     * Inflates the list header, whose button switches between edit and done, swapping its icon and
     * label and re-rendering rows.
     */
    private void addHeaderView() {
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.upload_certificate_header_layout, null);
        upload_user_list_view.addHeaderView(hearderViewLayout);

        compile_layout = (LinearLayout) hearderViewLayout.findViewById(R.id.compile_layout);

        final ImageView img_complie = (ImageView) hearderViewLayout.findViewById(R.id.img_complie);
        final TextView text_complie = (TextView) hearderViewLayout.findViewById(R.id.text_complie);

        compile_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips the mode, so two clicks return to the original icon, label and
                // adapter state.
                if (!delboolean) {
                    delboolean = true;
                    img_complie.setImageResource(R.drawable.sure_icon);
                    text_complie.setText("完成");
                } else {
                    img_complie.setImageResource(R.drawable.user_del_icon);
                    text_complie.setText("编辑");
                    delboolean = false;
                }
                adapter.setdelboolean(delboolean);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Inflates the list footer, whose button appends an empty placeholder row.
     */
    private void addFooterView() {
        footerViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.upload_certificate_footer_layout, null);
        upload_user_list_view.addFooterView(footerViewLayout);

        LinearLayout add_user_certificate = (LinearLayout) footerViewLayout.findViewById(R.id.add_user_certificate);

        add_user_certificate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A checkStatus of -1 marks a row with no image yet; it has no pathId, so deleting
                // it stays local.
                CertificatePathBean c = new CertificatePathBean();
                c.setCheckStatus(-1);
                mList.add(c);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * A non-zero pathId means the certificate is stored on the server, so deletion goes through
     * the API and the row is removed only on success; a zero pathId row is removed at once.
     */
    public void DeleteCertificate(int po) {
        if (mList.get(po).getPathId() != 0) {
            getDeleteCertificatePath(mList.get(po).getPathId(), po);
        } else {
            mList.remove(po);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens the bottom sheet that starts the upload chain; its two choices route to onClick, and
     * cancel just closes it.
     */
    public void UploadCertificate() {
        // 动态加载上传照片布局
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        // The sheet is ten elevenths of the screen width, e.g. 1080 px gives 10800 / 11 = 981 px
        // after integer division.
        showDialog(contentView01, (width * 10) / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView text_title = (TextView) contentView01.findViewById(R.id.text_title);
        text_title.setText("您希望如何上传您的证书？");
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);

        mRl_pic_set_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Request codes shared by startActivityForResult calls and onActivityResult; NONE is compared
     * against resultCode, where 0 is Activity.RESULT_CANCELED.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * Temporary JPEG: first the camera output target, then the saved crop that is uploaded and
     * deleted after a successful upload.
     */
    private File file;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera, gallery or crop activity ends the chain here.
        if (resultCode == NONE)
            return;

        // The camera writes to file through EXTRA_OUTPUT and may return no Intent, so this case is
        // handled before the null data check.
        if (requestCode == PHOTO_GRAPH) {
            startPhotoZoom(Uri.fromFile(file));
            // 读取相册缩放图片
        }
        if (data == null) {
            return;
        }
        // A gallery pick returns the chosen image URI in data, which is sent to the crop activity.
        if (requestCode == PHOTO_ZOOM) {
            startPhotoZoom(data.getData());
            // 处理结果
        }
        // The crop result; the bitmap comes back in the "data" extra because startPhotoZoom sets
        // return-data.
        if (requestCode == PHOTO_RESOULT) {
            // Assumes dialog was created by UploadCertificate earlier in this chain.
            dialog.cancel();
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //删除手机中的临时图片

                String path = Environment.getExternalStorageDirectory().toString();
                // Removes every earlier "_temp.jpg" in the external storage root so that repeated
                // uploads do not pile up files.
                File f = new File(path);
                if (f != null) {
                    File[] files = f.listFiles();
                    if (files != null) {
                        for (File fileDel : files) {
                            if (fileDel != null && fileDel.toString().endsWith("_temp.jpg")) {
                                fileDel.delete();
                            }
                        }
                    }
                }

                // A new name such as "<millis>_temp.jpg" keeps the file distinct from the ones
                // just deleted; updatePicToQiniu reads this same field.
                file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // Quality 100 keeps the 300x200 crop without extra JPEG loss before
                        // upload.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    //图片上传Bitmap
                    if (file != null && file.getPath() != null) {
                        //获取七牛tok
                        requestQiniuToken();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showWarmBottomToast(getActivity(), "图片保存失败", 150);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showWarmBottomToast(getActivity(), "图片保存失败", 150);
                }

            }
        }
    }

    /**
     * Opens the loading dialog and fetches an upload token; on success the dialog is deliberately
     * left open so that it spans the Qiniu upload until getAddCertificatePath replaces it.
     */
    private void requestQiniuToken() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance().service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Every API reply here carries Meta.Status and Meta.Message; 0 means success and
                // 100 triggers the broadcast below, any other status shows Message.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // Only non-zero statuses close the dialog here, because success continues into the
                // upload.
                if (status != 0 && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    // optString returns an empty string when Token or UrlPrefix is missing, so the
                    // upload is still attempted.
                    String qiniuToken = object.optString("Token");
                    final String UrlPrefix = object.optString("UrlPrefix");
                    updatePicToQiniu(qiniuToken, UrlPrefix);
                } else if (status == 100) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                    getActivity().sendBroadcast(intent2);
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Uploads file to Qiniu and, on success, registers the public URL with the API.
     */
    private void updatePicToQiniu(String qiniuToken, String UrlPrefix) {
        // Files above 512 KB go up in 256 KB chunks; connect and response timeouts are in seconds,
        // and no resume recorder is kept.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // A null key lets Qiniu choose the object key, which is read back from the response.
        String key = null;
        String token = qiniuToken;
        final String prefix = UrlPrefix;
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            BitmapHelper.deleteFile(file.getPath());
                            String backcllkey = response.optString("key");
                            // The URL is the prefix joined directly to the key, e.g. prefix "P/"
                            // and key "k1" give "P/k1", so the prefix must carry its own
                            // separator.
                            pothstring = prefix + backcllkey;
                            getAddCertificatePath(pothstring);

                        } else {
                            // Failed uploads keep the local temp file; it is removed by the next
                            // save in onActivityResult.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
                        }
                    }
                }, null);
    }

    /**
     * Sends the image to the system crop activity with a 3:2 frame and a 300x200 output, which
     * matches the ratio so the result is not stretched.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * The width parameter shadows the screen-width field; the dialog is stored in the field so
     * later steps can cancel it.
     */
    private void showDialog(View contentView, int width) {
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Any message posted to this handler toggles the soft keyboard through controlKeyboard.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            controlKeyboard(getActivity());
        }
    };

    /**
     * toggleSoftInput with HIDE_NOT_ALWAYS shows the keyboard if hidden and hides it if it was
     * shown without being forced.
     */
    public static void controlKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Deletes a stored certificate on the server, then removes row po from the list on success.
     */
    public void getDeleteCertificatePath(int id, final int po) {
        // Any dialog still open from an earlier request is closed before a new one replaces the
        // field.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance().service.postDeleteCertificatePath(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    ToastUtils.showWarmBottomToast(getActivity(), "删除成功", 150);
                    // po is the position captured when the request was made, so the list must not
                    // shift in between for the right row to go.
                    mList.remove(po);
                    adapter.notifyDataSetChanged();
                } else if (status == 100) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                    getActivity().sendBroadcast(intent2);
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Registers the uploaded URL as a new certificate and inserts a row for it.
     */
    public void getAddCertificatePath(final String PhotoPath) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance().service.postAddCertificatePath(HeaderUtil.getHeader(activity, app.getLoginUser()), PhotoPath, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    CertificatePathBean c = new CertificatePathBean();
                    // A new row gets checkStatus 4 and the URL, but no pathId from the reply, so
                    // deleting it later takes the local-only path in DeleteCertificate.
                    c.setCheckStatus(4);
                    c.setPhotoPath(PhotoPath);
                    // The row goes in at index Position rather than being appended, then the edit
                    // button is shown since the list is now non-empty.
                    mList.add(Position, c);
                    adapter.notifyDataSetChanged();
                    compile_layout.setVisibility(View.VISIBLE);
                } else if (status == 100) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                    getActivity().sendBroadcast(intent2);
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Insert index used by both add and update responses.
     */
    private int Position;

    /**
     * Sends a new URL for an existing certificate id and, on success, inserts a row at Position
     * with the new URL.
     */
    public void postUpdateCertificatePath(final String PhotoPath, int photopathid) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance().service.postUpdateCertificatePath(HeaderUtil.getHeader(activity, app.getLoginUser()), PhotoPath, photopathid, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    CertificatePathBean c = new CertificatePathBean();
                    c.setCheckStatus(4);
                    c.setPhotoPath(PhotoPath);
                    mList.add(Position, c);
                    compile_layout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else if (status == 100) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                    getActivity().sendBroadcast(intent2);
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Default only; onInitView always overwrites it from the arguments.
     */
    private int type = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera case needs storage write permission, because the capture is written to a
            // file in external storage.
            case R.id.rl_takephoto:// 拍照
                dialog.cancel();
                //判断是否含有SD卡读写权限
                boolean flag = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
                if (flag) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // file must be set before the camera starts, as the PHOTO_GRAPH branch of
                    // onActivityResult crops this same file.
                    file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, PHOTO_GRAPH);
                }
                break;
            // The gallery case needs read permission; the picked URI returns under PHOTO_ZOOM and
            // goes to the crop.
            case R.id.tl_from_phone:// 从手机选取
                dialog.cancel();
                //判断是否有读SD卡权限
                boolean flag1 = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
                if (flag1) {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent1, PHOTO_ZOOM);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the current list, edits included, back to the target fragment by calling its
     * onActivityResult directly with request code 816 and RESULT_OK.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getTargetFragment() != null) {
            // Only the certificate list is set on this Technician, under the same key that
            // onInitView reads.
            Technician technician = new Technician();
            technician.setCertificatePath(mList);
            Bundle bundld = new Bundle();
            bundld.putSerializable("CertificatePathBean", technician);
            Intent intent = new Intent();
            intent.putExtras(bundld);
            getTargetFragment().onActivityResult(816, Activity.RESULT_OK, intent);
        }
    }
}

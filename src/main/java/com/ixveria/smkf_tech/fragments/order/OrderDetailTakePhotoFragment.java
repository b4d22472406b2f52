/*
 * Builds a wall of up to nine photos for an order from the camera or the album, lets the user
 * preview or delete them, then uploads the new ones to Qiniu storage and returns the list to the
 * calling activity. The wall is one list, photoBeen, holding photos (phtype 1) and at most one
 * add-button placeholder (phtype 0). In a photo, updatype 1 marks a local file not yet uploaded
 * and 0 marks a remote URL. Camera and album picks come back through onActivityResult and pass
 * through SetphotoBeenOne, which keeps the placeholder last and the wall within nine entries. On
 * submit, pending photos are copied to photoBeenTWO, one token is fetched, and the files upload
 * one after another, each completion starting the next; after the last, the remote photos are
 * returned with result code 120.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlbumActivity;
import com.ixveria.smkf_tech.activities.GalleryActivity;
import com.ixveria.smkf_tech.adapters.ApplyBFHelpPhotoAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.ImageBucket;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.Bimp;
import com.ixveria.smkf_tech.utils.BitmapHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailTakePhotoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = OrderDetailTakePhotoFragment.class.getSimpleName();
    /**
     * Submit button; its click, handled in onClick, checks the photo count and starts the upload
     * chain.
     */
    @InjectView(R.id.apply_add_phone_button)
    private Button apply_add_phone_button;
    @InjectView(R.id.applybf_phto_gridView)
    private GridView applybf_phto_gridView;//照片墙显示控件
    private ApplyBFHelpPhotoAdapter photoAdapter; //照片墙适配器
    List<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<>();//照片墙数据集合
    List<ApplyBFHelpPhotoBean> photoBeenTWO = new ArrayList<>();//照片墙数据集合 当前端上传成功后的照片集合
    /*相册选图返回*/ public static final int REQUEST_PIC = 544;/*拍照跳转*/ private static final int TAKE_PICTURE = 1;
    /**
     * The three rows of the upload-method chooser, bound each time initHeadPicSet inflates it, and
     * all routed to this fragment's onClick.
     */
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    private RelativeLayout mRl_pic_set_cancle;
    /*相册*/ public static final int GALLERYACTIVI = 805;
    /**
     * Screen width in pixels, used to size the chooser dialog at ten elevenths of the screen; for
     * example 1080 gives 981.
     */
    private int width;
    Activity activity;
    /**
     * Upload-method chooser; each chooser row's click cancels it, so it is always shown before
     * those clicks can arrive.
     */
    private Dialog dialog;
    /**
     * At most one loading dialog is kept; requestQiniuToken dismisses any previous one before
     * showing a new one.
     */
    Dialog loadingDialog;
    /**
     * Camera output file, set just before the camera is launched and read back when TAKE_PICTURE
     * returns RESULT_OK.
     */
    private File fil;
    App app;
    /**
     * Order id passed to the order photo API calls; nothing in this class assigns it, so it stays
     * 0.
     */
    private int id = 0;
    boolean flag = true;//设置是否pop 还是 finsh
    /**
     * Number of pending uploads, fixed on submit; the upload chain stops once the index reaches
     * size - 1.
     */
    int size = 0;

    @Override
    protected int onViewRes(Bundle state) {
        return R.layout.applybf_help_photo_fragment;
    }

    @Override
    protected void onArguments(Bundle arguments) {
        super.onArguments(arguments);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // The caller's list is used in place as the wall's data. It may be absent, and then an
        // empty list is used.
        photoBeen = (ArrayList) getActivity().getIntent().getSerializableExtra("photoBeen");
        if (photoBeen == null) {
            photoBeen = new ArrayList<>();
        }
        // Holds only album-picked images, so the album quota and the gallery handler can tell them
        // apart from camera shots and remote photos.
        tempSelectBitmap = new ImageBucket();
        getArguments();
        initCommonTitle("上传照片", "", true);
        apply_add_phone_button.setOnClickListener(this);
        initList();
    }

    //加载照片墙数据
    private void initList() {
        if (photoBeen != null) {
            if (photoBeen.size() == 0) {
                ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                bfHelpPhotoBean.setPhtype(0);
                photoBeen.add(bfHelpPhotoBean);
            }
        }
        photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
        photoAdapter.setDeleteView(true);
        // The double-click guard stops a fast second tap from opening a second confirmation
        // dialog; the position is handed to the dialog for removal.
        photoAdapter.setActionButtonOnClickListener(new ApplyBFHelpPhotoAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(ApplyBFHelpPhotoBean bean, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    showMesDialog("是否确定删除该条凭证？", position);
                }

            }
        });//添加删除照片的回调监听
        applybf_phto_gridView.setAdapter(photoAdapter);
        applybf_phto_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the placeholder opens the upload-method chooser, and a tap on a photo
                // opens the gallery.
                ApplyBFHelpPhotoBean item = photoBeen.get(position);
                if (item.getPhtype() == 0) {
                    initHeadPicSet();
                } else {
                    // Bimp.tempSelectBitmap is a static list shared with GalleryActivity. It is
                    // rebuilt from every photo on the wall, placeholder skipped, with path, upload
                    // state and id. When the gallery returns, the wall is rebuilt from whatever is
                    // left in it.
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
                    startActivityForResult(intent, GALLERYACTIVI);
                }
            }
        });
    }

    /**
     * Loads the order's stored photos and appends each to the wall as a remote photo (phtype 1,
     * updatype 0). If the wall then has fewer than nine entries, a placeholder is added. The grid
     * is rebound with a fresh adapter and the same tap and delete handlers.
     */
    private void getPicList() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetHelpOrderPhotoListByOrderId(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");//服务器响应结果说明
                JSONArray responseObj = null;
                // Response may be absent or not an array; the exception is swallowed and
                // responseObj stays null, so the list step below is skipped.
                try {
                    responseObj = response.getJSONArray("Response");//服务器响应结果
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");//服务器响应状态
                String message = meta.getString("Message");//服务器响应消息
                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<ApplyBFHelpPhotoBean>>() {
                        }.getType();
                        List<ApplyBFHelpPhotoBean> list = new Gson().fromJson(responseObjStr, lt);
                        Log.e("apinow", "list.size()==" + list.size());
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setUpdatype(0);
                            list.get(i).setPhtype(1);
                            photoBeen.add(list.get(i));
                        }

                        // Placeholder rule as in SetphotoBeenOne: for example, seven photos give
                        // seven entries, so a placeholder is added for eight.
                        if (photoBeen != null) {
                            if (photoBeen.size() < 9) {
                                ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                                bfHelpPhotoBean.setPhtype(0);
                                photoBeen.add(bfHelpPhotoBean);
                            }
                        }
                        photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
                        photoAdapter.setActionButtonOnClickListener(new ApplyBFHelpPhotoAdapter.ActionButtonOnClickListener() {
                            @Override
                            public void onClick(ApplyBFHelpPhotoBean bean, int position) {
                                if (!KeyboardUtil.isFastDoubleClick()) {
                                    showMesDialog("是否确定删除该条凭证？", position);
                                }

                            }
                        });//添加删除照片的回调监听
                        applybf_phto_gridView.setAdapter(photoAdapter);
                        applybf_phto_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ApplyBFHelpPhotoBean item = photoBeen.get(position);
                                if (item.getPhtype() == 0) {
                                    initHeadPicSet();
                                } else {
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
                                    startActivityForResult(intent, GALLERYACTIVI);
                                }
                            }
                        });
                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                }

            }
        });
    }

    Dialog dialog3;

    /**
     * Confirms deleting the wall entry at position; dialog3 is replaced on each call, so only the
     * newest dialog is reachable through the field.
     */
    private void showMesDialog(String mess, final int position) {
        View action;
        dialog3 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_info_layout, dialog3);
        TextView title = (TextView) view.findViewById(R.id.second_desc);
        title.setText(mess);
        action = view.findViewById(R.id.cancel);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
        action = view.findViewById(R.id.ok);
        //点击确定监听
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                // The position is the one captured when the dialog opened; the list is not changed
                // while the dialog is modal.
                photoBeen.remove(position);
                // Eight entries with a photo last means the wall was full at nine photos with no
                // placeholder. For example, deleting one of nine photos leaves eight photos, and
                // index 7 is a photo, so the placeholder returns and the wall has nine entries.
                if (photoBeen.size() == 8 && photoBeen.get(7).getPhtype() != 0) {
                    ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                    bfHelpPhotoBean.setPhtype(0);
                    photoBeen.add(bfHelpPhotoBean);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Shows the chooser at the bottom of the screen; showDialog must run first because it creates
     * the dialog whose window is placed here.
     */
    private void initHeadPicSet() {
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set_title, null);
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        TextView dialog_head_pic_set_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        dialog_head_pic_set_title.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(this);
    }


    /**
     * Replaces the dialog field with a new one sized to the given width and wrapping its content
     * height.
     */
    private void showDialog(View contentView, int widths) {
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    //处理返回的值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TAKE_PICTURE covers both the camera and the album launch; the result code tells them
        // apart.
        if (requestCode == TAKE_PICTURE) {
            if (activity.RESULT_OK == resultCode) {
                // A camera shot has no data in the intent, so its path comes from fil; it is added
                // as a pending upload (updatype 1) with id "0".
                String fileName = fil.getAbsolutePath();
                SetphotoBeenOne(fileName, 1, "0");
                photoAdapter.setPhotoBeen(photoBeen);
                photoAdapter.notifyDataSetChanged();
            }
            if (resultCode == REQUEST_PIC) {
                // Album picks are appended to tempSelectBitmap if it already holds picks,
                // otherwise it takes the returned bucket; each pick is then added to the wall as a
                // pending upload with its image id.
                ImageBucket SelectBitmap = (ImageBucket) data.getExtras().getSerializable("pic");
                if (tempSelectBitmap.getImageList().size() > 0) {
                    for (int i = 0; i < SelectBitmap.getImageList().size(); i++) {
                        tempSelectBitmap.getImageList().add(SelectBitmap.getImageList().get(i));
                    }
                } else {
                    tempSelectBitmap = SelectBitmap;
                }
                for (int i = 0; i < SelectBitmap.getImageList().size(); i++) {
                    SetphotoBeenOne(SelectBitmap.getImageList().get(i).getImagePath(), 1, SelectBitmap.getImageList().get(i).getImageId());
                }
                photoAdapter.setPhotoBeen(photoBeen);
                photoAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == GALLERYACTIVI) {
            // If the gallery left nothing, every entry is dropped, the wall shows only the
            // placeholder, and the album picks are forgotten.
            if (Bimp.tempSelectBitmap == null || Bimp.tempSelectBitmap.size() == 0) {
                photoBeen.clear();
                ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
                pPhotoBean.setPhtype(0);
                photoBeen.add(pPhotoBean);
                tempSelectBitmap.getImageList().clear();
            } else {
                // tempSelectBONE is the same bucket as tempSelectBitmap, read before its list is
                // replaced. imageList is a new list, so clearing the old one does not lose it.
                // Example: picks A and B, and the gallery keeps A and a camera shot. The wall
                // becomes A and the shot, and the picks become just A.
                ImageBucket tempSelectBONE = tempSelectBitmap;
                List<ImageItem> imageList = new ArrayList<>();
                photoBeen.clear();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    // The upload state comes from the gallery list, so remote photos stay remote
                    // and local ones stay pending.
                    SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(), Bimp.tempSelectBitmap.get(i).getUpdatype(), Bimp.tempSelectBitmap.get(i).getImageId());
                    boolean tempbool = false;
                    for (int j = 0; j < tempSelectBONE.getImageList().size(); j++) {
                        if (tempSelectBONE.getImageList().get(j).getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId())) {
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

            // The shared static list is cleared so the next gallery launch is built from the
            // current wall.
            Bimp.tempSelectBitmap.clear();
            photoAdapter.setPhotoBeen(photoBeen);
            photoAdapter.notifyDataSetChanged();
        }
    }

    //添加图片或者相机拍摄的的避免一些麻烦的逻辑
    private void SetphotoBeenOne(String imagePath, int updatype, String imageId) {
        // photoBeenone is the same list as photoBeen, so removals shift later entries; the wall
        // holds one placeholder at most, so one removal is enough.
        List<ApplyBFHelpPhotoBean> photoBeenone = photoBeen;
        for (int i = 0; i < photoBeenone.size(); i++) {
            if (photoBeenone.get(i).getPhtype() == 0) {
                photoBeen.remove(i);
            }
        }
        ApplyBFHelpPhotoBean bfHelpPhotoBean1 = new ApplyBFHelpPhotoBean();
        bfHelpPhotoBean1.setPhtype(1);
        bfHelpPhotoBean1.setUpdatype(updatype);
        bfHelpPhotoBean1.setUrl(imagePath);
        bfHelpPhotoBean1.setImageId(imageId);
        photoBeen.add(bfHelpPhotoBean1);
        if (photoBeen.size() < 9) {
            ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
            bfHelpPhotoBean.setPhtype(0);
            photoBeen.add(bfHelpPhotoBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_add_phone_button://点击提交
                // More than one entry means at least one photo. With the placeholder present,
                // fewer than four entries means two photos or fewer. For example, three photos
                // plus the placeholder give four entries and go through.
                if (photoBeen.size() > 1) {
                    if (photoBeen.size() < 4) {
                        ToastUtils.showToastShort(getActivity(), "请上传至少三张图片！");
                    } else {
                        // Only pending local files (phtype 1, updatype 1) are uploaded; remote
                        // photos keep their URLs.
                        photoBeenTWO.clear();
                        for (int i = 0; i < photoBeen.size(); i++) {
                            if (photoBeen.get(i).getPhtype() == 1) {
                                if(photoBeen.get(i).getUpdatype() == 1){
                                photoBeenTWO.add(photoBeen.get(i));}
                            }
                        }
                        size = photoBeenTWO.size();
                        // With nothing pending, the current remote photos are returned at once
                        // without a network call.
                        if (size == 0) {
                            updaphohoStod();
                        } else {
                            // Only the first upload is started here; the completion handler in
                            // updatePicToQiniu chains the rest.
                            requestQiniuToken(0,photoBeenTWO.get(0).getUrl());
                        }

                    }
                } else {
                    ToastUtil.show("请上传照片");
                }
                break;
            case R.id.rl_takephoto:
                dialog.cancel();
                // If storage write permission is not granted, the camera is not launched from this
                // click.
                boolean flag11 = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
                if (flag11) {
                    String status = Environment.getExternalStorageState();
                    if (!status.equals(Environment.MEDIA_MOUNTED)) {
                        Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                        ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                        return;
                    }
                    DateFormat df = new DateFormat();

                    String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    File picDir = new File("/sdcard/gukedayisheng/.pic/");
                    picDir.mkdirs();// 创建照片的存储目录
                    String fileName = "/sdcard/gukedayisheng/.pic/" + name;// 给新照的照片文件命名
                    fil = new File(fileName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动拍照
                    // The camera writes the full image to fil; the TAKE_PICTURE branch of
                    // onActivityResult reads it from there.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fil));
                    startActivityForResult(intent, TAKE_PICTURE);
                }

                break;
            case R.id.tl_from_phone:
                dialog.cancel();
                boolean flag = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
                if (flag) {
                    Intent intent1 = new Intent(activity,
                            AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // The current album picks go along under tempSelectBitmap; adtypr is sent as
                    // 1.
                    bundle.putSerializable("tempSelectBitmap", tempSelectBitmap);
                    bundle.putInt("adtypr", 1);
                    intent1.putExtras(bundle);
                    // Started with TAKE_PICTURE, so the album's answer lands in the REQUEST_PIC
                    // branch.
                    startActivityForResult(intent1, TAKE_PICTURE);
                    if (photoBeen.size() > 1) {
                        // Quota = 9 minus the photos that did not come from the album: entries
                        // minus album picks minus the placeholder. Example: three photos, two of
                        // them album picks, plus the placeholder give 9 - (4 - 2 - 1) = 8.
                        AlbumActivity.setNum(9 - (photoBeen.size() - tempSelectBitmap.getImageList().size() - 1));
                    } else {
                        AlbumActivity.setNum(9);
                    }
                }
                break;
            case R.id.rl_pic_set_cancle:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 上传照片
     */
    private synchronized void requestQiniuToken(final int i, final String file) {

        if (!NetworkUtil.isNetworkAvailable(this.getActivity())) {
            ToastUtils.showToastShort(activity, "网络异常，请检查您的网络");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = DialogUtil.loadingDialog(activity);//显示加载动画
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, null), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");//服务器响应结果说明
                String message = meta.getString("Message");//服务器响应消息
                int status = meta.getInt("Status");//服务器响应状态

                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    // optString yields an empty string when Token or UrlPrefix is missing, and
                    // that value is passed on unchanged.
                    qiniuToken = object.optString("Token");
                    UrlPrefix = object.optString("UrlPrefix");
                    updatePicToQiniu(i,file,qiniuToken,UrlPrefix);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToastShort(activity, message);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToastShort(activity, "网络异常，请检查您的网络");
            }
        });
    }

    private String qiniuToken;
    private String UrlPrefix;

    /**
     * Uploads one file and, on completion, starts the next index, so uploads run strictly one at a
     * time in list order.
     */
    private synchronized void updatePicToQiniu(final int i, final String file, final String qiniuToken, final String UrlPrefix) {

        String sdStatus = Environment.getExternalStorageState();
        String filePath = file;
        // Compression runs only when external storage is mounted; otherwise the file is uploaded
        // from its original path.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            filePath = BitmapHelper.compressBitmap(activity, filePath, 150, 250, false);
            Log.e("now", "压缩后的图片路径：" + filePath);
        }

        // The file recorder keeps resumable-upload progress under im/video/ in external storage.
        // If it cannot be created, recorder stays null.
        Recorder recorder = null;
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "im/video/";
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Chunks are 256 KB, and files larger than 512 KB go through chunked upload; keyGen names
        // the progress records.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
                .putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
                .zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
                .recorder(recorder, keyGen).build();
        UploadManager uploadManager = new UploadManager(config);
        String key = null;
        // 上传完成后删除的本地文件
        final String defile = filePath;
        uploadManager.put(filePath, key, qiniuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The local file at filePath is deleted whether or not the upload
                        // succeeded.
                        if (BitmapHelper.deleteFile(defile)) {
                            Log.e("now", "删除成功");
                        } else {
                            Log.e("now", "删除失败");
                        }
                        // On success, the photo's URL becomes UrlPrefix plus the returned key and
                        // updatype becomes 0, so the result includes it. On failure updatype stays
                        // 1, and the photo is left out of the result.
                        if (info.isOK()) {
                            String backcllkey = response.optString("key");
                            String pothstring = UrlPrefix + backcllkey;
                            photoBeenTWO.get(i).setUrl(pothstring);
                            photoBeenTWO.get(i).setUpdatype(0);


                        } else {
                            Toast.makeText(activity, "上传第" + (i + 1) + "张失败", Toast.LENGTH_SHORT).show();
                        }
                        // Example with size 3: index 0 starts 1, index 1 starts 2, and index 2
                        // dismisses the loading dialog and returns the result.
                        if (i < (size-1)) {
                            updatePicToQiniu(i+1, photoBeenTWO.get(i+1).getUrl(),qiniuToken,UrlPrefix);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            updaphohoStod();
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.e("now", "上传进度：" + key + ": " + percent);
                    }
                }, new UpCancellationSignal() {
                    // The signal is polled from the upload side, which is why the field it reads
                    // is volatile.
                    public boolean isCancelled() {
                        Log.e("now", "上传取消：" + isCancelled);
                        return isCancelled;
                    }
                }));
    }

    /**
     * Builds the resumable-progress record name from the key and the reversed absolute path. For
     * example, key k and /a/b.jpg give k_._gpj.b/a/.
     */
    KeyGenerator keyGen = new KeyGenerator() {

        @Override
        public String gen(String key, File file) {
            String path = key + "_._" + new StringBuffer(file.getAbsolutePath())
                    .reverse();
            return path;
        }
    };

    private volatile boolean isCancelled = false;

    /**
     * Returns only remote photos (phtype 1, updatype 0): those just uploaded plus any that arrived
     * remote. The placeholder and failed uploads are excluded. The success toast is shown in every
     * case.
     */
    private void updaphohoStod() {
        photoBeenTWO.clear();
        for (int i = 0; i < photoBeen.size(); i++) {
            if (photoBeen.get(i).getPhtype() == 1) {
                if(photoBeen.get(i).getUpdatype() == 0){
                    photoBeenTWO.add(photoBeen.get(i));}
            }
        }
        Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
        Intent intentadd = new Intent();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("photoBeen", (Serializable) photoBeenTWO);
        intentadd.putExtras(bundle1);
        getActivity().setResult(120, intentadd);
        getActivity().finish();
    }

    /**
     * Joins the collected URLs with commas, for example "a,b,c", and saves them against the order
     * id. On status 0 it pops the back stack when flag is true and finishes the activity
     * otherwise.
     */
    private void updatepic() {

        String picStr = "";
        for (int i = 0; i < photoBeenTWO.size(); i++) {
            if (i == 0) {
                picStr = photoBeenTWO.get(i).getUrl();
            } else {
                picStr = picStr + "," + photoBeenTWO.get(i).getUrl();
            }

        }
        ApiService.getInstance();
        ApiService.service.AddHelpOrderPhoto(HeaderUtil.getHeader(activity, app.getLoginUser()), id, picStr, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The loading dialog is dismissed before the status is read, so it closes on every
                // parsed response.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");//服务器响应结果说明
                String message = meta.getString("Message");//服务器响应消息
                int status = meta.getInt("Status");//服务器响应状态
                if (status == 0) {
                    Toast.makeText(activity, "上传完", Toast.LENGTH_SHORT).show();
                    App app = (App) getActivity().getApplication();
                    int AcctCd = app.getLoginUser().getAcctCd();
                    if(flag){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Album-picked images only. It is passed to AlbumActivity, grown by REQUEST_PIC results and
     * pruned by the gallery handler.
     */
    ImageBucket tempSelectBitmap;
}

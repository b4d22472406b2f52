/*
 * Shows and edits the first page of a user's profile (photo, name, sex, birthday, phone) and hands
 * the entered values on to AlterUserMgTwoFragment. The int type, read from the arguments or the
 * host intent, and the login user's account code decide which rows react to taps and whether a
 * technician or a doctor record is fetched. The fetch callbacks copy that record into the form and
 * into two AlterUserMgBean objects. Save checks the fields in order and passes type and both beans
 * on in a Bundle. A new photo goes from camera or gallery through the system crop screen to a file
 * in external storage, then a Qiniu token request, then the upload, whose URL ends up in
 * pothstring.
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.AlterUserMgBean;
import com.ixveria.smkf_tech.beans.DoctorInfoByUserBean;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.WheelView.SelectBirthday;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterUserMgOneFragment extends BaseFragment implements OnClickListener {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    /**
     * Rows of the photo source dialog; they are looked up again each time initHeadPicSet inflates
     * a new dialog.
     */
    private RelativeLayout mRl_takePhoto, mRl_fromPhone, mRl_pic_set_cancle;
    /**
     * Shared by the photo dialog and the sex dialog: each showDialog call replaces it, so every
     * cancel() in this class acts on whichever dialog was shown last.
     */
    private Dialog dialog;
    /**
     * Target file for the camera capture, later replaced by the file written from the cropped
     * bitmap; the upload in updatePicToQiniu reads whatever this holds at that moment.
     */
    private File file;
    private RadioButton mCb_male_check, mCb_female_check;
    /**
     * Confirmed sex code: 1 shows "男", 2 shows "女", and any other value leaves the label
     * unchanged. It is set by the sex dialog's confirm button or by a loaded record.
     */
    private int sex = 1;
    /**
     * Screen width in pixels, used to size dialogs: 7/8 of it for the sex dialog and 10/11 of it
     * for the photo dialog.
     */
    private int width;

    @InjectView(R.id.alter_one_add_btn)
    private Button alter_one_add_btn;
    private String telePhone = "";

    /**
     * Both beans are filled with the same loaded values, but only alterUserMgBean is overwritten
     * by save, so alterUserMgBeanTWO keeps the values as loaded.
     */
    private AlterUserMgBean alterUserMgBean, alterUserMgBeanTWO;
    Activity activity;
    /**
     * Mode switch taken from the arguments or the host intent, 0 when absent; the switch in
     * titlebar, the back button and the sex and birthday rows branch on it.
     */
    private int type;
    App app;
    User loginUser;

    /**
     * Login account code; 3 selects the doctor fetch and anything else the technician fetch. It
     * stays 1 when there is no login user.
     */
    private int choosetype = 1;


    @InjectView(R.id.user_text_name_edt)
    private EditText user_text_name_edt;

    @InjectView(R.id.user_text_pohone_edt)
    private EditText user_text_pohone_edt;

    @InjectView(R.id.user_poto_img)
    private ImageView user_poto_img;

    @InjectView(R.id.user_sex_lay_jian)
    private ImageView user_sex_lay_jian;//性别箭头

    @InjectView(R.id.user_birthday_lay_jian)
    private ImageView user_birthday_lay_jian;//生日箭头

    @InjectView(R.id.user_sex_text)
    private TextView user_sex_text;

    @InjectView(R.id.user_birthday_text)
    private TextView user_birthday_text;

    @InjectView(R.id.user_text_sex_lay)
    private LinearLayout user_text_sex_lay;//性别

    @InjectView(R.id.user_img_poto_lay)
    private LinearLayout user_img_poto_lay;//照片

    @InjectView(R.id.user_text_birthday_lay)
    private LinearLayout user_text_birthday_lay;//出生日期

    @InjectView(R.id.sheng_he_yuanyin)
    private TextView sheng_he_yuanyin;//审核失败的原因

    @InjectView(R.id.sheng_he_sib_lay)
    private LinearLayout sheng_he_sib_lay;//审核失败的原因总体布局

    /**
     * Name from the loaded record, replaced on save by the edit field's current text.
     */
    private String Name;
    /**
     * Photo URL: set from the loaded record and, after a successful upload, to UrlPrefix plus the
     * returned key. Save copies it into the bean only when non-empty.
     */
    public String pothstring = "";
    /**
     * Overwritten by each request method; the callbacks dismiss whatever dialog the field holds
     * when they run.
     */
    Dialog loadingDialog;

    /**
     * Birthday in epoch milliseconds; 0 means not chosen, and save refuses to continue while it is
     * 0.
     */
    private long Birthday = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.alter_user_mg_one_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        // Only the width is kept; it feeds the dialog sizes in initHeadPicSet and initSexSet.
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        loginUser = app.getLoginUser();

        /** 获取传递过来的 type */
        Bundle bundle = getArguments();
        // Arguments take priority; without a Bundle, type comes from the host activity's intent
        // extra of the same key.
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        } else {
            type = getActivity().getIntent().getIntExtra("type", 0);
        }

        // Must run before titlebar, because titlebar reads choosetype to pick the doctor or
        // technician fetch.
        if (app.getLoginUser() != null) {
            choosetype = app.getLoginUser().getAcctCd();//保存的登录身份标识
        }

        // Type 2 gets these same listeners inside titlebar instead, so every type ends up with
        // them; onClick then ignores the sex and birthday rows for types 0, 4 and 8.
        if (type != 2) {
            user_img_poto_lay.setOnClickListener(this);
            user_text_name_edt.setOnClickListener(this);
            user_text_sex_lay.setOnClickListener(this);
            user_text_birthday_lay.setOnClickListener(this);
            alter_one_add_btn.setOnClickListener(this);

        }


        // The watcher filters the name text and caps its length as the user types (see
        // SearchWather).
        user_text_name_edt.addTextChangedListener(new SearchWather(user_text_name_edt));
        // Called last, after type, choosetype, loginUser and the injected views are ready, because
        // it reads all of them and starts the fetch.
        titlebar();


    }

    private void titlebar() {

        // The beans are created before the fetch starts because the fetch callbacks write into
        // them; type 1 never fetches, so its beans hold only what save puts in.
        alterUserMgBean = new AlterUserMgBean();
        alterUserMgBeanTWO = new AlterUserMgBean();

        sheng_he_sib_lay.setVisibility(View.GONE);  //审核失败的原因布局 默认隐藏
        // The layout holding the rejection reason starts hidden; types 3, 4, 7 and 8 show it here,
        // and the loaded record also shows it when its check status is 3.
        switch (type) {
            // Shows the arrows and blocks focus on the name field, then loads the record for the
            // current account kind.
            case 0:
                user_sex_lay_jian.setVisibility(View.VISIBLE);
                user_birthday_lay_jian.setVisibility(View.VISIBLE);
                user_text_name_edt.setFocusable(false);
                if (choosetype == 3) {//医生
                    GetDoctorInfoByUserId();
                } else {//技师
                    getTechnicianInfoByUserId();
                }
                break;
            // No fetch for this type; only the phone field is prefilled, from the login user's
            // telephone.
            case 1:
                user_text_pohone_edt.setText(loginUser.getTelphone());//登录手机号
                break;
            // Makes the name and phone fields focusable and loads the record, so the loaded values
            // can be edited here.
            case 2:
                user_img_poto_lay.setOnClickListener(this);
                user_text_name_edt.setOnClickListener(this);
                user_text_sex_lay.setOnClickListener(this);
                user_text_birthday_lay.setOnClickListener(this);
                alter_one_add_btn.setOnClickListener(this);
                user_text_name_edt.setFocusable(true);
                user_text_pohone_edt.setFocusable(true);
                if (choosetype == 3) {
                    GetDoctorInfoByUserId();
                } else {//技师
                    getTechnicianInfoByUserId();
                }


                break;
            // Like type 4 but leaves the name field's focus alone. For the non-doctor account it
            // makes the sex and birthday rows visible before fetching.
            case 3:
                sheng_he_sib_lay.setVisibility(View.VISIBLE);
                if (choosetype == 3) {
                    GetDoctorInfoByUserId();
                } else {
                    user_text_sex_lay.setVisibility(View.VISIBLE);
                    user_text_birthday_lay.setVisibility(View.VISIBLE);
                    getTechnicianInfoByUserId();
                }
                break;
            case 4:
                sheng_he_sib_lay.setVisibility(View.VISIBLE);
                user_text_name_edt.setFocusable(false);
                if (choosetype == 3) {
                    GetDoctorInfoByUserId();
                } else {
                    user_text_sex_lay.setVisibility(View.VISIBLE);
                    user_text_birthday_lay.setVisibility(View.VISIBLE);
                    getTechnicianInfoByUserId();
                }
                break;

            // Types 7 and 8 hide both arrows, block focus on the name field and show the sex and
            // birthday rows whatever the account kind.
            case 7:
            case 8:
                sheng_he_sib_lay.setVisibility(View.VISIBLE);
                user_sex_lay_jian.setVisibility(View.GONE);
                user_birthday_lay_jian.setVisibility(View.GONE);
                user_text_name_edt.setFocusable(false);
                user_text_sex_lay.setVisibility(View.VISIBLE);
                user_text_birthday_lay.setVisibility(View.VISIBLE);
                if (choosetype == 3) {
                    GetDoctorInfoByUserId();
                } else {
                    getTechnicianInfoByUserId();
                }
                break;

            default:
                break;

        }

        // The back button leaves in one of two ways depending on type, set up once here.
        titleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 7 only pops this fragment off the back stack and keeps the activity open.
                if (type == 7) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    // Type 1 first opens the login screen; every type except 7 then sets result
                    // code 1532 and finishes the host activity.
                    if (type == 1) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                    activity.setResult(1532);
                    activity.finish();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be AlterUserMessagesActivity; any other host makes this
        // throw ClassCastException on every click.
        AlterUserMessagesActivity messagesActivity = (AlterUserMessagesActivity) activity;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.user_img_poto_lay://照片
                initHeadPicSet();
                break;
            case R.id.user_text_sex_lay: //性别
                // For types 0, 4 and 8 a tap on this row does nothing, so the loaded sex cannot be
                // changed.
                if (type != 0 && type != 8 && type != 4) {
                    initSexSet();
                }
                break;
            case R.id.user_text_birthday_lay: //生日
                KeyboardUtil.hintKbTwo(activity);
                if (type != 0 && type != 8 && type != 4) {
                    // The picker starts at the date shown in the label, or at 1980-06-15 when the
                    // label is empty.
                    String t1 = "1980-06-15";
                    if (user_birthday_text.getText().toString() != null) {
                        t1 = user_birthday_text.getText().toString();
                    }
                    if (StringUtil.isEmpty(t1)) {
                        t1 = "1980-06-15";
                    }
                    // The picker pops up at the bottom of the fragment's root_view_f_info view.
                    final SelectBirthday birth = new SelectBirthday(getActivity(), t1);
                    birth.showAtLocation(rootView.findViewById(R.id.root_view_f_info),
                            Gravity.BOTTOM, 0, 0);

                    birth.btn_submit.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // getAge returns the picked date as text; "0000" is treated as a date
                            // after today and rejected without touching the label or Birthday.
                            String aa = birth.getAge();

                            if (aa.equals("0000")) {
                                ToastUtils.showToastShort(activity, "您所选的日期大于今天！");
                            } else {
                                Date date = DateTimeUtil.getDateTime(aa, "yyyy-MM-dd");
                                user_birthday_text.setText(aa);
                                long time = date.getTime();
                                // Stores the parsed date plus 3,600,000 ms (one hour); a date that
                                // parses to 0 ms thus becomes 3,600,000. Birthday is only non-zero
                                // once a date has been picked or loaded.
                                Birthday = time + (60 * 60 * 1000);
                            }
                        }
                    });
                }
                break;

            case R.id.alter_one_add_btn://保存
                // Checks run in a fixed order, and the first one that fails shows its toast and
                // breaks out, so only one message appears per tap.
                Name = user_text_name_edt.getText().toString();

                if (StringUtil.isEmpty(Name)) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请填写姓名", 150);
                    break;
                }
                // Names whose getChineseLength is below 4 are rejected; the watcher keeps it from
                // going above 14.
                if (StringUtil.getChineseLength(Name) < 4) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请输入2-7个字姓名", 150);
                    break;
                }
                if (StringUtil.isEmpty(user_sex_text.getText().toString())) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请选择性别", 150);
                    break;
                }
                // Birthday is 0 until a date is picked here or loaded from the server.
                if (Birthday == 0) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请选择出生日期", 150);
                    break;
                }
                telePhone = user_text_pohone_edt.getText().toString();
                if (StringUtil.isEmpty(telePhone)) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请填写联系电话", 150);
                    break;
                }
                // The phone must be exactly 11 characters and also pass isMobileNumber; both
                // failures show the same message.
                if (telePhone.length() != 11) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请输入正确的手机号", 150);
                    break;
                }
                if (!StringUtil.isMobileNumber(telePhone)) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请输入正确的手机号", 150);
                    break;
                }
                // Only alterUserMgBean takes the edited values; alterUserMgBeanTWO keeps what was
                // loaded.
                alterUserMgBean.setFullName(Name);
                alterUserMgBean.setSex(sex);
                alterUserMgBean.setTelephone(telePhone);
                alterUserMgBean.setBirthday(Birthday);

                // An empty pothstring leaves any photo path already in the bean in place.
                if (!StringUtil.isEmpty(pothstring)) {
                    alterUserMgBean.setPhotoPath(pothstring);
                }

                // The next page receives type and both beans, then the host activity shows it.
                AlterUserMgTwoFragment fm2 = new AlterUserMgTwoFragment();
                bundle.putInt("type", type);
                bundle.putSerializable("alterUserMgBean", alterUserMgBean);

                bundle.putSerializable("alterUserMgBeanTWO", alterUserMgBeanTWO);

                fm2.setArguments(bundle);
                messagesActivity.showFragment(fm2);
                break;

            case R.id.rl_takephoto: // 拍照
                dialog.cancel();

                // The camera is started only if the storage write permission check returns true;
                // otherwise the dialog just closes.
                boolean is = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
                if (is) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The file sits in the root of external storage and is named after the current
                    // time in milliseconds, for example 123_temp.jpg. It stays in the field for
                    // onActivityResult.
                    file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, PHOTO_GRAPH);
                }


                break;

            case R.id.tl_from_phone: //从相册选取
                dialog.cancel();
                // The gallery picker needs the read permission check to pass; its result comes
                // back with PHOTO_ZOOM and the chosen URI in the data.
                boolean tis = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
                if (tis) {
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
     * 头像dialog
     */
    private void initHeadPicSet() {

        // Each call inflates a fresh layout and a fresh dialog, and rebinds the three row fields.
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        showDialog(contentView01, width * 10 / 11);
        // The gravity is set after show(), so the dialog is placed at the bottom of the window.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto); //拍照
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone); // 从相册选取
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);//取消
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        // Cancel only closes the dialog; the other two rows come back through this fragment's
        // onClick.
        mRl_pic_set_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void showDialog(View contentView, int widths) {
        // The content view gets the given width and wraps its height; a touch outside cancels the
        // dialog.
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 0 is the value of Activity.RESULT_CANCELED, so any cancelled camera, gallery or crop result
     * ends onActivityResult at once.
     */
    private static final int NONE = 0;  //用户没有进行有效的操作，返回
    /**
     * Request codes: camera capture, gallery pick and crop result, each handled in
     * onActivityResult.
     */
    private static final int PHOTO_GRAPH = 1;  //拍照
    private static final int PHOTO_ZOOM = 2; //缩放
    private static final int PHOTO_RESOULT = 3;  //结果
    private static final String IMAGE_UNSPECIFIED = "image/*"; //不指定具体格式


    /**
     * 选择照片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的操作，返回
        if (resultCode == NONE)
            return;
        // Camera results are checked before the null check on data, because the image is read from
        // file, not from the returned intent.
        if (requestCode == PHOTO_GRAPH) {  //PHOTO_GRAPH
            startPhotoZoom(Uri.fromFile(file));
        }
        // Gallery and crop results need the returned intent; without it nothing more happens.
        if (data == null)
            return;

        // The URI picked in the gallery goes straight to the crop screen.
        if (requestCode == PHOTO_ZOOM) { //PHOTO_ZOOM
            startPhotoZoom(data.getData());
        }
        // Crop result: the cropped bitmap comes back in the "data" extra because startPhotoZoom
        // asks for return-data.
        if (requestCode == PHOTO_RESOULT) { //PHOTO_RESOULT
            dialog.cancel();
            Bundle extras = data.getExtras();
            if (extras != null) {
                // A missing bitmap ends the flow quietly, with no toast and no upload.
                Bitmap photo = extras.getParcelable("data");
                if (photo == null) {
                    return;
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Before writing the new image, every file in the external storage root whose name
                // ends in _temp.jpg is deleted, including the camera capture. listFiles returning
                // null skips the loop.
                String path = Environment.getExternalStorageDirectory().toString();
                File f = new File(path);
                if (f != null) {
                    File[] files = f.listFiles();
                    // listFiles() returns null when the directory cannot be read
                    if (files != null) {
                        for (File fileDel : files) {
                            if (fileDel != null && fileDel.toString().endsWith(("_temp.jpg"))) {
                                fileDel.delete();
                            }
                        }
                    }
                }
                // A new time-named file takes the bitmap and replaces the field, so the upload
                // reads this file.
                file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                FileOutputStream iStream;
                try {
                    iStream = new FileOutputStream(file);
                    // The bitmap is written with PNG compression into the new file; the stream is
                    // closed before the upload starts.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, iStream);
                    iStream.close();

                    // Only after the file is written does the token request run, and it starts the
                    // upload from its callback.
                    if (file != null && file.getPath() != null) {
                        requestQiniuToken();

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showWarmBottomToast(getActivity(), "照片保存失败", 150);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showWarmBottomToast(getActivity(), "照片保存失败", 150);
                }
            }
        }
    }

    /**
     * 获取七牛token
     */
    private void requestQiniuToken() {
        // The loading dialog opened here stays up through the token request and, on status 0,
        // until the upload callback dismisses it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // With no network the dialog is closed at once and a toast shown; no request is sent.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // The dialog is dismissed early only for a non-zero status; on 0 it stays open
                    // for the upload.
                    if (status != 0 && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Status 0 gives the upload token and the URL prefix, which are passed
                    // straight on to the upload.
                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        String qiniuToken = object.optString("Token");
                        String UrlPrefix = object.optString("UrlPrefix");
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
                public void onFailure(int statusCode) {
                    // Only this failure path dismisses the dialog; it shows no toast.
                    super.onFailure(statusCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * 将照片提交到七牛服务器
     */

    private void updatePicToQiniu(final String qiniuToken, final String UrlPrefix) {

        // Uploads use 256 KiB chunks once the file passes the 512 KiB threshold. Timeouts are 10 s
        // to connect and 60 s for the response; zone and HTTPS come from ApiService.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)        // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .build();


        UploadManager uploadManager = new UploadManager(config);

        // The key is passed as null, and the stored name is read back from the "key" field of the
        // response.
        String key = null;
        String token = qiniuToken; //token

        // The upload reads the file field as it is at this moment, which is the file written in
        // onActivityResult.
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The loading dialog is closed before checking the result, so it goes away
                        // on success and on failure alike.
                        if (info.isOK()) {
                            String backcllkey = response.optString("key");
                            // The URL is the prefix joined to the returned key: prefix "P/" and
                            // key "k1" give "P/k1". It is shown in the photo view and later copied
                            // into the bean on save.
                            pothstring = UrlPrefix + backcllkey;
                            ImageUILUtils.displayImage(pothstring, 100, user_poto_img);
                        } else {

                            // On failure the toast shows the ResponseInfo text and pothstring
                            // keeps its previous value.
                            ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
                        }

                    }

                }, null);

    }

    /**
     * Opens the system crop action for the given image; the result comes back to onActivityResult
     * as PHOTO_RESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // A 1:1 aspect ratio and an 80 by 80 output keep the returned bitmap small enough to come
        // back inline.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        // With return-data true the cropped bitmap arrives in the result intent's "data" extra,
        // not in a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * 性别的dialog
     */
    private void initSexSet() {

        // Each call builds a new dialog, which also replaces the shared dialog field.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex_set, null);
        showDialog(contentView, width * 7 / 8);
        mCb_male_check = (RadioButton) contentView.findViewById(R.id.rb_male_check);//男
        mCb_female_check = (RadioButton) contentView.findViewById(R.id.rb_female_check);//女
        RelativeLayout mRl_mail = (RelativeLayout) contentView.findViewById(R.id.rl_mail);
        RelativeLayout mRl_femail = (RelativeLayout) contentView.findViewById(R.id.rl_femail);

        Button mBt_sex_sure = (Button) contentView.findViewById(R.id.bt_my_data_sex_sure);//确定

        // The radio buttons start at the confirmed sex; any value other than 1 or 2 leaves both
        // unchecked.
        switch (sex) {
            case 1:
                mCb_male_check.setChecked(true);
                mCb_female_check.setChecked(false);
                break;
            case 2:
                mCb_male_check.setChecked(false);
                mCb_female_check.setChecked(true);
                break;

            default:
                break;
        }

        // A one-element array lets the anonymous listeners change the pending choice, since
        // captured locals must be effectively final. A cancelled dialog drops the choice.
        final int[] chosen = {sex};
        // Each radio button unchecks the other when checked, so at most one stays checked.
        mCb_male_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mCb_female_check.setChecked(false);
                    chosen[0] = 1;
                }
            }
        });
        mCb_female_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mCb_male_check.setChecked(false);
                    chosen[0] = 2;
                }
            }
        });

        // Tapping the row also chooses, not only the radio button. Both sex and the label change
        // only when confirm is pressed.
        mRl_mail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCb_male_check.setChecked(true);
                mCb_female_check.setChecked(false);
                chosen[0] = 1;
            }
        });
        mRl_femail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCb_male_check.setChecked(false);
                mCb_female_check.setChecked(true);
                chosen[0] = 2;
            }
        });
        // Confirm closes the dialog, commits the pending choice to sex and updates the label; a
        // choice other than 1 or 2 leaves the label as it was.
        mBt_sex_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                sex = chosen[0];
                switch (sex) {
                    case 1:
                        user_sex_text.setText("男");
                        break;
                    case 2:
                        user_sex_text.setText("女");
                        break;

                    default:
                        break;
                }

            }
        });

    }


    /**
     * 获取技师详情
     */
    public void getTechnicianInfoByUserId() {

        // Same request pattern as requestQiniuToken: loading dialog, network check, then an
        // asynchronous call whose callbacks close the dialog.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.getTechnicianInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is dismissed in onData, onFailure and onFinish, so whichever
                    // callback runs first closes it.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Only status 0 is parsed; any other status shows the server message and
                    // leaves the form as it was.
                    if (status == 0) {
                        // This catch covers only a missing "Response" object; errors reading
                        // "Meta" propagate out of onData to the handler.
                        try {
                            JSONObject object = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            Type TypeToken = new TypeToken<Technician>() {
                            }.getType();

                            // Gson maps the "Response" object onto Technician, and dataInt then
                            // fills the form and both beans.
                            Technician technician = gson.fromJson(object.toString(), TypeToken);
                            dataInt(technician);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }
                }

                // Network failure closes the dialog and shows the no-network message.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                }

                // Also dismisses here, so the dialog closes even when onData throws before
                // reaching its own dismiss.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
    }


    /**
     * Copies the loaded technician into the UI fields, the shared state (pothstring, Name,
     * Birthday, sex) and both beans, so a save without edits passes these values on.
     */
    private void dataInt(Technician technician) {
        // Check status 3 shows the rejection reason layout with the text from the record, whatever
        // the type.
        if (technician.getCheckStatus() == 3) {
            sheng_he_sib_lay.setVisibility(View.VISIBLE);
            sheng_he_yuanyin.setText(technician.getRejReqson());
        }
        alterUserMgBean.setCheckStatus(technician.getCheckStatus());
        alterUserMgBean.setRejReqson(technician.getRejReqson());

        alterUserMgBeanTWO.setCheckStatus(technician.getCheckStatus());
        alterUserMgBeanTWO.setRejReqson(technician.getRejReqson());

        // pothstring, Name, Birthday and sex are replaced here, so save later sends the loaded
        // values unless the user changes them.
        pothstring = technician.getPhotoPath();
        Name = technician.getFullName();
        Birthday = technician.getBirthday();
        user_text_name_edt.setText(Name);

        sex = technician.getSex();
        // With no photo path, type 2 re-attaches the photo row's click listener.
        if (!StringUtil.isEmpty(pothstring)) {
            ImageUILUtils.displayImage(pothstring, 100, user_poto_img);
        } else {
            if (type == 2) {
                user_img_poto_lay.setOnClickListener(this);
            }
        }
        user_text_pohone_edt.setText(technician.getTelephone());
        switch (sex) {
            case 1:
                user_sex_text.setText("男");
                break;
            case 2:
                user_sex_text.setText("女");
                break;
            default:
                break;
        }
        // A birthday of 0 leaves the label empty and attaches the row's listener, so the user has
        // to pick a date before save accepts the form.
        if (Birthday == 0) {
            user_text_birthday_lay.setOnClickListener(this);
        } else {
            user_birthday_text.setText(DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd"));
        }
        // Identical values go into both beans here; only alterUserMgBean is changed again on save.
        alterUserMgBean.setFullName(Name);
        alterUserMgBean.setSex(sex);
        alterUserMgBean.setTelephone(technician.getTelephone());
        alterUserMgBean.setBirthday(Birthday);

        alterUserMgBeanTWO.setFullName(Name);
        alterUserMgBeanTWO.setSex(sex);
        alterUserMgBeanTWO.setTelephone(technician.getTelephone());
        alterUserMgBeanTWO.setBirthday(Birthday);

        // An empty photo path is not copied, which leaves the beans' photo path at its previous
        // value.
        if (!StringUtil.isEmpty(pothstring)) {
            alterUserMgBean.setPhotoPath(pothstring);
            alterUserMgBeanTWO.setPhotoPath(pothstring);
        }

        alterUserMgBean.setPosition(technician.getPosition());
        alterUserMgBean.setProvId(technician.getProvId());
        alterUserMgBean.setCityId(technician.getCityId());
        alterUserMgBean.setAreaId(technician.getAreaId());
        alterUserMgBean.setServArea(technician.getServArea());
        alterUserMgBean.setPostList(technician.getPostList());
        alterUserMgBean.setPostName(technician.getPostName());

        alterUserMgBean.setExp(technician.getExp());
        alterUserMgBean.setProvName(technician.getProvName());
        alterUserMgBean.setCityName(technician.getCityName());
        alterUserMgBean.setAreaName(technician.getAreaName());

        alterUserMgBeanTWO.setPosition(technician.getPosition());
        alterUserMgBeanTWO.setProvId(technician.getProvId());
        alterUserMgBeanTWO.setCityId(technician.getCityId());
        alterUserMgBeanTWO.setAreaId(technician.getAreaId());
        alterUserMgBeanTWO.setServArea(technician.getServArea());
        alterUserMgBeanTWO.setPostList(technician.getPostList());

        alterUserMgBeanTWO.setPostName(technician.getPostName());
        alterUserMgBeanTWO.setExp(technician.getExp());
        alterUserMgBeanTWO.setProvName(technician.getProvName());
        alterUserMgBeanTWO.setCityName(technician.getCityName());
        alterUserMgBeanTWO.setAreaName(technician.getAreaName());

        // A null certificate path is skipped, but empty ID front and back paths are stored as "",
        // so those two fields are never left unset.
        if (technician.getCertificatePath() != null) {
            alterUserMgBean.setCertificatePath(technician.getCertificatePath());
            alterUserMgBeanTWO.setCertificatePath(technician.getCertificatePath());
        }

        if (StringUtil.isEmpty(technician.getIdcFront())) {
            alterUserMgBean.setIdcFront("");
            alterUserMgBeanTWO.setIdcFront("");
        } else {
            alterUserMgBean.setIdcFront(technician.getIdcFront());
            alterUserMgBeanTWO.setIdcFront(technician.getIdcFront());
        }

        if (StringUtil.isEmpty(technician.getIdcBack())) {
            alterUserMgBean.setIdcBack("");
            alterUserMgBeanTWO.setIdcBack("");
        } else {
            alterUserMgBean.setIdcBack(technician.getIdcBack());
            alterUserMgBeanTWO.setIdcBack(technician.getIdcBack());
        }

    }

    /**
     * 获取医生详情
     */
    public void GetDoctorInfoByUserId() {

        // Same request pattern as getTechnicianInfoByUserId, but it parses a DoctorInfoByUserBean
        // and fills the form through dataIntTWO.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.GetDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Only status 0 is parsed; any other status shows the server's message.
                    if (status == 0) {
                        try {
                            JSONObject object = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            Type TypeToken = new TypeToken<DoctorInfoByUserBean>() {
                            }.getType();

                            DoctorInfoByUserBean doctorInfoByUserBean = gson.fromJson(object.toString(), TypeToken);
                            dataIntTWO(doctorInfoByUserBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }
                }

                // Unlike the technician request, this failure closes the dialog without a toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
    }


    /**
     * Doctor counterpart of dataInt: it fills the form and both beans, and the doctor's name comes
     * from getDoctName.
     */
    private void dataIntTWO(DoctorInfoByUserBean doctorInfoByUserBean) {
        if (doctorInfoByUserBean.getCheckStatus() == 3) {
            sheng_he_sib_lay.setVisibility(View.VISIBLE);
            sheng_he_yuanyin.setText(doctorInfoByUserBean.getRejReqson());
        }
        alterUserMgBean.setCheckStatus(doctorInfoByUserBean.getCheckStatus());
        alterUserMgBean.setRejReqson(doctorInfoByUserBean.getRejReqson());

        alterUserMgBeanTWO.setCheckStatus(doctorInfoByUserBean.getCheckStatus());
        alterUserMgBeanTWO.setRejReqson(doctorInfoByUserBean.getRejReqson());

        // As in dataInt, these fields are replaced by the loaded record; the photo row gets no
        // extra listener here when the path is empty.
        pothstring = doctorInfoByUserBean.getPhotoPath();
        Name = doctorInfoByUserBean.getDoctName();
        Birthday = doctorInfoByUserBean.getBirthday();
        user_text_name_edt.setText(Name);

        sex = doctorInfoByUserBean.getSex();
        if (!StringUtil.isEmpty(pothstring)) {
            ImageUILUtils.displayImage(pothstring, 100, user_poto_img);
        }
        user_text_pohone_edt.setText(doctorInfoByUserBean.getTelePhone());
        switch (sex) {
            case 1:
                user_sex_text.setText("男");
                break;
            case 2:
                user_sex_text.setText("女");
                break;
            default:
                break;
        }
        if (Birthday == 0) {
            user_text_birthday_lay.setOnClickListener(this);
        } else {
            user_birthday_text.setText(DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd"));
        }
        alterUserMgBean.setFullName(Name);
        alterUserMgBean.setSex(sex);
        alterUserMgBean.setTelephone(doctorInfoByUserBean.getTelePhone());
        alterUserMgBean.setBirthday(Birthday);

        alterUserMgBeanTWO.setFullName(Name);
        alterUserMgBeanTWO.setSex(sex);
        alterUserMgBeanTWO.setTelephone(doctorInfoByUserBean.getTelePhone());
        alterUserMgBeanTWO.setBirthday(Birthday);

        if (!StringUtil.isEmpty(pothstring)) {
            alterUserMgBean.setPhotoPath(pothstring);
            alterUserMgBeanTWO.setPhotoPath(pothstring);
        }

        // Both the post name and the post list are set from getPostName.
        alterUserMgBean.setPostName(doctorInfoByUserBean.getPostName());

        alterUserMgBean.setPostList(doctorInfoByUserBean.getPostName());
        alterUserMgBean.setProvId(doctorInfoByUserBean.getProvId());
        alterUserMgBean.setCityId(doctorInfoByUserBean.getCityId());
        alterUserMgBean.setAreaId(doctorInfoByUserBean.getAreaId());

        alterUserMgBean.setPostList(doctorInfoByUserBean.getPostName());

        alterUserMgBeanTWO.setPostName(doctorInfoByUserBean.getPostName());
        alterUserMgBeanTWO.setPostList(doctorInfoByUserBean.getPostName());
        alterUserMgBeanTWO.setProvId(doctorInfoByUserBean.getProvId());
        alterUserMgBeanTWO.setCityId(doctorInfoByUserBean.getCityId());
        alterUserMgBeanTWO.setAreaId(doctorInfoByUserBean.getAreaId());
        alterUserMgBeanTWO.setPostList(doctorInfoByUserBean.getPostName());


        // A post code of 0 is stored as -1 in both beans; any other value is copied as it is.
        if (doctorInfoByUserBean.getPostCd() == 0) {
            alterUserMgBean.setPostCd(-1);//职称
            alterUserMgBeanTWO.setPostCd(-1);
        } else {
            alterUserMgBean.setPostCd(doctorInfoByUserBean.getPostCd());//职称
            alterUserMgBeanTWO.setPostCd(doctorInfoByUserBean.getPostCd());
        }

        // The record's first department goes into the DepIdOne and DepNameOne fields, and its
        // second department into DepId and DepName.
        alterUserMgBean.setDepIdOne(doctorInfoByUserBean.getDepId());
        alterUserMgBean.setDepNameOne(doctorInfoByUserBean.getDepName());
        alterUserMgBean.setDepId(doctorInfoByUserBean.getTwoDepId());
        alterUserMgBean.setDepName(doctorInfoByUserBean.getTwoDepName());
        alterUserMgBean.setHospId(doctorInfoByUserBean.getHospId());
        alterUserMgBean.setHospName(doctorInfoByUserBean.getHospName());
        alterUserMgBean.setExp(doctorInfoByUserBean.getExp());

        alterUserMgBean.setProvName(doctorInfoByUserBean.getProvName());

        alterUserMgBean.setCityName(doctorInfoByUserBean.getCityName());
        alterUserMgBean.setAreaName(doctorInfoByUserBean.getAreaName());

        alterUserMgBean.setSkill(doctorInfoByUserBean.getSkill());

        alterUserMgBeanTWO.setDepIdOne(doctorInfoByUserBean.getDepId());
        alterUserMgBeanTWO.setDepNameOne(doctorInfoByUserBean.getDepName());
        alterUserMgBeanTWO.setDepId(doctorInfoByUserBean.getTwoDepId());
        alterUserMgBeanTWO.setDepName(doctorInfoByUserBean.getTwoDepName());
        alterUserMgBeanTWO.setHospId(doctorInfoByUserBean.getHospId());
        alterUserMgBeanTWO.setHospName(doctorInfoByUserBean.getHospName());
        alterUserMgBeanTWO.setExp(doctorInfoByUserBean.getExp());

        alterUserMgBeanTWO.setProvName(doctorInfoByUserBean.getProvName());

        alterUserMgBeanTWO.setCityName(doctorInfoByUserBean.getCityName());
        alterUserMgBeanTWO.setAreaName(doctorInfoByUserBean.getAreaName());

        alterUserMgBeanTWO.setSkill(doctorInfoByUserBean.getSkill());

        // A null certificate path is skipped, while empty ID front and back paths become "".
        if (doctorInfoByUserBean.getCertificatePath() != null) {
            alterUserMgBean.setCertificatePath(doctorInfoByUserBean.getCertificatePath());
            alterUserMgBeanTWO.setCertificatePath(doctorInfoByUserBean.getCertificatePath());
        }

        if (StringUtil.isEmpty(doctorInfoByUserBean.getIdcFrontPath())) {
            alterUserMgBean.setIdcFront("");
            alterUserMgBeanTWO.setIdcFront("");
        } else {
            alterUserMgBean.setIdcFront(doctorInfoByUserBean.getIdcFrontPath());
            alterUserMgBeanTWO.setIdcFront(doctorInfoByUserBean.getIdcFrontPath());
        }

        if (StringUtil.isEmpty(doctorInfoByUserBean.getIdcBackPath())) {
            alterUserMgBean.setIdcBack("");
            alterUserMgBeanTWO.setIdcBack("");
        } else {
            alterUserMgBean.setIdcBack(doctorInfoByUserBean.getIdcBackPath());
            alterUserMgBeanTWO.setIdcBack(doctorInfoByUserBean.getIdcBackPath());
        }


    }

    /**
     * Filters the watched field on each change and undoes edits that make the filtered text too
     * long.
     */
    class SearchWather implements TextWatcher {
        private EditText editText;
        /**
         * Text as it was just before the current change, saved by beforeTextChanged and restored
         * when the filtered text is too long.
         */
        private String ordString = "";

        public SearchWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The text is read back from the field itself rather than from s, then passed through
            // stringFilter.
            String editable = editText.getText().toString();
            String str = StringUtil.stringFilter(editable.toString());
            // Above 14 (by getChineseLength) the edit is undone: for example, with "abc" saved
            // before the change, a change that makes it 15 writes "abc" back with the cursor at
            // the end.
            if (StringUtil.getChineseLength(str) > 14) {
                if (!ordString.equals(str)) {
                    str = ordString;
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            } else {
                // Within the limit, the field is rewritten only when filtering changed the text;
                // setText fires this watcher again with the filtered text.
                if (!editable.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            // Runs before every change, including those from this watcher's own setText calls, so
            // ordString always holds the text as it was just before the latest change.
            ordString = s.toString();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


}

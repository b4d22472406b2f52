/*
 * Shows and saves a user's profile form in one of two shapes, chosen from the launch `type` and
 * the logged-in user's account code and part flag. The technician form covers avatar, name, sex,
 * birthday, region, address, service area, title, experience, certificates and ID card. The doctor
 * form covers phone, hospital, department, title, specialties, introduction, certificates and ID
 * card. On setup the saved profile is fetched from the API and copied into the views and into
 * mirror fields, and picker, certificate and ID sub-screens report back through
 * `onActivityResult`. A new avatar goes from camera or gallery to the system crop, then a temp
 * PNG, then an upload token, then a Qiniu upload that leaves the image URL in `pothstring`. Saving
 * checks the fields in a fixed order; the technician path geocodes the address with the Baidu
 * `GeoCoder` and submits from its callback, while the doctor path submits without geocoding.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CheckStatusActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.AreaListBean;
import com.ixveria.smkf_tech.beans.CertificatePathBean;
import com.ixveria.smkf_tech.beans.CityBean;
import com.ixveria.smkf_tech.beans.DoctorInfoByUserBean;
import com.ixveria.smkf_tech.beans.ProvinceBean;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.utils.BaiduLocation;
import com.ixveria.smkf_tech.utils.BaiduLocationHelper;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.WheelView.MyLocalSetCitywheel;
import com.ixveria.smkf_tech.views.WheelView.SelectBirthday;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One `onClick` serves every row, picker and dialog button and picks its case by the clicked
 * view's id. Which rows are registered depends on the mode: `onInitView`, `titlebar`, `loginInit`
 * and `aisTechnicianOk` each attach some of them.
 */
public class AlterUserMessagesFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * MIME type for the gallery pick.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with the result code in `onActivityResult`: only a nonzero code is handled, so a
	 * cancelled result (`Activity.RESULT_CANCELED` is 0) is dropped.
	 */
	private static final int NONE = 0;
	/**
	 * The three PHOTO_ codes go to `startActivityForResult` for the camera shot, the gallery pick
	 * and the crop step, which run in that order.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍摄照片
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	/**
	 * The REQUEST_ codes are given to sub-screens through `setTargetFragment`, and
	 * `onActivityResult` matches them to know which extras to read. All of them are checked in one
	 * method by independent ifs, so they must stay distinct from each other and from the PHOTO_
	 * codes.
	 */
	public static final int REQUEST_VIDEO = 816;  // 上传执业证书
	public static final int REQUEST_ID = 832; // 上传身份证
	public static final int REQUEST_HOSPITAL = 288; // 选择医院
	public static final int REQUEST_DEPT = 2320; // 选择科室
	public static final int REQUEST_EXP = 1296; // 擅长项目
	public static final int REQUEST_INTRO = 1328; // 个人简介
	public static final int REQUEST_EVALUATE = 272; // 选择职称

	@InjectView(R.id.viewPhone)
	private LinearLayout viewPhone; // 手机号
	@InjectView(R.id.viewBirth)
	private LinearLayout viewBirth;// 生日
	@InjectView(R.id.user_text_phone_lay)
	private LinearLayout user_text_phone_lay; // 手机号
	@InjectView(R.id.user_text_phone_edt)
	private EditText user_text_phone_edt; // 手机号
	@InjectView(R.id.user_text_telephone_layou)
	private LinearLayout user_text_telephone_layou;// 咨询电话
	@InjectView(R.id.user_text_telephone_edt)
	private EditText user_text_telephone_edt;// 咨询电话
	@InjectView(R.id.user_text_profe_layou)
	private LinearLayout user_text_profe_layou;// 职称
	@InjectView(R.id.user_text_profe_text)
	private TextView user_text_profe_text;// 职称

	@InjectView(R.id.user_text_hospname_lay2)
	private LinearLayout user_text_hospname_lay2; // 选择医院
	@InjectView(R.id.user_text_depname_lay2)
	private LinearLayout user_text_depname_lay2; // 选择科室
	@InjectView(R.id.user_hospname_text2)
	private TextView user_hospname_text2;// 医院
	@InjectView(R.id.user_depname_text2)
	private TextView user_depname_text2;// 科室
	/**
	 * Hospital id from the hospital screen or from the doctor profile, where 0 means none. With 0,
	 * the department row opens `EditeDeptFragment` instead of `ChooseDeptFragment`, and
	 * `updateCity` clears the hospital and department labels.
	 */
	int HospitalID=0;
	/**
	 * Department id from the department screen or the doctor profile; it is reset to 0 together
	 * with the hospital when the city changes.
	 */
	int deptId=0;

	@InjectView(R.id.llId)
	private LinearLayout llId;// 身份证
	@InjectView(R.id.llId_text)
	private TextView llId_text;// 身份证
	@InjectView(R.id.viewId)
	private LinearLayout viewId;// 身份证
	@InjectView(R.id.llExp)
	private LinearLayout llExp;// 擅长项目
	@InjectView(R.id.llIntro)
	private LinearLayout llIntro;// 个人简介
	@InjectView(R.id.viewDep)
	private LinearLayout viewDep;// 选科室空间
	@InjectView(R.id.viewHos)
	private LinearLayout viewHos;// 选医院空间

	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	/**
	 * Host activity captured in `onInitView`. `onClick` casts it to `AlterUserMessagesActivity` to
	 * push sub-screens, so the row handlers need that host.
	 */
	Activity activity;
	AlterUserMessagesFragment alterUserMessagesFragment;
	App app;
	User loginUser;
	@InjectView(R.id.user_sex_lay_jian)
	private ImageView user_sex_lay_jian;
	@InjectView(R.id.user_birthday_lay_jian)
	private ImageView user_birthday_lay_jian;
	@InjectView(R.id.user_img_poto_lay)
	private LinearLayout user_img_poto_lay;
	@InjectView(R.id.user_text_sex_lay)
	private LinearLayout user_text_sex_lay;
	@InjectView(R.id.user_text_birthday_lay)
	private LinearLayout user_text_birthday_lay;
	@InjectView(R.id.user_serexp_lay)
	private LinearLayout user_serexp_lay;
	@InjectView(R.id.user_text_hospname_lay)
	private LinearLayout user_text_hospname_lay;
	@InjectView(R.id.user_text_depname_lay)
	private LinearLayout user_text_depname_lay;
	@InjectView(R.id.user_text_region_lay)
	private LinearLayout user_text_region_lay;
	@InjectView(R.id.user_address_layou)
	private LinearLayout user_address_layou;
	@InjectView(R.id.user_server_address_layou)
	private LinearLayout user_server_address_layou;
	@InjectView(R.id.user_img_certificate_lay)
	private LinearLayout user_img_certificate_lay;
	@InjectView(R.id.user_text_server_text)
	private TextView user_text_server_text;
	@InjectView(R.id.user_text_address_edt)
	private EditText user_text_address_edt;
	@InjectView(R.id.user_text_serexp_edt)
	private EditText user_text_serexp_edt;
	@InjectView(R.id.user_text_name_edt)
	private EditText user_text_name_edt;
	@InjectView(R.id.user_text_server_edt)
	private EditText user_text_server_edt;
	@InjectView(R.id.user_poto_img)
	private ImageView user_poto_img ;//头像
	@InjectView(R.id.user_sex_text)
	private TextView user_sex_text;//性别
	@InjectView(R.id.user_birthday_text)
	private TextView user_birthday_text;//生日
	private Dialog dialog;
	
	@InjectView(R.id.tv1)
	private TextView tv1;
	@InjectView(R.id.tv2)
	private TextView tv2;
	@InjectView(R.id.user_three_skill_lay)
	private LinearLayout user_three_skill_lay;
	@InjectView(R.id.user_three_exp_lay)
	private LinearLayout user_three_exp_lay;
	private RadioButton mCb_male_check,mCb_female_check;
	@InjectView(R.id.user_one_text_region_lay)
	private LinearLayout user_one_text_region_lay;
	@InjectView(R.id.user_three_region_lay)
	private LinearLayout user_three_region_lay;
	/**
	 * `width` is the screen width in pixels, used to size dialogs. `type` is the launch mode that
	 * drives layout, validation and the submit path; 0, 1, 3, 7 and 8 have their own handling.
	 */
	private int width,type ;
	@InjectView(R.id.user_text_profe_edt)
	private EditText user_text_profe_edt;
	@InjectView(R.id.user_profe_text)
	private TextView user_profe_text;
	@InjectView(R.id.user_three_area_text)
	private TextView user_three_area_text;
	@InjectView(R.id.user_hospname_text)
	private TextView user_hospname_text;
	@InjectView(R.id.user_depname_text)
	private TextView user_depname_text;
	@InjectView(R.id.user_three_skill_text)
	private TextView user_three_skill_text;
	@InjectView(R.id.user_three_exp_text)
	private TextView user_three_exp_text;
	@InjectView(R.id.user_area_text)
	private TextView user_area_text;
	private MyLocalSetCitywheel mycity;
	private RelativeLayout mRl_takePhoto, mRl_fromPhone, mRl_pic_set_cancle;
	private Technician technician;
	private DoctorInfoByUserBean doctorInfoByUserBean;
	private BaiduLocationHelper mBaiduLocationHelper;
	
	/**
	 * Current avatar image file. It is first the camera's output target and is then replaced by
	 * the cropped PNG that `updatePicToQiniu` uploads.
	 */
	private File file;
	/**
	 * Value 1 selects the first sex label and 2 the second; any other value leaves the label
	 * unchanged. It is loaded from the technician profile and changed in the sex dialog.
	 */
	private int sex=1;
	public BaiduLocation mBaiduLocation = null;
	/**
	 * Avatar URL, taken from the profile or built as prefix plus returned key after an upload.
	 * Every save path rejects it when empty, and `getSnoxiugai` compares it with the saved photo
	 * path.
	 */
	public String pothstring="";
	/**
	 * Certificate list shared with the certificate screen. It is replaced by lists returned from
	 * that screen, and by the profile's list only when that list is non-null.
	 */
	private List<CertificatePathBean> mList=new ArrayList<CertificatePathBean>();
	/**
	 * Birthday in milliseconds, where 0 means unset and blocks `getStringitem`. It is set from the
	 * profile (falling back to the 1975-01-01 stamp), by `loginInit` for users whose part flag is
	 * not 1, or by `initBirthdaySet`.
	 */
	private long Birthday=0 ;
	
	/**
	 * Region ids come from the profile or from `updateCity`. A district id of 0 means no region is
	 * chosen and blocks saving wherever a region is required.
	 */
	protected int mCurrentCityID;
	protected int mCurrentDistrictId;
	private String mCurrentCityname,mCurrentDistrictname;
	/**
	 * Working copies of the text values sent to the API; the save paths reread them from the views
	 * before use.
	 */
	private String ServArea="",PostList="",Exp,Name,Position,PostName;
	/**
	 * Coordinates set by a successful geocode and passed to the hospital picker and to the
	 * technician submit. A longitude of 0 counts as a failed match.
	 */
	private double Longitude=0,Latitude=0; 
	private String telePhone="";
	/**
	 * Single loading dialog shared by every request. Each method that opens a new one overwrites
	 * this reference, so only the newest dialog can still be dismissed through it.
	 */
	Dialog loadingDialog;
	protected int mCurrentProviceID;
	/**
	 * Selected title code; -1 means none chosen and blocks the doctor save paths.
	 */
	private int PostCd=-1;
	private String Skill="";
	private String mCurrentProvicename;
	/**
	 * Baidu geocoder created in `onInitView` with `listener` attached and destroyed in
	 * `onDestroyView`; `getStringitem` sends the typed address through it.
	 */
	GeoCoder mSearch;
	/**
	 * Raw JSON of the loaded technician profile, passed unparsed to the certificate screen.
	 */
	private String objectString="";
	/**
	 * Load counter: a profile response copies its data into the form only while this is 1, and
	 * each successful response increments it. `loginInit` bumps it to 2 so the load it starts does
	 * not fill the form, unless type 3 resets it to 1. Example: type 0 starts at 1, the first load
	 * fills the form and leaves 2, so later loads keep the user's edits.
	 */
	private int onstorint=1;
	private boolean addresboo=false;
	/**
	 * Layout resource inflated for this fragment.
	 */
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.alter_user_messages_fragment;
	}

	/**
	 * Reads the launch type from the fragment arguments first, then from the activity intent,
	 * defaulting to 0. `titlebar` runs only with a logged-in user, because it reads that user's
	 * account code and part flag. For type 7 no rows get click listeners here; `aisTechnicianOk`
	 * later attaches them only for fields still empty on the server.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		rootView = view;
		activity = getActivity();
		alterUserMessagesFragment=this;
		app=(App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		App app = (App) activity.getApplication();
		loginUser = app.getLoginUser();
		Bundle bundle = getArguments();
		if (bundle != null)
			type = bundle.getInt("type", 0);
		else
			type = getActivity().getIntent()
					.getIntExtra("type", 0);

		// `choosetype` must be set before `titlebar`, since the layout and save choice branch on
		// it.
		if (app.getLoginUser()!=null){
			choosetype=app.getLoginUser().getAcctCd();
			titlebar();
		}

		if(type != 7) {
			user_img_certificate_lay.setOnClickListener(this);
			user_img_poto_lay.setOnClickListener(this);
			user_text_name_edt.setOnClickListener(this);
			user_text_sex_lay.setOnClickListener(this);
			user_text_birthday_lay.setOnClickListener(this);
			user_text_region_lay.setOnClickListener(this);
			user_text_address_edt.setOnClickListener(this);
			user_text_server_edt.setOnClickListener(this);
			user_text_profe_edt.setOnClickListener(this);
			user_text_serexp_edt.setOnClickListener(this);
			llId.setOnClickListener(this);
			llExp.setOnClickListener(this);
			llIntro.setOnClickListener(this);
		}
		// The geocoder must exist before any save, since `getStringitem` calls it without a null
		// check.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
	}

	@Override
	public void onDestroyView() {
		// Releases the SDK search object together with the view; the null check and reset keep a
		// repeated call harmless.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroyView();
	}

	/**
	 * Sets up the form for the launch type, starts the matching profile load, and wires the back
	 * and save buttons. Account code 3 with type 0 or 3 shows the doctor rows and loads the doctor
	 * profile; other codes show the technician rows and load the technician profile. Type 1 is
	 * handled by `loginInit`, and types 7 and 8 always use the technician layout with the ID row
	 * shown. Other types only get the buttons wired.
	 */
	private void titlebar(){
		switch (type) {
		case 0:
			titleBar.setTitle("修改个人信息");

			// In edit mode the sex and birthday arrows are hidden and the name cannot take focus;
			// `onClick` also ignores sex and birthday taps for type 0.
			user_sex_lay_jian.setVisibility(View.GONE);
			user_birthday_lay_jian.setVisibility(View.GONE);
			user_text_name_edt.setFocusable(false);
			if (choosetype==3) {
				user_text_sex_lay.setVisibility(View.GONE);
				user_text_birthday_lay.setVisibility(View.GONE);
				user_text_hospname_lay.setVisibility(View.VISIBLE);
				user_text_depname_lay.setVisibility(View.VISIBLE);
				// In the doctor layout the certificate row is shown only for part-flag 1 users.
				if (loginUser.getPartFlag()==1) {
					user_img_certificate_lay.setVisibility(View.VISIBLE);}
				else {
					user_img_certificate_lay.setVisibility(View.GONE);
				}
				user_address_layou.setVisibility(View.GONE);
				user_server_address_layou.setVisibility(View.GONE);
				user_one_text_region_lay.setVisibility(View.GONE);
				user_three_region_lay.setVisibility(View.VISIBLE);
				user_text_telephone_layou.setVisibility(View.VISIBLE);
				user_serexp_lay.setVisibility(View.GONE);
				user_three_skill_lay.setVisibility(View.VISIBLE);
				user_three_exp_lay.setVisibility(View.VISIBLE);
				user_three_exp_lay.setOnClickListener(this);
				user_text_profe_layou.setOnClickListener(this);
				user_text_profe_edt.setVisibility(View.GONE);
				user_profe_text.setVisibility(View.VISIBLE);
				llId.setVisibility(View.VISIBLE);
				GetDoctorInfoByUserId();
			}else {
				user_text_sex_lay.setVisibility(View.VISIBLE);
				user_text_birthday_lay.setVisibility(View.VISIBLE);
				user_text_hospname_lay.setVisibility(View.GONE);
				user_text_depname_lay.setVisibility(View.GONE);
				user_img_certificate_lay.setVisibility(View.VISIBLE);
				user_address_layou.setVisibility(View.VISIBLE);
				user_server_address_layou.setVisibility(View.VISIBLE);
				user_one_text_region_lay.setVisibility(View.VISIBLE);
				user_three_region_lay.setVisibility(View.GONE);
				user_text_telephone_layou.setVisibility(View.GONE);
				user_serexp_lay.setVisibility(View.VISIBLE);
				user_three_skill_lay.setVisibility(View.GONE);
				user_three_exp_lay.setVisibility(View.GONE);
				getTechnicianInfoByUserId();
			}
			break;

		case 1:
			loginInit();
			break;

		case 3:
			titleBar.setTitle("完善个人信息");
			if (choosetype==3) {
				if (loginUser.getPartFlag()==1) {
					loginInit();}
				else {
					user_text_sex_lay.setVisibility(View.GONE);
					user_text_birthday_lay.setVisibility(View.GONE);
					user_text_hospname_lay.setVisibility(View.VISIBLE);
					user_text_depname_lay.setVisibility(View.VISIBLE);
					if (loginUser.getPartFlag()==1) {
						user_img_certificate_lay.setVisibility(View.VISIBLE);}
					else {
						user_img_certificate_lay.setVisibility(View.GONE);
					}
					user_address_layou.setVisibility(View.GONE);
					user_server_address_layou.setVisibility(View.GONE);
					user_one_text_region_lay.setVisibility(View.GONE);
					user_three_region_lay.setVisibility(View.VISIBLE);
					user_text_telephone_layou.setVisibility(View.VISIBLE);
					user_serexp_lay.setVisibility(View.GONE);
					user_three_skill_lay.setVisibility(View.VISIBLE);
					user_three_exp_lay.setVisibility(View.VISIBLE);
					user_three_exp_lay.setOnClickListener(this);
					user_text_profe_layou.setOnClickListener(this);
					user_text_profe_edt.setVisibility(View.GONE);
					user_profe_text.setVisibility(View.VISIBLE);
					llId.setVisibility(View.VISIBLE);
					GetDoctorInfoByUserId();
				}
			}else {
				user_text_sex_lay.setVisibility(View.VISIBLE);
				user_text_birthday_lay.setVisibility(View.VISIBLE);
				user_text_hospname_lay.setVisibility(View.GONE);
				user_text_depname_lay.setVisibility(View.GONE);
				user_img_certificate_lay.setVisibility(View.VISIBLE);
				user_address_layou.setVisibility(View.VISIBLE);
				user_server_address_layou.setVisibility(View.VISIBLE);
				user_one_text_region_lay.setVisibility(View.VISIBLE);
				user_three_region_lay.setVisibility(View.GONE);
				user_text_telephone_layou.setVisibility(View.GONE);
				user_serexp_lay.setVisibility(View.VISIBLE);
				user_three_skill_lay.setVisibility(View.GONE);
				user_three_exp_lay.setVisibility(View.GONE);
				getTechnicianInfoByUserId();
			}
			break;
			case 7:
			case 8:
				titleBar.setTitle("完善个人信息");
				user_sex_lay_jian.setVisibility(View.GONE);
				user_birthday_lay_jian.setVisibility(View.GONE);
				user_text_name_edt.setFocusable(false);
				user_text_sex_lay.setVisibility(View.VISIBLE);
				user_text_birthday_lay.setVisibility(View.VISIBLE);
				user_text_hospname_lay.setVisibility(View.GONE);
				user_text_depname_lay.setVisibility(View.GONE);
				user_img_certificate_lay.setVisibility(View.VISIBLE);
				user_address_layou.setVisibility(View.VISIBLE);
				user_server_address_layou.setVisibility(View.VISIBLE);
				user_one_text_region_lay.setVisibility(View.VISIBLE);
				user_three_region_lay.setVisibility(View.GONE);
				user_text_telephone_layou.setVisibility(View.GONE);
				user_serexp_lay.setVisibility(View.VISIBLE);
				user_three_skill_lay.setVisibility(View.GONE);
				user_three_exp_lay.setVisibility(View.GONE);
				viewId.setVisibility(View.VISIBLE);
				llId.setVisibility(View.VISIBLE);
				getTechnicianInfoByUserId();
				break;
		default:
			break;
		}
		// Type 7 was pushed as a fragment, so back pops the back stack. Every other type finishes
		// the activity with result 1532, and type 1 first opens the login screen.
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type==7) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					if (type == 1) {
						Intent intent = new Intent(activity, LoginActivity.class);
						startActivity(intent);
					}
					activity.setResult(1532);
					activity.finish();
				}
			}
		});
		// 保存
		titleBar.setOther("保存");
		titleBar.setOnClick();
		// Save picks the validator: account code 3 uses `getStringitem1` for part-flag 1 users and
		// `getStringitemTwo` otherwise. All other accounts, and types 7 and 8 whatever the
		// account, use the technician validator `getStringitem`.
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {

			@Override
			public void onOtherClick(View v) {
				if (type != 7 && type != 8) {
					if (choosetype==3) {
						if (loginUser.getPartFlag() == 1) {
							getStringitem1();
						} else {
							getStringitemTwo();
						}
					}else{
						getStringitem();
					}
				} else {
					getStringitem();
				}
			}
		});
	}

	/**
	 * Part-flag 1 users get the doctor upload layout with the hospital, department and title
	 * pickers wired to this fragment. Other users keep the technician layout with a birthday of
	 * 1975-01-01 preset. The method then advances `onstorint` and reloads the profile that matches
	 * the part flag.
	 */
	private void loginInit() {
		if (loginUser.getPartFlag()==1){
			titleBar.setTitle("上传个人信息");
			viewPhone.setVisibility(View.VISIBLE);
			user_text_phone_lay.setVisibility(View.VISIBLE);
			viewBirth.setVisibility(View.GONE); // 生日
			user_text_birthday_lay.setVisibility(View.GONE);
			user_address_layou.setVisibility(View.GONE);
			user_server_address_layou.setVisibility(View.GONE);
			viewHos.setVisibility(View.VISIBLE);
			user_text_hospname_lay2.setVisibility(View.VISIBLE); // 选择医院
			user_text_depname_lay2.setVisibility(View.VISIBLE); // 选择科室
			user_serexp_lay.setVisibility(View.GONE); // 服务经验
			user_three_skill_lay.setVisibility(View.VISIBLE);
			user_three_exp_lay.setVisibility(View.VISIBLE);
			viewId.setVisibility(View.VISIBLE); //身份证间隔
			llId.setVisibility(View.VISIBLE);
			viewDep.setVisibility(View.VISIBLE);
			user_text_profe_layou.setOnClickListener(this);
			user_text_profe_edt.setVisibility(View.GONE);
			user_profe_text.setVisibility(View.VISIBLE);
			user_profe_text.setHint("请选择职称");
			user_text_hospname_lay2.setOnClickListener(this);
			user_text_depname_lay2.setOnClickListener(this);
		}else {
			titleBar.setTitle("完善个人信息");
			Birthday=DateTimeUtil.getDayStamp("1975-01-01");
		}
		// The counter normally goes from 1 to 2 here, so the check below passes. Type 3 resets it
		// to 1 so the doctor load that follows fills the form. Type 1 leaves it at 2, so the load
		// still runs but leaves the form as the user entered it.
		onstorint=onstorint+1;
		if (onstorint!=1){
			if (loginUser.getPartFlag()==1) {
				if (type== 3){
					onstorint=1;
				}
				GetDoctorInfoByUserId();
			}else {
				getTechnicianInfoByUserId();
			}
		}
	}

	/**
	 * A fresh bundle is made for each click and filled by whichever case runs. The activity cast
	 * is what allows sub-screens to be pushed with `showFragment` or `replaceFragment`.
	 */
	@Override
	public void onClick(View v) {
		AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
		Bundle bundle = new Bundle();
		switch (v.getId()) {


		case R.id.user_img_poto_lay:// 修改头像
			initHeadPicSet();
			break;
		case R.id.user_text_sex_lay:// 修改性别
			// Types 0 and 8 treat sex and birthday as fixed, so taps on these rows do nothing
			// there.
			if (type != 0 && type != 8) {
				initSexSet();
			}

			break;
		case R.id.user_text_birthday_lay:// 修改出生日期
			if (type != 0 && type != 8) {
				// The birthday picker starts at the shown birthday, or at 1975-01-01 when the
				// label is empty.
				String t1="1975-01-01";
				if (user_birthday_text.getText().toString()!=null){
					t1=user_birthday_text.getText().toString();
				}
				if (StringUtil.isEmpty(t1)) {
					t1="1975-01-01";
				}
				SelectBirthday birth=new SelectBirthday(getActivity(), t1);
				birth.showAtLocation(rootView.findViewById(R.id.root_view_f_info), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.user_text_region_lay:// 修改地区
			// Province id 0 starts the province, then city, then area request chain that ends by
			// showing the region wheel.
			requestCityListByProvinceId(0);
			break;

			case R.id.user_text_hospname_lay2:// 选择医院
				// The hospital list needs a city id, so a region must be chosen first. The
				// coordinates passed along stay 0 until an address has been geocoded.
				if (mCurrentCityID==0){
					ToastUtils.showToastLong(getActivity(), "请先选择地区！");
				}else {
					bundle.putInt("CityId",mCurrentCityID);
					bundle.putDouble("Latitude",Latitude);
					bundle.putDouble("Longitude",Longitude);
					ChooseHospitalFragment fm2=new ChooseHospitalFragment();
					fm2.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_HOSPITAL);
					fm2.setArguments(bundle);
					c.showFragment(fm2);
				}
				break;
			case R.id.user_text_depname_lay2:// 选择科室
				// A department needs a hospital label first. A label with no id (`HospitalID` 0)
				// opens `EditeDeptFragment` with an empty bundle; a known id opens
				// `ChooseDeptFragment` with that id.
				if (user_hospname_text2.getText().toString().equals("")){
					ToastUtils.showToastLong(getActivity(), "请先选择医院！");
				}else
				if (HospitalID==0){
					EditeDeptFragment fm4=new EditeDeptFragment();
					fm4.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_DEPT);
					fm4.setArguments(bundle);
					c.showFragment(fm4);
				}else {
					bundle.putInt("HospitalID",HospitalID);
					ChooseDeptFragment fm3=new ChooseDeptFragment();
					fm3.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_DEPT);
					fm3.setArguments(bundle);
					c.showFragment(fm3);
				}
				break;
		case R.id.user_text_profe_layou:
			// The current title code is handed to the title screen, with -1 meaning none chosen
			// yet; the choice returns under REQUEST_EVALUATE.
			bundle.putInt("PostCd", PostCd);
			UserTextProfeEdtFragment fm1=new UserTextProfeEdtFragment();
			fm1.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_EVALUATE);
			fm1.setArguments(bundle);
			c.showFragment(fm1);
			break;
			case R.id.llExp:
				EditeExpFragment fdas=new EditeExpFragment();
				// The current text is handed over for editing and comes back as `strExp` under
				// REQUEST_EXP.
				bundle.putString("Exp",Exp);
				fdas.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_EXP);
				fdas.setArguments(bundle);
				c.showFragment(fdas);
				break;
			case R.id.llIntro:
				EditeIntroFragment edwf=new EditeIntroFragment();
				// The current introduction is handed over and comes back as `strIntro` under
				// REQUEST_INTRO.
				bundle.putString("Skill",Skill);
				edwf.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_INTRO);
				edwf.setArguments(bundle);
				c.showFragment(edwf);
				break;
		case R.id.user_img_certificate_lay:

			// For type 8 every certificate is marked with check status 4 before the screen opens.
			// The list is wrapped in a new Technician so it travels as one Serializable extra,
			// together with the raw profile JSON.
			bundle.putInt("type", type);
			bundle.putString("objectString", objectString);
			if (type== 8&&(mList!=null&&mList.size()>0)){
				for (int i=0;i<mList.size();i++){
					mList.get(i).setCheckStatus(4);
				}
			}
			Technician technician=new Technician();
			technician.setCertificatePath(mList);
			bundle.putSerializable("CertificatePathBean",technician);
			UploadUserCertificateFragment fm = new UploadUserCertificateFragment();
			fm.setArguments(bundle);
			fm.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_VIDEO);
			c.replaceFragment(fm);
			break;
		case R.id.llId:
			// The ID screen gets the type, check status -1 and the current front and back paths;
			// both paths return under REQUEST_ID.
			bundle.putInt("type", type);
			bundle.putInt("CheckStatus", -1);
			bundle.putString("IdcFrontPath", ChooseIdcFrontPath);
			bundle.putString("IdcBackPath", ChooseIdcBackPath);
			UploadIdFragment fm2=new UploadIdFragment();
			fm2.setTargetFragment(AlterUserMessagesFragment.this, REQUEST_ID);
			fm2.setArguments(bundle);
			c.showFragment(fm2);
			break;
		case R.id.rl_takephoto:
			// The chooser dialog closes before the permission check, so nothing is left open when
			// permission is missing.
			dialog.cancel();
			// 拍照
			boolean flag3 = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
			if (flag3){
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to a timestamped file at the storage root named like
				// <millis>_temp.jpg. `onActivityResult` reads it back through `file`, because the
				// camera may return null data when EXTRA_OUTPUT is set.
				file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, PHOTO_GRAPH);
			}
			break;

		case R.id.tl_from_phone:
			dialog.cancel();
			// 相册选取
			if (JurisdictionExamine.getInstance().StorageReadPermission(getActivity())){
				// The picked image Uri comes back as the result data under PHOTO_ZOOM and is then
				// sent to the crop step.
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent1, PHOTO_ZOOM);
			}
			break;
		}
	}

	/**
	 * 修改姓名弹窗信息
	 */
	private void initNameSet(final int type,final TextView text_btn) {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_name_set, null);
		showDialog(contentView,width*7/8);
		handler.sendEmptyMessageDelayed(1234, 800);
		final EditText mEt_name_set_name = (EditText) contentView.findViewById(R.id.et_name_set_name);
		TextView text_tile = (TextView) contentView.findViewById(R.id.text_tile);
		switch (type) {
		case 0:
			text_tile.setText("请输入姓名");
			mEt_name_set_name.setHint("姓名");
			mEt_name_set_name.setText(Name);
			break;
		case 1:
			text_tile.setText("请输入详细地址");
			mEt_name_set_name.setHint("详细地址");
			mEt_name_set_name.setText(Position);
			break;
		case 2:
			text_tile.setText("请输入职称");
			mEt_name_set_name.setHint("职称");
			mEt_name_set_name.setText(PostList);
			break;
		case 3:
			text_tile.setText("请输入服务区域");
			mEt_name_set_name.setHint("服务区域");
			mEt_name_set_name.setText(ServArea);
			break;
		case 4:
			text_tile.setText("请输入服务经验");
			mEt_name_set_name.setHint("服务经验");
			mEt_name_set_name.setText(Exp);
			break;

		default:
			break;
		}
		Button mBt_name_set_sure = (Button) contentView.findViewById(R.id.bt_name_set_sure);

		mEt_name_set_name.setOnClickListener(this);

		mBt_name_set_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新上一层页面UI
				text_btn.setText(mEt_name_set_name.getText().toString());
				switch (type) {
				case 0:
					Name=mEt_name_set_name.getText().toString();
					break;
				case 1:
					Position=mEt_name_set_name.getText().toString();
					break;
				case 2:
					PostList=mEt_name_set_name.getText().toString();
					break;
				case 3:
					ServArea=mEt_name_set_name.getText().toString();
					break;
				case 4:
					Exp=mEt_name_set_name.getText().toString();
					break;
				default:
					break;
				}

				dialog.cancel();

			}
		});
		mEt_name_set_name.requestFocus();
		mEt_name_set_name.setFocusable(true);

	}
	/**
	 * 修改头像弹窗信息
	 */
	private void initHeadPicSet() {
		// Opens a bottom dialog 10/11 of the screen wide (on a 1080 px screen, 10800/11 = 981 px).
		// The camera and gallery rows route to this fragment's `onClick`, while cancel only closes
		// the dialog.
		View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
		showDialog(contentView01,width*10/11);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
		mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Handles both the photo chain and the target-fragment results. The camera case sits outside
	 * the null-data check because its image is read from `file`; every other code needs non-null
	 * data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			if (requestCode == PHOTO_GRAPH) {
				// The camera shot goes on to the crop step, which returns under PHOTO_RESOULT.
				startPhotoZoom(Uri.fromFile(file));
			}
			if (data != null) {
				if (requestCode == PHOTO_ZOOM) {
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTO_RESOULT) {
					dialog.cancel();
					// The cropped bitmap arrives as the `data` extra because the crop intent asked
					// for return-data; with no bitmap the method returns without uploading.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if (photo == null) {
							return;
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						// 获取该sdcard卡路径
						String path = Environment.getExternalStorageDirectory().toString();
						// All `_temp.jpg` files at the storage root are deleted first, the camera
						// file included. The crop is then written as a PNG under a new timestamped
						// name.
						File f = new File(path);
						if (f != null) {
							for (File fileDel : f.listFiles()) {
								if (fileDel != null) {
									if (fileDel.toString().endsWith("_temp.jpg")) {
										fileDel.delete();
									}
								}
							}
						}
						file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
						try {
							FileOutputStream iStream = new FileOutputStream(file);
							photo.compress(Bitmap.CompressFormat.PNG, 100, iStream);
							iStream.close();
							if (file != null && file.getPath() != null) {
								// `file` must be set before the token request, because the upload
								// that follows the token reads this field.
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
				if (requestCode==REQUEST_VIDEO){
					// The certificate screen returns the whole list; once the list has any entry
					// the `tv1` label is hidden.
					Technician technician = (Technician)data.getExtras().getSerializable("CertificatePathBean");
					mList = technician.getCertificatePath();
					if (mList.size()>0){
						tv1.setVisibility(View.GONE);
					}
				}
				if (requestCode==REQUEST_ID){
					// The `tv2` label is hidden only when both ID sides are non-empty.
					ChooseIdcFrontPath =data.getStringExtra("IdcFrontPath");
					ChooseIdcBackPath =data.getStringExtra("IdcBackPath");
					if (!ChooseIdcFrontPath.equals("") && !ChooseIdcBackPath.equals("")) {
						tv2.setVisibility(View.GONE);
					}
				}
				if (requestCode==REQUEST_EVALUATE){
					// A missing PostCd extra reads as 0, not -1, so it passes the title check on
					// save.
					PostCd =data.getIntExtra("PostCd",0);
					PostName=data.getStringExtra("PostName");
					user_profe_text.setText(PostName);
				}
				if (requestCode==REQUEST_HOSPITAL){
					// The hospital id and name land in the fields that `getSnoxiugai` and
					// `updateCity` compare against.
					HospitalID =data.getIntExtra("hospitalID",0);
					hospitalName =data.getStringExtra("hospitalName");
					user_hospname_text2.setText(hospitalName);
				}
				if (requestCode==REQUEST_DEPT){
					deptId =data.getIntExtra("deptID",0);
					DepName =data.getStringExtra("DepName");
					user_depname_text2.setText(DepName);
				}
				if (requestCode==REQUEST_EXP){
					Exp =data.getStringExtra("strExp");
					user_three_exp_text.setText(Exp);
				}
				if (requestCode==REQUEST_INTRO){
					Skill =data.getStringExtra("strIntro");
					user_three_skill_text.setText(Skill);
				}
			}
		}
	}

	/*
	 * 获取七牛上传凭证
	 */
	private void requestQiniuToken() {
		// Opens the loading dialog and asks the API for an upload token. On status 0 the dialog
		// stays open and `updatePicToQiniu` closes it when the upload completes. Any other
		// outcome, including no network and HTTP failure, closes it here.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return ;
		}
		ApiService.getInstance().service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()),new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Responses carry Meta.Status and Meta.Message: 0 means success, 100 sends the
				// app-wide dialog broadcast, and any other status shows the server message. The
				// other requests follow the same scheme.
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject object = response.getJSONObject("Response");
					String qiniuToken = object.optString("Token");// qiniu的token
					String UrlPrefix = object.optString("UrlPrefix");// qiniu的图片得头部地址
					// 上传图片到qiniu
					updatePicToQiniu(qiniuToken, UrlPrefix);
				} else if (status == 100) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Intent intent2 = new Intent();
					intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
					getActivity().sendBroadcast(intent2);
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}


	/**
	 * 传图到qiniu
	 * @param UrlPrefix
	 */
	private void updatePicToQiniu(String  qiniuToken, final String UrlPrefix ) {
		// 传图到qiniu
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
				.putThreshhold(512 * 1024)  // 启用分片上传阀值
				.connectTimeout(10) //链接超时，单位秒
				.responseTimeout(60) //服务器响应超时，单位秒
				.recorder(null)  //分片上传时，已上传片记录器
				.build();
		// Uploads `file` with 256 KB chunks; only files over 512 KB use chunked upload, so an
		// 80×80 crop goes in a single request. The key argument is null, so the service chooses
		// the object key and returns it. The avatar URL is `UrlPrefix` followed by that key, e.g.
		// prefix P and key K give PK. On failure the response info is shown as a toast and
		// `pothstring` keeps its old value.
		UploadManager uploadManager = new UploadManager(config);
		String filejtPath = null;
		uploadManager.put(file, filejtPath, qiniuToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (info.isOK()) {
							String backcllkey = response.optString("key");
							pothstring=UrlPrefix + backcllkey;
							ImageUILUtils.displayImage(pothstring, 100, user_poto_img);
							return;
						}
						ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
					}
				}, null);
	}

	/**
	 * 调用系统裁剪
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 80×80 px. The result comes
		// back inline as a bitmap (return-data) under PHOTO_RESOULT, so no output file is needed.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * Takes a yyyy-MM-dd string; the value 0000 means the date is later than today and only shows
	 * a toast. Otherwise the label shows the string, and `Birthday` becomes the parsed date's
	 * milliseconds plus 3,600,000 (one hour).
	 */
	public void initBirthdaySet(String aa) {
		if (aa.equals("0000")){
			ToastUtils.showWarmBottomToast(getActivity(), "您所选的日期大于今天！", 150);
		}else{
			Date date=DateTimeUtil.getDateTime(aa,"yyyy-MM-dd");
			user_birthday_text.setText(aa);
			Birthday=date.getTime()+3600000;
		}

	}

	/**
	 * 修改性别弹窗
	 */
	private void initSexSet() {
		// Shows the sex dialog preset from `sex`. The two radio listeners and the two row taps
		// keep exactly one button checked and write 1 or 2 into `sex` at once. The confirm button
		// only closes the dialog and updates the label, so closing by touching outside keeps the
		// new `sex` but leaves the old label.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex_set, null);
		showDialog(contentView,width*7/8);
		mCb_male_check = (RadioButton) contentView.findViewById(R.id.rb_male_check);
		mCb_female_check = (RadioButton) contentView.findViewById(R.id.rb_female_check);
		RelativeLayout mRl_mail = (RelativeLayout) contentView.findViewById(R.id.rl_mail);
		RelativeLayout mRl_femail = (RelativeLayout) contentView.findViewById(R.id.rl_femail);
		Button mBt_sex_sure = (Button) contentView.findViewById(R.id.bt_my_data_sex_sure);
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

		mCb_male_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mCb_female_check.setChecked(false);
					sex = 1;
				}
			}
		});
		mCb_female_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mCb_male_check.setChecked(false);
					sex = 2;
				}
			}
		});

		mRl_mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(true);
				mCb_female_check.setChecked(false);
				sex = 1;
			}
		});

		mRl_femail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(false);
				mCb_female_check.setChecked(true);
				sex = 2;
			}
		});

		mBt_sex_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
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
	 * Creates a new dialog on each call and stores it in the shared `dialog` field, which the row
	 * handlers and `onActivityResult` later cancel. The width is a fraction of the screen, e.g.
	 * 7/8 of 1080 px gives 945 px, and the height wraps the content.
	 */
	private void showDialog(View contentView,int width) {
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlterUserMessagesFragment.controlKeyboard(getActivity());
		}

	};

	// 控制软键盘的显示和隐藏
	public static void controlKeyboard(Context context) {
		// `toggleSoftInput` flips the keyboard state: it shows the keyboard when hidden and hides
		// it when shown.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Hospital and department names. Empty means not chosen, which `getStringitem1` rejects for
	 * types other than 0.
	 */
	String hospitalName="",DepName="";
	/**
	 * First half of the technician save. It checks avatar, name, sex label, birthday, district and
	 * address in that order, stopping with a toast at the first gap. When all pass it opens the
	 * loading dialog and geocodes the address within the current city, and `listener` does the
	 * remaining checks and the submit. Example: a filled form with district 0 stops at the region
	 * toast before any request.
	 */
	private void getStringitem() {
		String PhotoPath=pothstring;
		if (StringUtil.isEmpty(PhotoPath)){
			ToastUtils.showWarmBottomToast(getActivity(), "请上传头像", 150);
		}else{
			Name=user_text_name_edt.getText().toString(); // 姓名
			if (StringUtil.isEmpty(Name)){
				ToastUtils.showWarmBottomToast(getActivity(), "请输入姓名", 150);
			}else{
				if (StringUtil.isEmpty(user_sex_text.getText().toString())){
					ToastUtils.showWarmBottomToast(getActivity(), "请选择性别", 150);
				}else{
					if (Birthday==0){
						ToastUtils.showWarmBottomToast(getActivity(), "请选择生日", 150);
					}else{
						if (mCurrentDistrictId==0){
							ToastUtils.showWarmBottomToast(getActivity(), "请选择地区", 150);
						}else{
							Position=user_text_address_edt.getText().toString(); // 详细地址
							if (StringUtil.isEmpty(Position)){
								ToastUtils.showWarmBottomToast(getActivity(), "请输入详细地址", 150);
							}else{
								loadingDialog = DialogUtil.loadingDialog(getActivity());
								// The city name narrows the geocode; it comes from the profile or
								// from `updateCity`.
								mSearch.geocode(new GeoCodeOption().city(mCurrentCityname).address(Position));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Doctor save for users whose part flag is not 1. In order it requires the avatar, an
	 * 11-character consultation phone, a chosen title, specialties, introduction and both ID
	 * photos, stopping with a toast at the first gap. Example: a 10-digit phone stops at the
	 * format toast.
	 */
	private void getStringitemTwo(){
		String PhotoPath = pothstring;
		if (StringUtil.isEmpty(PhotoPath)) {
			ToastUtils.showWarmBottomToast(getActivity(), "请上传头像", 150);
		} else {
			telePhone = user_text_telephone_edt.getText().toString(); // 手机号
			if (StringUtil.isEmpty(telePhone)) {
				ToastUtils.showWarmBottomToast(getActivity(), "请输入咨询电话", 150);
			} else {
				if (telePhone.length() != 11) {
					ToastUtils.showWarmBottomToast(getActivity(), "请输入正确的咨询电话", 150);
				} else {
					if (PostCd == -1) {
						ToastUtils.showWarmBottomToast(getActivity(), "请选择职称", 150);
					} else {
						Exp = user_three_exp_text.getText().toString(); // 擅长项目
						if (StringUtil.isEmpty(Exp)) {
							ToastUtils.showWarmBottomToast(getActivity(), "请输入擅长项目", 150);
						} else {
							Skill = user_three_skill_text.getText().toString(); // 个人简介
							if (StringUtil.isEmpty(Skill)) {
								ToastUtils.showWarmBottomToast(getActivity(), "请输入个人简介", 150);
							} else {
								if (StringUtil.isEmpty(ChooseIdcFrontPath) || StringUtil.isEmpty(ChooseIdcBackPath)) {
									ToastUtils.showWarmBottomToast(getActivity(), "请上传身份证", 150);
								} else {
									if (loginUser.getPartFlag() == 1) {
										UpdatePartDoctorInfoByUserId();
									} else {
										UpdateDoctorInfoByUserId(PhotoPath, Exp, telePhone, PostCd, Skill, ChooseIdcFrontPath, ChooseIdcBackPath);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Doctor save for part-flag 1 users. When `getSnoxiugai` finds no change the activity simply
	 * closes; otherwise each field is checked in order, and the first gap shows a toast and stops.
	 * Type 0 reads the consultation phone field and skips the region, hospital and department
	 * checks. Other types read the contact phone field and require all three. A null certificate
	 * list is rejected for every type, an empty one only outside type 0.
	 */
	private void getStringitem1(){
		// When a doctor profile is loaded, this call also refreshes Name, telePhone, Exp and Skill
		// from the views.
		boolean xiug = getSnoxiugai();
		if (!xiug) {
			activity.finish();
		} else {
			String PhotoPath = pothstring;
			if (StringUtil.isEmpty(PhotoPath)) {
				ToastUtils.showWarmBottomToast(getActivity(), "请上传头像", 150);
			} else {
				Name = user_text_name_edt.getText().toString(); // 姓名
				if (StringUtil.isEmpty(Name)) {
					ToastUtils.showWarmBottomToast(getActivity(), "请输入姓名", 150);
				} else {
					if (type==0){
						telePhone = user_text_telephone_edt.getText().toString(); // 手机号
						if (StringUtil.isEmpty(telePhone)) {
							ToastUtils.showWarmBottomToast(getActivity(), "请输入咨询电话", 150);
							return;
						}
					} else {
						telePhone = user_text_phone_edt.getText().toString(); // 手机号
						if (StringUtil.isEmpty(telePhone)) {
							ToastUtils.showWarmBottomToast(getActivity(), "请输入联系电话", 150);
							return;
						}
					}
					if (telePhone.length() != 11) {
						ToastUtils.showWarmBottomToast(getActivity(), "请输入正确的联系电话", 150);
					} else {
						if (type!=0) {
							if (mCurrentDistrictId == 0) {
								ToastUtils.showWarmBottomToast(getActivity(), "请选择地区", 150);
								return;
							}
							if (StringUtil.isEmpty(hospitalName)) {
								ToastUtils.showWarmBottomToast(getActivity(), "请选择医院", 150);
								return;
							}
							if (StringUtil.isEmpty(DepName)) {
								ToastUtils.showWarmBottomToast(getActivity(), "请选择科室", 150);
								return;
							}
						}
						if (PostCd == -1) {
							ToastUtils.showWarmBottomToast(getActivity(), "请选择职称", 150);
						} else {
							Exp = user_three_exp_text.getText().toString(); // 擅长项目
							if (StringUtil.isEmpty(Exp)) {
								ToastUtils.showWarmBottomToast(getActivity(), "请输入擅长项目", 150);
							} else {
								Skill = user_three_skill_text.getText().toString(); // 个人简介
								if (StringUtil.isEmpty(Skill)) {
									ToastUtils.showWarmBottomToast(getActivity(), "请输入个人简介", 150);
								} else {
									if (mList == null) {
										ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
									} else if (type!=0 && mList.size() == 0) {
										ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
									} else {
										if (StringUtil.isEmpty(ChooseIdcFrontPath) || StringUtil.isEmpty(ChooseIdcBackPath)) {
											ToastUtils.showWarmBottomToast(getActivity(), "请上传身份证", 150);
										} else {
											Log.e("apinow","pothstring="+pothstring+"--Exp="+Exp+"--telePhone="+telePhone+"--Skill="+Skill+"--HospitalID="+HospitalID+"--hospitalName="+hospitalName+"--deptId="+deptId
													+"--PostName="+PostName+"--ChooseIdcBackPath="+ChooseIdcBackPath+"--ChooseIdcFrontPath="+ChooseIdcFrontPath+"--PostCd="+PostCd
													+"--mCurrentCityID="+mCurrentCityID+"--mCurrentCityID="+mCurrentDistrictId+"--Name="+Name);
											UpdatePartDoctorInfoByUserId();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when no doctor profile is loaded, or when any form value differs from it:
	 * photo, name, phone, title code, specialties, introduction, both ID paths or certificates.
	 * Type 0 compares the consultation phone field and other types the contact phone field. Other
	 * types also compare district id and hospital and department names, and they treat an empty
	 * certificate list as a change. Certificates are compared by count only, so replacing one file
	 * with another at the same count reads as unchanged.
	 */
	private boolean getSnoxiugai() {
		boolean z=false;
		if (doctorInfoByUserBean == null) {
			z = true;
		} else {
			String PhotoPath = pothstring;
			if (!PhotoPath.equals(doctorInfoByUserBean.getPhotoPath())) {z=true;}
			Name = user_text_name_edt.getText().toString(); // 姓名
			if (!Name.equals(doctorInfoByUserBean.getDoctName())) {z=true;}
			if (type==0) {
				telePhone = user_text_telephone_edt.getText().toString(); // 手机号
				if (!telePhone.equals(doctorInfoByUserBean.getTelePhone())) { z=true;}
			} else{
				telePhone = user_text_phone_edt.getText().toString(); // 手机号
				if (!telePhone.equals(doctorInfoByUserBean.getTelePhone())) { z=true;}
			}
			if (type!=0) {
				if (mCurrentDistrictId!= doctorInfoByUserBean.getAreaId()) {z=true;}
				if (!hospitalName.equals(doctorInfoByUserBean.getHospName())){z=true;}
				if (!DepName.equals(doctorInfoByUserBean.getDepName())){z=true;}
			}
			if (PostCd != doctorInfoByUserBean.getPostCd()) {z=true;}
			Exp = user_three_exp_text.getText().toString(); // 擅长项目
			if (!Exp.equals(doctorInfoByUserBean.getExp())) { z=true;}
			Skill = user_three_skill_text.getText().toString(); // 个人简介
			if (!Skill.equals(doctorInfoByUserBean.getSkill())) {z=true;}
			if (!ChooseIdcFrontPath.equals(doctorInfoByUserBean.getIdcFrontPath())) {z=true;}
			if (!ChooseIdcBackPath.equals(doctorInfoByUserBean.getIdcBackPath())) { z=true;}
			if ( mList ==null ) {z=true;}
				else if (doctorInfoByUserBean.getCertificatePath() == null) {z=true;}
				else if (mList.size() != doctorInfoByUserBean.getCertificatePath().size()) { z=true;}
			if (type!=0)
				{if (mList.size() ==0) {z=true;} }
			}
		return z;
	}

	private void initBaiduLoc() {
		mBaiduLocationHelper = new BaiduLocationHelper(getActivity().getApplication());
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	/**
	 * 注释：定位结果的回调
	 * <p>
	 * <p>
	 * 经度：lontitude 纬度：latitude
	 */
	private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper.BaiduLocationOnChangeListener() {
		@Override
		public void onChange(BDLocation location, double latitude, double lontitude) {
			if (location != null) {
				mBaiduLocation = new BaiduLocation();
				mBaiduLocation.setLatitude(latitude);
				mBaiduLocation.setLontitude(lontitude);
				mBaiduLocationHelper.stop();
			}
		}

		@Override
		public void onError() {

		}
	};

	/**
	 * 添加技师信息
	 */
	private void postAddTechnicianInfo(String PhotoPath,String FullName,int Sex,long Birthday,int ProvId,int CityId,int AreaId,String Position,double Longitude,
									   double Latitude,String ServArea,String PostList,String Exp) {
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		// Creates the technician profile from all fields, plus the ID paths held in the fields and
		// two empty trailing strings. The loading dialog opened in `getStringitem` is closed on
		// response or failure. On status 0 it opens the check status screen with type 2 and check
		// status 6 and closes this activity.
		ApiService.getInstance().service.postAddTechnicianInfo(HeaderUtil.getHeader(activity, app.getLoginUser()),PhotoPath,FullName,Sex,Birthday,ProvId,CityId,AreaId,Position,
				Longitude,Latitude,ServArea,PostList,Exp,ChooseIdcFrontPath,ChooseIdcBackPath,"","",new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						final String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							ToastUtils.showWarmBottomToast(activity,("提交成功"), 1000);
							Intent cad=new Intent(getActivity(),CheckStatusActivity.class);
							Bundle bundld = new Bundle();
							bundld.putInt("type", 2);
							bundld.putInt("CheckStatus", 6);
							cad.putExtras(bundld);
							startActivity(cad);
							activity.finish();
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
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),  150);
					}
				});
	}

	private void UpdatePartDoctorInfoByUserId() {
	}



	/**
	 * 修改技师信息
	 */
	private void postUpdateTechnicianInfo(String PhotoPath,int ProvId,int CityId,int AreaId,String Position,double Longitude,
			double Latitude,String ServArea,String PostList,String Exp) {
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		// Updates an existing technician profile. Unlike the add call it sends no name, sex or
		// birthday. On success, types 7 and 8 restart AlterUserMessagesActivity with type 9 and
		// close the current one; other types stay on the form after the toast.
		ApiService.getInstance().service.postUpdateTechnicianInfo(HeaderUtil.getHeader(activity, app.getLoginUser()),PhotoPath,ProvId,CityId,AreaId,Position,
				Longitude,Latitude,ServArea,PostList,Exp,ChooseIdcFrontPath,ChooseIdcBackPath,"","",new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						final String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							ToastUtils.showWarmBottomToast(activity,("修改成功" ), 1000);

							if (type==7 ||type==8){
								Intent intent =new Intent(activity,AlterUserMessagesActivity.class);
								Bundle bundld = new Bundle();
								bundld.putInt("type", 9);
								intent.putExtras(bundld);
								startActivity(intent);
								getActivity().finish();
							}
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
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),  150);
					}
				});

	}

	/**
	 * 注释：获取省份列表
	 */
	private void requestCityListByProvinceId(final int provinceId) {
		// Only `provinceId` 0 is acted on. The loading dialog opened here is dismissed by the area
		// request at the end of the chain, or where the chain stops on an error.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.getGetProvList(HeaderUtil.getHeader(activity, app.getLoginUser()),provinceId, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					try {
						JSONArray object = response.getJSONArray("Response");
						if (provinceId==0) {
							Gson gson1 = new Gson();
							Type type1 = new TypeToken<List<ProvinceBean>>() {
							}.getType();
							List<ProvinceBean> list = gson1.fromJson(object.toString(), type1);
							// Only the first province's cities are requested; e.g. provinces with
							// ids 11 and 12 lead to a city request for 11.
							requestprovinceList(0, list, list.get(0).getId());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Fetches the cities of `provinceId`; when `id` is 0 it passes the first city's id to the area
	 * request, carrying both lists along. The loading dialog from the province step stays open
	 * through this call and closes on a non-zero status or a failure.
	 */
	public void requestprovinceList(final int id, final List<ProvinceBean> list, int provinceId) {
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.getGetCityList(HeaderUtil.getHeader(activity, app.getLoginUser()),provinceId,0, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					try {
						JSONArray object = response.getJSONArray("Response");
						Gson gson = new Gson();
						Type type = new TypeToken<List<CityBean>>() {	}.getType();
						List<CityBean> list2 = gson.fromJson(object.toString(), type);
						// As in the province step, only the first entry's id is forwarded.
						if (id==0){
							getGetAreaList(0,0,list,list2, list2.get(0).getId());
						}else{
							if (list2!=null && list2.size()>0) {

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

		});
	}

	/**
	 * Last step of the region chain: fetches the areas of `CityId`. A nonzero `diaint` replaces
	 * the loading dialog with a new one, while 0, as in the chain, keeps the dialog from the
	 * province step. When `id` is 0 the region wheel is shown at the bottom of the root view. The
	 * dialog is dismissed in onData and again in onFinish.
	 */
	public void getGetAreaList( final int diaint, final int id, final List<ProvinceBean> list,final List<CityBean> list2,int CityId) {
		if (diaint != 0) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = DialogUtil.loadingDialog(getActivity());
		}
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.getGetAreaList(HeaderUtil.getHeader(activity, app.getLoginUser()),CityId,0, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					try {
						JSONArray object = response.getJSONArray("Response");
						Gson gson = new Gson();
						Type type = new TypeToken<List<AreaListBean>>() {	}.getType();
						List<AreaListBean> list3 = gson.fromJson(object.toString(), type);
						if (id==0){
							mycity.showAtLocation(rootView.findViewById(R.id.root_view_f_info), Gravity.BOTTOM, 0, 0);
						}else{
							if (list3!=null && list3.size()>0) {
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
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
	/* 修改地区
	 */
	public void updateCity(int mCurrentProviceID,
			String mCurrentProviceName,int mCurrentCityID,String mCurrentCityName,int mCurrentDistrictId,String mCurrentDistrictName) {
		// Records a region chosen in the wheel: it shows Province-City-District, then stores the
		// ids and names read by the hospital picker, the save checks and the geocoder.
		user_area_text.setText(mCurrentProviceName + "-"+ mCurrentCityName + "-"+ mCurrentDistrictName);
		// With no hospital id chosen, the hospital and department labels are cleared, because they
		// may not belong to the new city. A chosen `HospitalID` is kept unless the city changes.
		if (mCurrentCityID!=this.mCurrentCityID){
			HospitalID=0;
			deptId=0;
			hospitalName="";
			DepName="";
		}
		if (HospitalID==0){
			user_hospname_text2.setText("");
			user_depname_text2.setText("");
		}
		// These assignments must come after the comparison above, which needs the previous city
		// id.
		this.mCurrentProviceID=mCurrentProviceID;
		this.mCurrentCityID = mCurrentCityID;
		this.mCurrentDistrictId = mCurrentDistrictId;
		mCurrentDistrictname=mCurrentDistrictName;
		mCurrentCityname=mCurrentCityName;
	}
	/**
	 * 仅仅获取技师数据
	 */
	public void getTechnicianInfoByUserId() {
		// Loads the technician profile and keeps both the parsed object and its raw JSON. The form
		// and mirror fields are filled only while `onstorint` is 1; after a successful response
		// the counter increments, and for type 7 the rows still empty on the server are made
		// editable.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.getTechnicianInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					try {
						JSONObject object = response.getJSONObject("Response");
						Gson gson = new Gson();
						Type TypeToken = new TypeToken<Technician>() {	}.getType();
						technician = gson.fromJson(object.toString(), TypeToken);
						objectString=object.toString();
						if (onstorint==1) {
							pothstring = technician.getPhotoPath();
							Birthday = technician.getBirthday();
							mCurrentProviceID = technician.getProvId();
							mCurrentCityID = technician.getCityId();
							mCurrentDistrictId = technician.getAreaId();
							Name = technician.getFullName();
							Position = technician.getPosition();
							ServArea = technician.getServArea();
							PostList = technician.getPostList();
							Exp = technician.getExp();
							sex = technician.getSex();
							mCurrentProvicename = technician.getProvName();
							mCurrentCityname = technician.getCityName();
							mCurrentDistrictname = technician.getAreaName();
							ImageUILUtils.displayImage(pothstring, 100, user_poto_img);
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
							// A missing birthday (0) is shown and stored as 1975-01-01, so
							// `getStringitem` does not ask for one.
							if (Birthday == 0) {
								Birthday = DateTimeUtil.getDayStamp("1975-01-01");
							}
							user_birthday_text.setText(DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd"));
							user_area_text.setText(mCurrentProvicename + "-" + mCurrentCityname + "-" + mCurrentDistrictname);
							user_text_address_edt.setText(Position);
							user_text_server_edt.setText(ServArea);
							user_text_profe_edt.setText(PostList);
							user_text_serexp_edt.setText(Exp);
							user_text_name_edt.setText(Name);
							// A null server list keeps the current certificates. Empty ID values
							// are stored as empty strings, so the later `equals` and emptiness
							// checks get a non-null value.
							if (technician.getCertificatePath() != null) {
								mList =technician.getCertificatePath();
							}
							if (StringUtil.isEmpty(technician.getIdcFront())) {
								ChooseIdcFrontPath ="";
							} else {
								ChooseIdcFrontPath = technician.getIdcFront();
							}
							if (StringUtil.isEmpty(technician.getIdcBack())) {
								ChooseIdcBackPath ="";
							} else {
								ChooseIdcBackPath = technician.getIdcBack();
							}
						}
						// This increments whether or not the form was filled, so later loads leave
						// the user's edits alone.
						onstorint=onstorint+1;
						if (type==7){
							aisTechnicianOk();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),  150);
			}
		});

	}
		/**
		 * For type 7, where `onInitView` attached no listeners, only what the server profile lacks
		 * is made editable. Avatar, sex, birthday, region (any of its three ids 0), certificates
		 * and ID card get click handling. Name, address and experience fields take focus only when
		 * empty, and a missing ID side also colours the ID label.
		 */
		private void aisTechnicianOk() {
			if (StringUtil.isEmpty(technician.getPhotoPath())){
			user_img_poto_lay.setOnClickListener(this);
			}
			if (StringUtil.isEmpty(technician.getFullName())){
			user_text_name_edt.setFocusable(true);
			}else{
				user_text_name_edt.setFocusable(false);
			}

			if (technician.getSex()==0){
			user_text_sex_lay.setOnClickListener(this);
			}
			if (technician.getBirthday()==0){
			user_text_birthday_lay.setOnClickListener(this);
			}
			if (technician.getProvId()==0){
			user_text_region_lay.setOnClickListener(this);
			}
			if (technician.getCityId()==0){
			user_text_region_lay.setOnClickListener(this);
			}
			if (technician.getAreaId()==0){
			user_text_region_lay.setOnClickListener(this);
			}
			if (StringUtil.isEmpty(technician.getPosition())){
			user_text_address_edt.setFocusable(true);
			}else{
				user_text_address_edt.setFocusable(false);
			}
			if (StringUtil.isEmpty(technician.getExp())){
			user_text_serexp_edt.setFocusable(true);
			}else{
				user_text_serexp_edt.setFocusable(false);
			}
			if (technician.getCertificatePath()==null ||technician.getCertificatePath().size()==0){
			user_img_certificate_lay.setOnClickListener(this);
			}
			if (StringUtil.isEmpty(technician.getIdcBack()) || StringUtil.isEmpty(technician.getIdcFront())){
			llId_text.setTextColor(getResources().getColor(R.color.btn_logout_normal));
			llId.setOnClickListener(this);
			}

	}

	/**
	 * 地理编码结果回调
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		// Receives the geocode of the address typed in `getStringitem`. A match with nonzero
		// longitude stores both coordinates and rereads service area, title and experience from
		// the views. Experience, a non-empty certificate list and both ID photos are then
		// required: types 0, 7 and 8 update the profile, other types create it. Every rejection
		// closes the loading dialog and shows a toast.
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				addresboo=true;
				//获取地理编码结果
				LatLng lng=result.getLocation();
				Longitude=lng.longitude;
				Latitude=lng.latitude;
				// A zero longitude is treated as an address outside the region even when the SDK
				// reports no error.
				if (Longitude==0){
					ToastUtils.showWarmBottomToast(getActivity(), "您输入的地址不属于该区域", 150);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// After a failed match the address field becomes touch-focusable again so it
					// can be corrected.
					user_text_address_edt.setFocusableInTouchMode(true);
				}else{
					String PhotoPath=pothstring;
					ServArea = user_text_server_edt.getText().toString(); // 服务区域
					PostList = user_text_profe_edt.getText().toString(); // 职称
					Exp = user_text_serexp_edt.getText().toString(); // 服务经验
					if (StringUtil.isEmpty(Exp)){
						ToastUtils.showWarmBottomToast(getActivity(), "请输入服务经验", 150);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}else{
						if (mList==null){
							ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}else{
							if (mList.size()==0){
								ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}else{
								if ( StringUtil.isEmpty(ChooseIdcFrontPath) || StringUtil.isEmpty(ChooseIdcBackPath)){
									ToastUtils.showWarmBottomToast(getActivity(), "请上传身份证", 150);
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
								}else{
									if ( type== 0 || type== 7 || type== 8){
										postUpdateTechnicianInfo( PhotoPath,  mCurrentProviceID,mCurrentCityID,mCurrentDistrictId,
												Position,Longitude,Latitude, ServArea,  PostList,  Exp);
									}else{
										postAddTechnicianInfo(PhotoPath, Name,sex,Birthday,mCurrentProviceID,mCurrentCityID,mCurrentDistrictId,
												Position,Longitude,Latitude, ServArea,  PostList,  Exp);
									}
								}

							}
						}
					}

				}
			}else{
				addresboo=false;
				ToastUtils.showWarmBottomToast(getActivity(), "您输入的地址不属于该区域", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				user_text_address_edt.setFocusableInTouchMode(true);
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.showWarmBottomToast(getActivity(), "您输入的地址不属于该区域", 150);
			}
		}

	};

	/**
	 * 注释：修改医生信息
	 */
	private void UpdateDoctorInfoByUserId(final String PhotoPath, String Exp, String telePhone, int PostCd, String skill, String chooseIdcFrontPath, String chooseIdcBackPath) {
		// Sends the doctor profile update with the checked values. On status 0 it copies the new
		// photo path and `PostName` into the cached login user, saves that user through
		// TokenSpUtil and closes the activity.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.UpdateDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),PhotoPath,Exp,telePhone,PostCd ,skill ,chooseIdcBackPath ,chooseIdcFrontPath,new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						final String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							ToastUtils.showWarmBottomToast(activity,("修改成功" ), 1000);
							User user=app.getLoginUser();
							user.setPhotoPath(PhotoPath);
							user.setPostName(PostName);
							app.setLoginUser(user);
							TokenSpUtil.saveUser(activity,user);
							activity.finish();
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
						// 取消加载圈
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),  150);
					}
				});
	}


	/**
	 * Loads the doctor profile into `doctorInfoByUserBean`, which `getSnoxiugai` compares against.
	 * While `onstorint` is 1 it fills the form and mirror fields, including hospital and
	 * department ids and names, and turns null ID paths into empty strings. Part-flag 1 users also
	 * get region ids, contact phone, sex label and the second hospital and department labels. The
	 * counter increments after every status 0 response.
	 */
	public void GetDoctorInfoByUserId() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				// 网络没链接提示
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
			return;
		}
		ApiService.getInstance().service.GetDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				JSONObject meta = response.getJSONObject("Meta");
				final String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status == 0) {
					try {
						JSONObject object = response.getJSONObject("Response");
						Gson gson = new Gson();
						Type type = new TypeToken<DoctorInfoByUserBean>() {	}.getType();
						doctorInfoByUserBean = gson.fromJson(object.toString(), type);
						if (onstorint==1 && doctorInfoByUserBean!=null) {
							pothstring = doctorInfoByUserBean.getPhotoPath();
							ImageUILUtils.displayImage(pothstring, 100, user_poto_img);

							Name = doctorInfoByUserBean.getDoctName();
							mCurrentProvicename = doctorInfoByUserBean.getProvName();
							mCurrentCityname = doctorInfoByUserBean.getCityName();
							mCurrentDistrictname = doctorInfoByUserBean.getAreaName();
							Exp = doctorInfoByUserBean.getExp();
							telePhone = doctorInfoByUserBean.getTelePhone();
							PostCd = doctorInfoByUserBean.getPostCd();
							Skill = doctorInfoByUserBean.getSkill();
							user_three_area_text.setText(mCurrentProvicename + "-" + mCurrentCityname + "-" + mCurrentDistrictname);
							user_text_name_edt.setText(Name);
							user_hospname_text.setText(doctorInfoByUserBean.getHospName());
							user_depname_text.setText(doctorInfoByUserBean.getDepName());
							user_text_telephone_edt.setText(telePhone);
							user_profe_text.setText(doctorInfoByUserBean.getPostName());
							PostName = doctorInfoByUserBean.getPostName();

							HospitalID=doctorInfoByUserBean.getHospId();
							hospitalName=doctorInfoByUserBean.getHospName();
							DepName = doctorInfoByUserBean.getDepName();
							deptId = doctorInfoByUserBean.getDepId();
							user_three_exp_text.setText(Exp);
							user_three_skill_text.setText(Skill);
							if (doctorInfoByUserBean.getIdcFrontPath()==null) {
								ChooseIdcFrontPath ="";
							}else{
								ChooseIdcFrontPath = doctorInfoByUserBean.getIdcFrontPath();
							}
							if (doctorInfoByUserBean.getIdcBackPath()==null) {
								ChooseIdcBackPath ="";
							}else{
								ChooseIdcBackPath = doctorInfoByUserBean.getIdcBackPath();
							}
							if (doctorInfoByUserBean.getCertificatePath()!=null) {
								mList =doctorInfoByUserBean.getCertificatePath();
							}

							if (loginUser.getPartFlag()==1){
								mCurrentCityID = doctorInfoByUserBean.getCityId();
								mCurrentProviceID = doctorInfoByUserBean.getProvId();
								mCurrentDistrictId = doctorInfoByUserBean.getAreaId();
								user_text_phone_edt.setText(telePhone);
								switch (doctorInfoByUserBean.getSex()) {
									case 1:
										user_sex_text.setText("男");
										break;
									case 2:
										user_sex_text.setText("女");
										break;
									default:
										break;
								}
								user_area_text.setText(mCurrentProvicename + "-" + mCurrentCityname + "-" + mCurrentDistrictname);
								user_hospname_text2.setText(doctorInfoByUserBean.getHospName());
								user_depname_text2.setText(doctorInfoByUserBean.getDepName());
							}
						}
						onstorint=onstorint+1;
					} catch(JSONException e){
						e.printStackTrace();
					}
				} else{
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// 取消加载圈
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});

	}

	/**
	 * ID card image paths. They start empty, are filled from the profile or the ID screen, and
	 * every save path requires both to be non-empty.
	 */
	private String ChooseIdcFrontPath="", ChooseIdcBackPath="";
	/**
	 * Account code of the logged-in user, set in `onInitView`. 3 selects the doctor layout and
	 * save checks; any other value selects the technician ones.
	 */
	private int choosetype=1;
}

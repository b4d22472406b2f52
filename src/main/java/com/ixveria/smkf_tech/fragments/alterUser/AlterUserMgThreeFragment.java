package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CheckStatusActivity;
import com.ixveria.smkf_tech.adapters.UploadUserCertificateAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.AlterUserMgBean;
import com.ixveria.smkf_tech.beans.CertificatePathBean;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.MyListView;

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
 * Acts as the click listener for the ID tiles and submit button in the layout and also for the
 * camera and gallery rows of the picker dialog, so onClick dispatches on view id across both
 * sources.
 */
public class AlterUserMgThreeFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	/**
	 * Certificate list; onInitView attaches a header (the edit toggle) and a footer (the add
	 * button), so every list-view position is one more than the matching mList index.
	 */
	@InjectView(R.id.upload_user_list_view)
	private MyListView upload_user_list_view;
	@InjectView(R.id.img_add_sucson_item)
	private ImageView img_add_sucson_item;
	@InjectView(R.id.img_add_sucson_item2)
	private ImageView img_add_sucson_item2;
	@InjectView(R.id.add_text_view_text)
	private TextView add_text_view_text;
	@InjectView(R.id.add_text_view_text2)
	private TextView add_text_view_text2;
	@InjectView(R.id.add_unpload_item_succer)
	private LinearLayout add_unpload_item_succer;
	@InjectView(R.id.add_unpload_item_succer2)
	private LinearLayout add_unpload_item_succer2;
	/**
	 * For each ID side the *_sucree layout shows the uploaded image and the *_relay_relay layout
	 * is the empty placeholder. initHeaderView and a successful upload keep just one of each pair
	 * visible, and tapping either reopens the picker for that side.
	 */
	@InjectView(R.id.add_upload_sucree)
	private RelativeLayout add_upload_sucree;
	@InjectView(R.id.add_upload_sucree2)
	private RelativeLayout add_upload_sucree2;
	@InjectView(R.id.add_relay_relay)
	private RelativeLayout add_relay_relay;
	@InjectView(R.id.add_relay_relay2)
	private RelativeLayout add_relay_relay2;
	@InjectView(R.id.alter_three_add_btn)
	private Button alter_three_add_btn;
	/**
	 * Rejection panel, hidden at start and shown by MyBeanInt with the rejection reason from the
	 * bean.
	 */
	@InjectView(R.id.sheng_he_sib_lay)
	private LinearLayout sheng_he_sib_lay;
	@InjectView(R.id.sheng_he_yuanyin)
	private TextView sheng_he_yuanyin;
	/**
	 * Entries backing the adapter. Entries with CheckStatus -1 are empty slots added from the
	 * footer and are skipped when paths are joined for submission, while a slot filled by an
	 * upload gets CheckStatus 4. The list object is replaced in several places, and those places
	 * hand the new list to the adapter with setmList.
	 */
	private List<CertificatePathBean> mList = new ArrayList<>();
	private UploadUserCertificateAdapter adapter;

	private LinearLayout hearderViewLayout, footerViewLayout;
	LinearLayout add_user_certificate;
	private LinearLayout compile_layout;
	/**
	 * Edit mode for the certificate list: while true, item taps do not open the picker and the
	 * adapter is given the delete state.
	 */
	private boolean delboolean = false;
	ImageView img_complie;
	TextView text_complie;

	/**
	 * alterUserMgBean holds the values to submit; alterUserMgBeanTWO is the baseline that the
	 * change checks compare against. Both come from the arguments and either may be null.
	 */
	private AlterUserMgBean alterUserMgBean, alterUserMgBeanTWO;
	/**
	 * flag 1为身份证正面；2为身份照反面;3上传证书
	 **/
	private int flag = 1;
	private User user;
	/**
	 * Launch mode read from the arguments, 0 when absent; it selects between add and update calls,
	 * whether the title-bar skip action stays, and where the screen goes after a successful
	 * submit.
	 */
	private int type = 1;
	App app;
	private int CheckStatus = -1;

	/**判断上传文件的全局变量**/
	public String pothstring = "";
	/**
	 * Picker dialog created by showDialog; onClick and the PHOTO_RESOULT branch cancel it, so it
	 * must have been shown before those run.
	 */
	private Dialog dialog;
	/**
	 * Shared progress dialog. requestQiniuToken, UpdateDoctorInfoByUserId and
	 * getDeleteCertificatePath create it, and the callback that ends each request dismisses it.
	 */
	Dialog loadingDialog;

	/**
	 * Uploaded URL of the ID front (the next field holds the back); an empty string means no image
	 * yet. Seeded from alterUserMgBean and overwritten after each successful upload.
	 */
	private String ChooseIdcFrontPath = "";
	private String ChooseIdcBackPath = "";
	private RadioButton mCb_male_check, mCb_female_check;
	private RelativeLayout mRl_fromPhone;
	private RelativeLayout mRl_my_birthday_set;
	private RelativeLayout mRl_pic_set_cancle;
	private RelativeLayout mRl_takePhoto;
	private RelativeLayout mRl_my_sex_set;
	private RelativeLayout mRl_my_city_set;
	private RelativeLayout mRl_my_name_set;
	private RelativeLayout mRl_my_headpic_set;

	/**
	 * Screen width in pixels, used to size the picker dialog.
	 */
	private int width;

	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE equals the platform's RESULT_CANCELED value, so onActivityResult returns at once for a
	 * cancelled capture or pick.
	 */
	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	/**
	 * PHOTO_ZOOM is the request code for the gallery pick; PHOTO_RESOULT is handled as a result
	 * carrying a Bitmap in its extras.
	 */
	private static final int PHOTO_ZOOM = 2;
	private static final int PHOTO_RESOULT = 3;// 结果

	ContentResolver resolver;
	Activity activity;
	/**
	 * Image file the next upload sends. It is set before launching the camera, from the picked
	 * gallery path, or to the re-saved bitmap; updatePicToQiniu reads this field rather than a
	 * parameter.
	 */
	private File file;
	Dialog dialog1;
	/**
	 * List-view position of the tapped certificate, header included; the mList index is Position -
	 * 1.
	 */
	private int Position;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.alter_usermg_three_fragment;
	}

	/**
	 * Order matters here. Header and footer are added before setAdapter, and addHeaderView creates
	 * compile_layout, which the visibility check below reads. The method expects an arguments
	 * bundle to be present.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// The skip action is installed for every launch type here; MyBeanInt later clears its
		// label and calls setUnOnClick for types 0, 2, 3, 4 and 8.
		titleBar.setOther("跳过");
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
			@Override
			public void onOtherClick(View v) {
				serverSer();
			}
		});
		// When no user is logged in only a toast is shown and user stays null; MyBeanInt treats
		// that as account code 0.
		if (app.isUserLogin()) {
			user = app.getLoginUser();
		} else {
			ToastUtil.show("登录凭证已过期");
		}
		sheng_he_sib_lay.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		Bundle bundle = getArguments();
		alterUserMgBean = (AlterUserMgBean) bundle.getSerializable("alterUserMgBean");
		alterUserMgBeanTWO = (AlterUserMgBean) bundle.getSerializable("alterUserMgBeanTWO");
		type = bundle.getInt("type", 0);
		addHeaderView();
		addFooterView();
		// Existing values prefill the form: the stored certificates become the list, and each
		// stored ID URL is shown as a 200x200 thumbnail by appending the storage service's
		// image-processing query.
		if (alterUserMgBean != null) {
			if (alterUserMgBean.getCertificatePath() != null) {
				mList = alterUserMgBean.getCertificatePath();
			} else {
				mList = alterUserMgBean.getCertificatePath();
			}
			if (!StringUtil.isEmpty(alterUserMgBean.getIdcFront())) {
				ChooseIdcFrontPath = alterUserMgBean.getIdcFront();
				ImageUILUtils.displayImage(ChooseIdcFrontPath + "?imageMogr2/thumbnail/200x200", img_add_sucson_item);
			}
			if (!StringUtil.isEmpty(alterUserMgBean.getIdcBack())) {
				ChooseIdcBackPath = alterUserMgBean.getIdcBack();
				ImageUILUtils.displayImage(ChooseIdcBackPath + "?imageMogr2/thumbnail/200x200", img_add_sucson_item2);
			}
		}
		// The edit toggle is shown only when there is at least one entry; a null list counts as
		// empty.
		if (mList != null && mList.size() > 0) {
			compile_layout.setVisibility(View.VISIBLE);
		} else {
			compile_layout.setVisibility(View.GONE);
		}
		// Runs after the paths are seeded, so it can choose image or placeholder for each side. It
		// loads the plain URL, without the thumbnail query used just above.
		initHeaderView();
		adapter = new UploadUserCertificateAdapter(getActivity(), mList, this);
		upload_user_list_view.setAdapter(adapter);
		// Position 0 is the header and mList.size() + 1 the footer. With two entries, positions 1
		// and 2 open the picker for mList[0] and mList[1], while 0 and 3 do nothing.
		upload_user_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!delboolean) {
					Log.e("now","position:"+position);
					if (position == 0 || position == mList.size() + 1) {
						return;
					} else {
						Position = position;
						// flag 3 tells the upload callback to replace the entry at Position - 1
						// instead of filling an ID side.
						flag = 3;
						UploadCertificate();
					}
				}

			}
		});
		MyBeanInt();
	}

	/**
	 * Adjusts the screen for account and launch type. A null user is switched on as account code
	 * 0, which matches no case. Account code 3 without partFlag 1 hides the certificate list,
	 * which matches getStringitemTwo sending only ID photos for such users.
	 */
	private void MyBeanInt() {
		switch (user != null ? user.getAcctCd() : 0) {
			case 3:
				if (user.getPartFlag() != 1) {
					upload_user_list_view.setVisibility(View.GONE);
				}
				break;
		}
		if (alterUserMgBean != null) {
			// Review status 3, or launch type 8, reveals the rejection reason stored in the bean.
			if (alterUserMgBean.getCheckStatus() == 3 || type == 8) {
				sheng_he_sib_lay.setVisibility(View.VISIBLE);
				sheng_he_yuanyin.setText(alterUserMgBean.getRejReqson());
			}
		}


		// Launch types not listed here, such as 1, keep the skip action set up in onInitView.
		switch (type) {
			case 0:
				titleBar.setUnOnClick();
				titleBar.setOther("");
				if (alterUserMgBean != null) {

				}
				break;
			case 2:
				titleBar.setUnOnClick();
				titleBar.setOther("");
				break;
			case 3:
				titleBar.setUnOnClick();
				titleBar.setOther("");
				break;
			case 4:

				titleBar.setUnOnClick();
				titleBar.setOther("");
				break;
			case 8:


				titleBar.setUnOnClick();
				titleBar.setOther("");
				break;


		}

	}

	/**
	 * Asks for confirmation before skipping. On confirm it submits with empty ID paths and an
	 * empty certificate string: account codes 1 and 2 go to postAddTechnicianInfo, 3 goes to
	 * UpdatePartDoctorInfoByUserId, and any other code does nothing. Both success handlers
	 * recognise these empty arguments as the skip case and open MainActivity.
	 */
	private void serverSer() {
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("确定");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("暂不跳过");


		title.setText(
				"要完善个人信息才能使用完\n整功能哦，确定跳过？");
		title.setTextColor(activity.getResources().getColor(R.color.gray_or_blue));
		dialog_cancle.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				}
		);
		dialog_ok.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						switch (user.getAcctCd()) {
							case 1:
							case 2:
								//技师

								postAddTechnicianInfo("", "", "");
								break;
							case 3://医生
								UpdatePartDoctorInfoByUserId("", "", "");
								break;
						}
					}
				}
		);
	}

	/**
	 * Wires the tiles and the submit button to onClick and shows, for each side, the image when
	 * its path is set or the placeholder when it is empty. The add_unpload_item_succer views are
	 * hidden in both branches.
	 */
	private void initHeaderView() {
		alter_three_add_btn.setOnClickListener(this);
		add_upload_sucree2.setOnClickListener(this);
		add_upload_sucree.setOnClickListener(this);
		add_relay_relay.setOnClickListener(this);
		add_relay_relay2.setOnClickListener(this);
		img_add_sucson_item.setImageResource(R.drawable.pic_project);
		add_upload_sucree.setVisibility(View.GONE);
		add_relay_relay.setVisibility(View.VISIBLE);
		if (!ChooseIdcFrontPath.equals("")) {
			add_upload_sucree.setVisibility(View.VISIBLE);
			add_relay_relay.setVisibility(View.GONE);
			add_unpload_item_succer.setVisibility(View.GONE);
			ImageUILUtils.displayImage(ChooseIdcFrontPath, img_add_sucson_item);
		} else {
			add_relay_relay.setVisibility(View.VISIBLE);
			add_upload_sucree.setVisibility(View.GONE);
			add_unpload_item_succer.setVisibility(View.GONE);
		}
		if (!ChooseIdcBackPath.equals("")) {
			add_upload_sucree2.setVisibility(View.VISIBLE);
			add_relay_relay2.setVisibility(View.GONE);
			add_unpload_item_succer2.setVisibility(View.GONE);
			ImageUILUtils.displayImage(ChooseIdcBackPath, img_add_sucson_item2);
		} else {
			add_relay_relay2.setVisibility(View.VISIBLE);
			add_upload_sucree2.setVisibility(View.GONE);
			add_unpload_item_succer2.setVisibility(View.GONE);
		}

	}

	/**
	 * 上传证书
	 **/
	public void UploadCertificate() {
		// Opens the bottom picker dialog. The caller sets flag first, because it decides the title
		// here and, later, where the uploaded URL goes. The camera and gallery rows route to
		// onClick, and cancel only closes the dialog.
		View contentView01 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_head_pic_set, null);
		// Example: a 1080-pixel-wide screen gives 1080 * 10 / 11 = 981 pixels with integer
		// division.
		showDialog(contentView01, (width * 10 / 11));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		TextView text_title = (TextView) contentView01.findViewById(R.id.text_title);
		if (flag == 3) {
			text_title.setText("您希望如何上传您的证书？");
		} else {
			text_title.setText("您希望如何上传您的照片？");
		}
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
	 * Replaces the dialog field each time, so later cancel calls act on the most recent picker.
	 */
	private void showDialog(View contentView, int widths) {
		dialog = new Dialog(getActivity(), R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except a cancel goes on. The camera branch runs even when data is null,
		// because the photo was written straight to file.
		if (resultCode == NONE)
			return;
		// The camera wrote to the file chosen before launch; startPhotoZoom ignores the URI and
		// uploads that file.
		if (requestCode == PHOTO_GRAPH) {

			startPhotoZoom(Uri.fromFile(file));
		}
		if (data != null) {
			// 读取相冊缩放图片
			if (requestCode == PHOTO_ZOOM) {


				Uri originalUri = data.getData();
				resolver = getActivity().getContentResolver();
				String[] proj = {MediaStore.Images.Media.DATA};
				// Resolves the picked content URI to a file path through the DATA column; every
				// check below works on that path.
				Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				Log.e("now", "根据索引值获取图片路径:" + path);
				if (StringUtil.isEmpty(path)) {
					ToastUtil.show("图片不存在请重新选择");
					return;
				}
				file = new File(path);
				if (!file.exists()) {
					ToastUtil.show("图片不存在请重新选择");
					return;
				}
				// Limit in whole KiB after integer division: 4,200,000 bytes is 4101 KiB and is
				// rejected, while 4,096,000 bytes is exactly 4000 KiB and passes.
				if (4000L < file.length() / 1024L) {
					ToastUtil.show("图片大小不能大于4M");
					return;
				}
				// A bounds-only decode reads the MIME type from the file header without loading
				// the pixels.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				String type = options.outMimeType;

				// The extension is taken from the last five characters, starting at the first dot
				// among them. '/x/cert.jpeg' gives '.jpeg' and 'a.png' gives '.png'; with no dot
				// there the result is '' and the image is rejected.
				String newStrONE = path.substring(path.length() - 5, path.length());
				String newStr = newStrONE.indexOf(".") < 0 ? "" : newStrONE.substring(newStrONE.indexOf("."), newStrONE.length()).toLowerCase();
				if (!newStr.equals(".png") && !newStr.equals(".jpeg") && !newStr.equals(".jpg")) {
					ToastUtil.show("此类图片不支持");
					return;
				}
				if (TextUtils.isEmpty(type)) {
					ToastUtil.show("此类图片不支持");
					return;
				} else {
					// Drops the six-character 'image/' prefix, so 'image/jpeg' becomes 'jpeg'.
					// Both the extension and the decoded type must be png, jpeg or jpg.
					type = type.substring(6, type.length());
				}
				if (!type.equals("png") && !type.equals("jpeg") && !type.equals("jpg")) {
					Log.e("获取图片路径image type -> ", type);
					ToastUtil.show("此类图片不支持");
					return;
				}

				// By this point file already points at the picked path, which is what gets
				// uploaded.
				startPhotoZoom(data.getData());

			}

			// 处理结果
			if (requestCode == PHOTO_RESOULT) {
				dialog.cancel();
				Bundle extras = data.getExtras();
				if (extras != null) {
					//获取图片
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						return;
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					String path = Environment.getExternalStorageDirectory().toString();
					File f = new File(path);
					if (f != null) {
						// Before writing, every file at the external storage root ending in
						// '_temp.jpg' is deleted, including earlier camera captures named the same
						// way.
						for (File fileDel : f.listFiles()) {
							if (fileDel != null && fileDel.toString().endsWith("_temp.jpg")) {
								fileDel.delete();
							}
						}
					}
					file = new File(Environment.getExternalStorageDirectory()
							+ "/"  + System.currentTimeMillis() + "_temp.jpg");
					try {
						// The stream is closed in finally even if compress throws; the upload
						// starts only after the file is completely written.
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
						try {
							photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
						} finally {
							bos.close();
						}

						if (file != null && file.getPath() != null) {
							//通过路径上传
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
	}








	/*
		图片上传至七牛请求接口token
	*/
	private void requestQiniuToken() {
		// Fetches an upload token and URL prefix, then hands both to updatePicToQiniu. On status 0
		// the loading dialog stays open until the upload callback dismisses it; every other
		// outcome dismisses it here.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				final int status = meta.getInt("Status");
				if (status != 0 && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (status == 0) {
					JSONObject object = response.getJSONObject("Response");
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




	/*
	 上传图片到七牛
	 */
	private void updatePicToQiniu(String qiniuToken, final String UrlPrefix) {
		// Upload settings: files above 512 KiB go up in 256 KiB chunks, with a 10-second connect
		// timeout, a 60-second response timeout and no resume recorder. Zone and HTTPS come from
		// ApiService.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
				.zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60).recorder(null).build();
		final UploadManager uploadManager = new UploadManager(config);
		// A null key leaves the object name to the storage service; the chosen name comes back as
		// 'key' in the response and is appended to UrlPrefix to form the image URL.
		final String key = null;
		final String token = qiniuToken;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					final String backcllkey = response.optString("key");
					pothstring = UrlPrefix + backcllkey;
					Log.e("now", "上传成功：" + pothstring);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// flag, set before the picker opened, decides the target: 1 and 2 fill an ID
					// side and swap its placeholder for the image, and 3 replaces a certificate
					// entry.
					switch (flag) {
						case 1:
							ChooseIdcFrontPath = pothstring;
							ImageUILUtils.displayImage(ChooseIdcFrontPath + "?imageMogr2/thumbnail/200x200", img_add_sucson_item);
							add_relay_relay.setVisibility(View.GONE);
							add_upload_sucree.setVisibility(View.VISIBLE);

							break;
						case 2:
							ChooseIdcBackPath = pothstring;
							ImageUILUtils.displayImage(ChooseIdcBackPath + "?imageMogr2/thumbnail/200x200", img_add_sucson_item2);
							add_relay_relay2.setVisibility(View.GONE);
							add_upload_sucree2.setVisibility(View.VISIBLE);

							break;
						case 3:
							Log.e("now", "position:"+Position);
							// Replaces rather than inserts. With Position 2, the entry at index 1
							// is removed and a new entry with CheckStatus 4 and the new URL is put
							// back at index 1, so the list length stays the same.
							mList.remove(Position-1);
							CertificatePathBean c=new CertificatePathBean();
							c.setCheckStatus(4);
							c.setPhotoPath(pothstring );
							mList.add(Position-1,c);
							adapter.notifyDataSetChanged();
							compile_layout.setVisibility(View.VISIBLE);
							break;
					}
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// On failure the ResponseInfo text is shown as is, and the ID paths and the
					// list stay unchanged.
					ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
				}
			}
		}, null);
	}


	/**
	 * Uploads the current file whatever uri is passed, starting with the token request; nothing
	 * happens when file is null.
	 */
	public void startPhotoZoom(Uri uri) {

		if (file != null && file.getPath() != null) {
			//通过路径上传
			requestQiniuToken();
		}
	}

	/**
	 * Decodes the content at uri into a full Bitmap, returning null when the stream cannot be
	 * opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Inflates the edit-toggle header and keeps its views in fields; compile_layout has to exist
	 * before onInitView checks the list. A tap flips delboolean with its icon and label and passes
	 * the mode to the adapter. Leaving edit mode also rechecks whether the toggle should stay
	 * visible.
	 */
	private void addHeaderView() {
		hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.upload_certificate_header_layout, null);
		upload_user_list_view.addHeaderView(hearderViewLayout);
		compile_layout = (LinearLayout) hearderViewLayout.findViewById(R.id.compile_layout);
		img_complie = (ImageView) hearderViewLayout.findViewById(R.id.img_complie);
		text_complie = (TextView) hearderViewLayout.findViewById(R.id.text_complie);
		compile_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!delboolean) {
					delboolean = true;
					img_complie.setImageResource(R.drawable.sure_icon);
					text_complie.setText("完成");

				} else {
					img_complie.setImageResource(R.drawable.user_del_icon);
					text_complie.setText("编辑");
					delboolean = false;
					if (mList != null && mList.size() > 0) {
						compile_layout.setVisibility(View.VISIBLE);
					} else {
						compile_layout.setVisibility(View.GONE);
					}
				}
				adapter.setdelboolean(delboolean);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The footer button adds an empty slot (CheckStatus -1) only when the list is empty or its
	 * last entry already has a photo path; otherwise it asks for an upload first. The button hides
	 * once the list holds more than nine entries, so adding the tenth hides it.
	 */
	private void addFooterView() {
		footerViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.upload_certificate_footer_layout, null);
		upload_user_list_view.addFooterView(footerViewLayout);
		add_user_certificate = (LinearLayout) footerViewLayout.findViewById(R.id.add_user_certificate);
		add_user_certificate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isadd = false;
				// A null or empty list is replaced by a new list, which setmList then hands to the
				// adapter.
				if (mList == null || mList.size() == 0) {
					mList = new ArrayList<>();
					isadd = true;

				} else {
					// Only the last entry decides: [photo, empty] blocks the add, while [empty,
					// photo] allows it.
					for (int i = 0; i < mList.size(); i++) {
						if (i == (mList.size() - 1) && !StringUtil.isEmpty(mList.get(i).getPhotoPath())) {
							isadd = true;
						}
					}
				}
				if (isadd) {
					CertificatePathBean c = new CertificatePathBean();
					c.setCheckStatus(-1);
					mList.add(c);
					adapter.setmList(mList);
					adapter.notifyDataSetChanged();
					if (mList.size() > 9) {
						add_user_certificate.setVisibility(View.GONE);
					} else {
						add_user_certificate.setVisibility(View.VISIBLE);
					}
					if (mList != null && mList.size() > 0) {
						compile_layout.setVisibility(View.VISIBLE);
					} else {
						compile_layout.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
				}


			}
		});
	}


	/**
	 * Removes mList[po] locally without a server call. When the list becomes empty, edit mode is
	 * switched off and the toggle is hidden. The list is then re-set on the adapter and the add
	 * button rechecked with the same more-than-nine rule.
	 */
	public void DeleteCertificate(int po) {
		mList.remove(po);
		if (mList != null && mList.size() > 0) {
			compile_layout.setVisibility(View.VISIBLE);
		} else {
			mList = new ArrayList<>();
			img_complie.setImageResource(R.drawable.user_del_icon);
			text_complie.setText("编辑");
			delboolean = false;
			adapter.setdelboolean(delboolean);
			compile_layout.setVisibility(View.GONE);
		}
		adapter.setmList(mList);

		adapter.notifyDataSetChanged();
		if (mList.size() > 9) {
			add_user_certificate.setVisibility(View.GONE);
		} else {
			add_user_certificate.setVisibility(View.VISIBLE);
		}


	}


	/**
	 * Submits every profile value from alterUserMgBean with the given ID paths and comma-joined
	 * certificate URLs. It creates no loading dialog and only dismisses the one in the field. On
	 * success the logged-in user gets the new photo and name and check status 0, and is saved.
	 */
	private void postAddTechnicianInfo(String chooseIdcFrontPath, String chooseIdcBackPath, final String CertificatePaths) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.postAddTechnicianInfo(HeaderUtil.getHeader(activity, app.getLoginUser())
				, alterUserMgBean.getPhotoPath(), alterUserMgBean.getFullName(), alterUserMgBean.getSex(), alterUserMgBean.getBirthday(),
				alterUserMgBean.getProvId(), alterUserMgBean.getCityId(), alterUserMgBean.getAreaId(), alterUserMgBean.getPosition(),
				alterUserMgBean.getLongitude(), alterUserMgBean.getLatitude(), alterUserMgBean.getServArea(), alterUserMgBean.getPostName(),
				alterUserMgBean.getExp(), chooseIdcFrontPath, chooseIdcBackPath, alterUserMgBean.getTelephone(), CertificatePaths,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							User user = app.getLoginUser();
							user.setPhotoPath(alterUserMgBean.getPhotoPath());
							user.setTechName(alterUserMgBean.getFullName());
							user.setDoctName(alterUserMgBean.getFullName());
							user.setCheckStatus(0);
							app.setLoginUser(user);
							TokenSpUtil.saveUser(activity, user);
							// An empty front path marks the skip from serverSer: three broadcasts
							// go out and MainActivity replaces this screen. Otherwise
							// CheckStatusActivity opens with CheckStatus 6, with type 5 when
							// launched as type 1 and type 1 otherwise.
							if (StringUtil.isEmpty(chooseIdcFrontPath)) {
								Intent intent2 = new Intent();
								intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
								activity.sendBroadcast(intent2);
								Intent intento = new Intent();
								intento.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
								activity.sendBroadcast(intento);
								Intent ii = new Intent();
								ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
								activity.sendBroadcast(ii);
								Intent intent4 = new Intent(activity, MainActivity.class);
								startActivity(intent4);
								activity.finish();
							} else {
								ToastUtils.showWarmBottomToast(activity, "提交成功", 1000);
								Intent cad = new Intent(activity, CheckStatusActivity.class);
								Bundle bundld = new Bundle();
								if (type == 1) {
									if (StringUtil.isEmpty(chooseIdcFrontPath)) {
										bundld.putInt("type", 3);
									} else
										bundld.putInt("type", 5);
								} else {
									bundld.putInt("type", 1);
								}
								bundld.putInt("CheckStatus", 6);
								cad.putExtras(bundld);
								startActivity(cad);
								activity.finish();
							}

						} else if (status == 100) {
							Intent intent2 = new Intent();
							intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
							getActivity().sendBroadcast(intent2);
						} else {
							ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
						}
					}


					// A network failure only closes the dialog and shows the no-network message;
					// nothing is saved. The other submit calls handle failure the same way.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
								.getString(R.string.network_status_no_network_error), 150);
					}
				});
	}

	/**
	 * The back path comes first in the parameters, then the front; getStringitemTwo passes them in
	 * that order. Sends the bean's values with both paths and the certificate string.
	 */
	private void UpdatePartDoctorInfoByUserId(
			String IdcBackPath, String IdcFrontPath, final String CertificatePaths
	) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.UpdatePartDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),
				alterUserMgBean.getPhotoPath(),
				alterUserMgBean.getExp(),
				alterUserMgBean.getTelephone(),
				alterUserMgBean.getSkill(),
				alterUserMgBean.getHospId(),
				alterUserMgBean.getHospName(),
				alterUserMgBean.getDepIdOne(),
				alterUserMgBean.getDepName(),
				alterUserMgBean.getPostName(),
				IdcBackPath,
				IdcFrontPath,
				alterUserMgBean.getSex(),
				alterUserMgBean.getPostCd(),
				alterUserMgBean.getProvId(),
				alterUserMgBean.getCityId(),
				alterUserMgBean.getAreaId(),
				alterUserMgBean.getFullName(),
				alterUserMgBean.getBirthday(),
				CertificatePaths,
				alterUserMgBean.getDepId(),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						// Success copies photo, name, hospital and post name into the logged-in
						// user, clearing the post name when the post code is 0, and resets check
						// status to 0 before saving.
						if (status == 0) {
							User user = app.getLoginUser();
							user.setPhotoPath(alterUserMgBean.getPhotoPath());
							user.setTechName(alterUserMgBean.getFullName());
							user.setDoctName(alterUserMgBean.getFullName());
							user.setHospName(alterUserMgBean.getHospName());
							if (alterUserMgBean.getPostCd() != 0) {
								user.setPostName(alterUserMgBean.getPostName());
							} else {
								user.setPostName("");
							}
							user.setCheckStatus(0);
							app.setLoginUser(user);
							TokenSpUtil.saveUser(activity, user);
							// Here the empty certificate string, not the front path, marks the
							// skip case. Otherwise CheckStatusActivity opens with type 3 for
							// launch type 1 (else type 1), and the activity returns result code
							// 1531 before finishing.
							if (StringUtil.isEmpty(CertificatePaths)) {
								Intent intent2 = new Intent();
								intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
								activity.sendBroadcast(intent2);
								Intent intento = new Intent();
								intento.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
								activity.sendBroadcast(intento);
								Intent ii = new Intent();
								ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
								activity.sendBroadcast(ii);
								Intent intent4 = new Intent(activity, MainActivity.class);
								startActivity(intent4);
								activity.finish();
							} else {
								ToastUtils.showWarmBottomToast(activity, "提交成功", 1000);
								Intent cad = new Intent(getActivity(), CheckStatusActivity.class);
								Bundle bundld = new Bundle();
								if (type == 1) {
									bundld.putInt("type", 3);
								} else {
									bundld.putInt("type", 1);
								}
								bundld.putInt("CheckStatus", 6);
								cad.putExtras(bundld);
								startActivity(cad);
								activity.setResult(1531);
								activity.finish();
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
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
								.getString(R.string.network_status_no_network_error), 150);
					}
				});
	}


	/**
	 * Update call used by account codes 1 and 2 for types 0, 2, 4 and 8; the ID paths are read
	 * from the fields, not from parameters. Success sets check status 1 on the saved user. Types 7
	 * and 8 then open AlterUserMessagesActivity with type 9, types 0, 2 and 4 return RESULT_OK and
	 * open CheckStatusActivity, and any other type stays on this screen.
	 */
	private void postUpdateTechnicianInfo(String PhotoPath,
										  int ProvId,
										  int CityId,
										  int AreaId,
										  String Position,
										  double Longitude,
										  double Latitude,
										  String ServArea,
										  String PostList,
										  String Exp,
										  String Telephone,
										  final String CertificatePaths) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.postUpdateTechnicianInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), PhotoPath,
				ProvId,
				CityId,
				AreaId,
				Position,
				Longitude,
				Latitude,
				ServArea,
				PostList,
				Exp,
				ChooseIdcFrontPath,
				ChooseIdcBackPath,
				Telephone,
				CertificatePaths,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							User user = app.getLoginUser();
							user.setPhotoPath(alterUserMgBean.getPhotoPath());
							user.setTechName(alterUserMgBean.getFullName());
							user.setDoctName(alterUserMgBean.getFullName());
							user.setPostName(alterUserMgBean.getPostName());
							user.setCheckStatus(1);
							app.setLoginUser(user);
							TokenSpUtil.saveUser(activity, user);
							if (type == 7 || type == 8) {
								Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
								Bundle bundld = new Bundle();
								bundld.putInt("type", 9);
								intent.putExtras(bundld);
								startActivity(intent);
								getActivity().finish();
							}
							if (type == 2 || type == 0 || type == 4) {
								ToastUtils.showWarmBottomToast(activity, "提交成功", 1000);
								getActivity().setResult(Activity.RESULT_OK);
								Intent cad = new Intent(activity, CheckStatusActivity.class);
								Bundle bundld = new Bundle();
								bundld.putInt("type", 1);
								bundld.putInt("CheckStatus", 6);
								cad.putExtras(bundld);
								startActivity(cad);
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
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
								.getString(R.string.network_status_no_network_error), 150);
					}
				});
	}

	/**
	 * Used for account code 3 without partFlag 1. It sends photo, experience, phone, post code,
	 * skill and the two ID paths, back before front, and unlike the other submit calls it creates
	 * its own loading dialog. Success updates only photo and post name, returns RESULT_OK and
	 * opens CheckStatusActivity with type 1.
	 */
	private void UpdateDoctorInfoByUserId(String chooseIdcFrontPath, String chooseIdcBackPath) {

		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.UpdateDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), alterUserMgBean.getPhotoPath(),
				alterUserMgBean.getExp(),
				alterUserMgBean.getTelephone(),
				alterUserMgBean.getPostCd(),
				alterUserMgBean.getSkill(),
				chooseIdcBackPath,
				chooseIdcFrontPath,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}


						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							User user = app.getLoginUser();
							user.setPhotoPath(alterUserMgBean.getPhotoPath());
							user.setPostName(alterUserMgBean.getPostName());
							app.setLoginUser(user);
							TokenSpUtil.saveUser(activity, user);

							getActivity().setResult(Activity.RESULT_OK);

							Intent cad = new Intent(activity, CheckStatusActivity.class);
							Bundle bundld = new Bundle();
							bundld.putInt("type", 1);
							bundld.putInt("CheckStatus", 6);
							cad.putExtras(bundld);
							startActivity(cad);

							getActivity().finish();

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
						ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
								.getString(R.string.network_status_no_network_error), 150);
					}
				});
	}

	/**
	 * @param id 证书id
	 * @param po 证书在列表中的位置
	 */
	public void getDeleteCertificatePath(final int id, final int po) {
		// An earlier loading dialog is dismissed before a new one replaces the field.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
			return;
		}

		ApiService.getInstance();
		ApiService.service.postDeleteCertificatePath(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						// The entry at po is removed only after the server confirms with status 0;
						// any other outcome leaves the list as it was.
						if (status == 0) {
							ToastUtils.showWarmBottomToast(getActivity(), "删除成功", 150);
							mList.remove(po);
							adapter.notifyDataSetChanged();
							if (mList != null && mList.size() > 0) {
								compile_layout.setVisibility(View.VISIBLE);
							} else {
								compile_layout.setVisibility(View.GONE);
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
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.add_relay_relay:
			case R.id.add_upload_sucree:
				// flag is set before UploadCertificate, because the dialog title and the upload
				// callback both read it.
				flag = 1;
				UploadCertificate();
				break;
			case R.id.add_relay_relay2:
			case R.id.add_upload_sucree2:

				flag = 2;
				UploadCertificate();
				break;
			case R.id.alter_three_add_btn:
				// Submit needs both ID URLs: with neither set one message is shown, with only one
				// set another. Account codes 1 and 2 then go through getStringitem and 3 through
				// getStringitemTwo; other codes do nothing.
				if (StringUtil.isEmpty(ChooseIdcFrontPath) && StringUtil.isEmpty(ChooseIdcBackPath)) {
					ToastUtils.showWarmBottomToast(getActivity(), "请上传身份证", 150);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					return;
				}
				if (StringUtil.isEmpty(ChooseIdcFrontPath) || StringUtil.isEmpty(ChooseIdcBackPath)) {
					ToastUtils.showWarmBottomToast(getActivity(), "请上传身份证正反两面照片", 150);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					return;
				}
				switch (user.getAcctCd()) {
					case 1:
					case 2:
						//技师
						getStringitem();
						break;
					case 3://医生
						getStringitemTwo();
						break;
				}
				break;
			case R.id.rl_takephoto: {
				dialog.cancel();
				// This local flag holds the permission result and shadows the field, so the upload
				// target chosen earlier is kept.
				boolean flag = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
				if (flag) {
					// 转到拍照界面
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// A new timestamped file is created before launch and its URI is given as the
					// camera output, so the PHOTO_GRAPH result can upload it.
					file = new File(Environment.getExternalStorageDirectory()
							+ "/"  + System.currentTimeMillis() + "_temp.jpg");

					// 指定照相机拍照存储的路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, PHOTO_GRAPH);
				}
				break;
			}
			case R.id.tl_from_phone: {
				dialog.cancel();

				// Without read permission nothing opens, and the picker dialog is already closed.
				boolean flag = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
				if (flag) {
					// 调用图库
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTO_ZOOM);
				}

				break;
			}
		}
	}

	/**
	 * Builds the certificate string for account codes 1 and 2 and picks the call. Entries with
	 * CheckStatus -1 are skipped and the rest are joined by commas: [A(4), empty(-1), B(0)] gives
	 * 'A,B'. A null, empty or all-placeholder list stops with a toast.
	 */
	private void getStringitem() {
		if (mList == null) {
			ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		if (mList.size() == 0) {
			ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		String mlin = "";
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCheckStatus() != -1) {
				if (StringUtil.isEmpty(mlin)) {
					mlin = mList.get(i).getPhotoPath();
				} else {
					mlin = mlin + "," + mList.get(i).getPhotoPath();
				}
			}
		}

		if (StringUtil.isEmpty(mlin)) {
			ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		// Types 0, 2, 4 and 8 update an existing profile, and other types add a new one. Types 0
		// and 4 first check for changes and finish without a request when nothing differs.
		if (type == 0 || type == 4 || type == 2 || type == 8) {
			if (type == 0 || type == 4) {
				boolean changed = setAKangIsUpData(mlin);
				if (!changed) {
					ToastUtils.showWarmBottomToast(activity, "信息未修改", 1000);
					getActivity().finish();
					return;
				}
			}
			postUpdateTechnicianInfo(alterUserMgBean.getPhotoPath(),
					alterUserMgBean.getProvId(),
					alterUserMgBean.getCityId(),
					alterUserMgBean.getAreaId(),
					alterUserMgBean.getPosition(),
					alterUserMgBean.getLongitude(),
					alterUserMgBean.getLatitude(),
					alterUserMgBean.getServArea(),
					alterUserMgBean.getPostName(),
					alterUserMgBean.getExp(),
					alterUserMgBean.getTelephone(), mlin);
		} else {
			postAddTechnicianInfo(ChooseIdcFrontPath, ChooseIdcBackPath, mlin);
		}
	}

	/**
	 * With partFlag 1 the same join-and-check steps as getStringitem lead to
	 * UpdatePartDoctorInfoByUserId; other users send ID photos only, through
	 * UpdateDoctorInfoByUserId. In both branches only type 0 runs the change check.
	 */
	private void getStringitemTwo() {
		if (user.getPartFlag() == 1) {
			//兼职医生
			if (mList == null) {
				ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				return;
			}
			if (mList.size() == 0) {
				ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				return;
			}
			String mlin = "";
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getCheckStatus() != -1) {
					if (StringUtil.isEmpty(mlin)) {
						mlin = mList.get(i).getPhotoPath();
					} else {
						mlin = mlin + "," + mList.get(i).getPhotoPath();
					}
				}
			}

			if (StringUtil.isEmpty(mlin)) {
				ToastUtils.showWarmBottomToast(getActivity(), "请上传证书", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				return;
			}
			if (type == 0) {
				boolean changed = setAJianIsUpData(mlin);
				if (!changed) {
					ToastUtils.showWarmBottomToast(activity, "信息未修改", 1000);
					getActivity().finish();
					return;
				}
			}
			UpdatePartDoctorInfoByUserId(ChooseIdcBackPath, ChooseIdcFrontPath, mlin);
		} else {
			if (type == 0) {
				boolean changed = setAQuanZIsUpData();
				if (!changed) {
					ToastUtils.showWarmBottomToast(activity, "信息未修改", 1000);
					getActivity().finish();
					return;
				}
			}
			UpdateDoctorInfoByUserId(ChooseIdcFrontPath, ChooseIdcBackPath);
		}
	}

	/**
	 * Returns true when anything differs from the baseline, or when either bean is null, so a
	 * missing baseline always submits. It compares photo (null-tolerant through TextUtils.equals),
	 * phone, skill, post code and name, experience and both ID paths, and does not compare
	 * certificates.
	 */
	private boolean setAQuanZIsUpData() {
		boolean z = true;
		boolean isNoUd = false;
		if (alterUserMgBeanTWO != null && alterUserMgBean != null) {

			if (!TextUtils.equals(alterUserMgBean.getPhotoPath(), alterUserMgBeanTWO.getPhotoPath())) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getTelephone().equals(alterUserMgBeanTWO.getTelephone())) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getSkill().equals(alterUserMgBeanTWO.getSkill())) {
				isNoUd = true;
			}

			if (alterUserMgBean.getPostCd() != alterUserMgBeanTWO.getPostCd()) {
				isNoUd = true;
			}

			if (!alterUserMgBean.getPostName().equals(alterUserMgBeanTWO.getPostName())) {
				isNoUd = true;
			}

			if (!alterUserMgBean.getExp().equals(alterUserMgBeanTWO.getExp())) {
				isNoUd = true;
			}


			if (!ChooseIdcFrontPath.equals(alterUserMgBeanTWO.getIdcFront())) {
				isNoUd = true;
			}
			if (!ChooseIdcBackPath.equals(alterUserMgBeanTWO.getIdcBack())) {
				isNoUd = true;
			}
			z = isNoUd;

		}
		return z;
	}

	/**
	 * Same rule as setAQuanZIsUpData, with the photo compared across its three null cases and a
	 * certificate check added. The baseline entries with a non-zero path id are joined by commas
	 * and compared with mlin as text, so a reorder counts as a change. Example: ids [5, 0, 7] with
	 * paths A, B, C give 'A,C'. A null baseline list skips that check.
	 */
	private boolean setAJianIsUpData(String mlin) {
		boolean z = true;
		boolean isNoUd = false;
		if (alterUserMgBeanTWO != null && alterUserMgBean != null) {
			if (alterUserMgBean.getPhotoPath() != null && alterUserMgBeanTWO.getPhotoPath() != null) {
				if (!alterUserMgBean.getPhotoPath().equals(alterUserMgBeanTWO.getPhotoPath())) {
					isNoUd = true;
				}
			}
			if (alterUserMgBean.getPhotoPath() == null && alterUserMgBeanTWO.getPhotoPath() != null) {
				isNoUd = true;
			}
			if (alterUserMgBean.getPhotoPath() != null && alterUserMgBeanTWO.getPhotoPath() == null) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getTelephone().equals(alterUserMgBeanTWO.getTelephone())) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getSkill().equals(alterUserMgBeanTWO.getSkill())) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getPostName().equals(alterUserMgBeanTWO.getPostName())) {
				isNoUd = true;
			}

			if (!alterUserMgBean.getExp().equals(alterUserMgBeanTWO.getExp())) {
				isNoUd = true;
			}


			if (!ChooseIdcFrontPath.equals(alterUserMgBeanTWO.getIdcFront())) {
				isNoUd = true;
			}
			if (!ChooseIdcBackPath.equals(alterUserMgBeanTWO.getIdcBack())) {
				isNoUd = true;
			}
			if (alterUserMgBeanTWO.getCertificatePath() != null) {
				String mlinTWO = "";
				for (int i = 0; i < alterUserMgBeanTWO.getCertificatePath().size(); i++) {
					if (alterUserMgBeanTWO.getCertificatePath().get(i).getPathId() != 0) {
						if (StringUtil.isEmpty(mlinTWO)) {
							mlinTWO = alterUserMgBeanTWO.getCertificatePath().get(i).getPhotoPath();
						} else {
							mlinTWO = mlinTWO + "," + alterUserMgBeanTWO.getCertificatePath().get(i).getPhotoPath();
						}
					}
				}
				if (!mlinTWO.equals(mlin)) {
					isNoUd = true;
				}
			}
			z = isNoUd;

		}
		return z;
	}

	/**
	 * Change check for account codes 1 and 2. It compares photo, phone, service area, post list,
	 * experience, both ID paths and the certificate string built as in setAJianIsUpData; true
	 * means something changed or a bean is missing.
	 */
	private boolean setAKangIsUpData(String mlin) {
		boolean z = true;
		boolean isNoUd = false;
		if (alterUserMgBeanTWO != null && alterUserMgBean != null) {
			if (alterUserMgBean.getPhotoPath() != null && alterUserMgBeanTWO.getPhotoPath() != null) {
				if (!alterUserMgBean.getPhotoPath().equals(alterUserMgBeanTWO.getPhotoPath())) {
					isNoUd = true;
				}
			}
			if (alterUserMgBean.getPhotoPath() == null && alterUserMgBeanTWO.getPhotoPath() != null) {
				isNoUd = true;
			}
			if (alterUserMgBean.getPhotoPath() != null && alterUserMgBeanTWO.getPhotoPath() == null) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getTelephone().equals(alterUserMgBeanTWO.getTelephone())) {
				isNoUd = true;
			}
			if (!alterUserMgBean.getServArea().equals(alterUserMgBeanTWO.getServArea())) {
				isNoUd = true;
			}


			if (!alterUserMgBean.getPostList().equals(alterUserMgBeanTWO.getPostList())) {
				isNoUd = true;
			}

			if (!alterUserMgBean.getExp().equals(alterUserMgBeanTWO.getExp())) {
				isNoUd = true;
			}


			if (!ChooseIdcFrontPath.equals(alterUserMgBeanTWO.getIdcFront())) {
				isNoUd = true;
			}
			if (!ChooseIdcBackPath.equals(alterUserMgBeanTWO.getIdcBack())) {
				isNoUd = true;
			}

			if (alterUserMgBeanTWO.getCertificatePath() != null) {
				String mlinTWO = "";
				for (int i = 0; i < alterUserMgBeanTWO.getCertificatePath().size(); i++) {
					if (alterUserMgBeanTWO.getCertificatePath().get(i).getPathId() != 0) {
						if (StringUtil.isEmpty(mlinTWO)) {
							mlinTWO = alterUserMgBeanTWO.getCertificatePath().get(i).getPhotoPath();
						} else {
							mlinTWO = mlinTWO + "," + alterUserMgBeanTWO.getCertificatePath().get(i).getPhotoPath();
						}
					}
				}
				if (!mlinTWO.equals(mlin)) {
					isNoUd = true;
				}
			}
			z = isNoUd;

		}
		return z;
	}


}

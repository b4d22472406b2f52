/*
 * Lets a doctor compose advice and submit it. The advice has text per category, recordings and
 * chosen videos, all held by the list adapter. The fragment fetches and adds advice templates for
 * the adapter and merges videos returned from another screen. It uploads each recorded file to
 * Qiniu storage, using a server-issued token, and gives the resulting URL back to the adapter. On
 * submit it reads the adapter's state, builds an eight-entry JSON array and posts it, returning
 * the server's UploadId to the host activity. onInitView must run first, because every other
 * method uses mAdapter, app or activity. All requests share one loading dialog.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.UploadDoctorAdviceAdapters;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DoctorAdviceTemplateBean;
import com.ixveria.smkf_tech.beans.ItemDoctorAdviceBean;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传医生建议
 * 
 */
public class UploadDoctorAdviceFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = UploadDoctorAdviceFragment.class.getSimpleName();

	/**
	 * Compared against the result code, not the request code, in onActivityResult, so the picking
	 * screen must finish with this value as its result code.
	 */
	public static final int ADD_VOID = 0x111;	//	视屏添加
	public static final int UPLOADDOOCTOR = 0x222;	//	上传医生建议

	@InjectView(R.id.doctor_advice_more_back)
	private ImageView iv_back;
	@InjectView(R.id.doctor_advice_class_more_share)
	private TextView iv_share;
	@InjectView(R.id.doctor_advice_listview)
	private ListView doctor_advice_listview;

	/**
	 * Holds all advice the doctor enters: text per category, recording entries and the
	 * chosen-video bean. The fragment only reads these back when submitting or merging.
	 */
	private UploadDoctorAdviceAdapters mAdapter = null;
	// 宽度s
	private int width;

	/**
	 * Backing list handed to the adapter; the fragment itself never adds to it.
	 */
	private List<ItemDoctorAdviceBean> datas = new ArrayList<ItemDoctorAdviceBean>();
	App app;
	private int doctorId;
	private int orderId;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.upload_doctor_advice_fragment;

	}

	Activity activity;
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Cached for building request headers and for the scroll listener; app supplies the
		// logged-in user for every authenticated request.
		activity = getActivity();
		app = (App) getActivity().getApplication();

		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, passed to the adapter.
		width = wm.getDefaultDisplay().getWidth();
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		mAdapter = new UploadDoctorAdviceAdapters(datas, width, getActivity(), getActivity());
		doctor_advice_listview.setAdapter(mAdapter);
		// Gives the adapter a reference back to this fragment, so it can reach the public request
		// methods below.
		mAdapter.setUploadDoctorAdviceFragment(this);
		doctor_advice_listview.setOnScrollListener(new MyScrollListener(activity));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_advice_more_back:

			getActivity().finish();
			break;
		// 上传医生建议
		case R.id.doctor_advice_class_more_share:
			// Submit: gathers everything entered, validates it, and uploads only if at least one
			// item has content.
			setMedicalFileAdd(null);

			break;
		default:
			break;
		}

	}

	/**
	 * Shared by every request in this fragment. Each request dismisses the current dialog before
	 * opening its own, so only one is shown at a time. A callback dismisses whichever dialog is
	 * current when it runs, which may belong to a later request.
	 */
	Dialog loadingDialog;

	/**
	 * Fetches advice templates for one category and passes them to the adapter, tagged with that
	 * category.
	 */
	public void GetMedicalRecordPhotoType(final int photoType) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// The dialog is opened before the connectivity check, so the offline branch must dismiss
		// it immediately.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			ApiService.getInstance().service.GetDoctorAdviceTemplate(HeaderUtil.getHeader(activity, app.getLoginUser()),
					photoType, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response) throws JSONException {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// Response envelope: Meta.Status 0 means success; otherwise
							// Meta.Message is shown. A missing key makes getJSONObject or getInt
							// throw JSONException out of onData.
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {

								JSONArray responseArray = response.getJSONArray("Response");
								// The anonymous TypeToken subclass keeps the generic element type,
								// which a plain List.class would lose to erasure, so Gson builds
								// DoctorAdviceTemplateBean objects.
								Type type = new TypeToken<List<DoctorAdviceTemplateBean>>() {
								}.getType();

								// The previous template list is replaced wholesale, not merged.
								Template = new Gson().fromJson(responseArray.toString(), type);
								mAdapter.setTemplate(Template, photoType);

							} else {
								ToastUtil.show(msg);
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							ToastUtil.show(UploadDoctorAdviceFragment.this.getActivity().getResources()
									.getString(R.string.no_network));
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					});

		}

	}

	/**
	 * Saves new template text for the given category on the server; the adapter is not updated
	 * here.
	 */
	public void AdviceTemplateAddByDoctor(int AdvCd, final String AdvCont) {

		// Emoji text is rejected before any dialog or network call.
		if (StringUtil.containsEmoji(AdvCont)) {

			ToastUtil.show("建议模板不能输入表情");
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} else {
				ApiService.getInstance().service.AdviceTemplateAddByDoctor(
						HeaderUtil.getHeader(activity, app.getLoginUser()), AdvCd, AdvCont, new ApiResponHandler() {

							@Override
							public void onData(JSONObject response) throws JSONException {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								JSONObject meta = response.getJSONObject("Meta");
								String msg = meta.getString("Message");
								int status = meta.getInt("Status");
								if (status == 0) {

									ToastUtil.show("添加成功");

								} else {
									ToastUtil.show(msg);
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
								super.onFailure(arg0, arg1, arg2, arg3);
								ToastUtil.show(UploadDoctorAdviceFragment.this.getActivity().getResources()
										.getString(R.string.no_network));
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
						});

			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("now", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data="
				+ data);
		// A cancelled or data-less result changes nothing.
		if (resultCode == ADD_VOID && data != null) {
			// Returned IDs, paths and names are merged into the adapter's existing video bean, not
			// into a new one.
			ItemDoctorAdviceBean adviceBean = mAdapter.getVideoadviceBean();
			ArrayList<Integer> PoId11 = adviceBean.getPoId();
			ArrayList<String> PhotoPath11 = adviceBean.getPhotoPath();
			ArrayList<String> VideoName12 = adviceBean.getVideoName();
			ArrayList<Integer> poId = new ArrayList<Integer>();
			ArrayList<String> PhotoPath = new ArrayList<String>();
			ArrayList<String> VideoName = new ArrayList<String>();
			poId = data.getIntegerArrayListExtra("poId");
			PhotoPath = data.getStringArrayListExtra("PhotoPath");
			VideoName = data.getStringArrayListExtra("VideoName");
			/**
			 * 判断是否有重复数据
			 */
			if (PoId11.size() > 0) {
				for (int i = 0; i < poId.size(); i++) {
					boolean isNew = true;
					for (int j = 0; j < PoId11.size(); j++) {
						// Uses equals rather than == on Integer, so IDs above 127, which are not
						// cached boxes, still compare by value; null IDs match only null.
						if (PoId11.get(j) == null ? poId.get(i) == null : PoId11.get(j).equals(poId.get(i))) {
							isNew = false;
						}
					}
					if (isNew) {
						adviceBean.getPoId().add(poId.get(i));
						// The three lists are parallel: index i in each describes the same video,
						// so the returned lists must have equal length.
						adviceBean.getPhotoPath().add(PhotoPath.get(i));
						adviceBean.getVideoName().add(VideoName.get(i));
					}
				}
			} else {

				// With nothing selected yet, the returned lists are adopted as they are.
				adviceBean.setPoId(poId);
				adviceBean.setPhotoPath(PhotoPath);
				adviceBean.setVideoName(VideoName);
			}

			mAdapter.setVideoadviceBean(adviceBean);
			// The adapter was mutated in place, so the list must be told to redraw.
			mAdapter.notifyDataSetChanged();
		}

	}

	private void setMedicalFileAdd(String FileIds) {
		boolean UploadNULL = false;
		ItemDoctorAdviceBean adviceBean = new ItemDoctorAdviceBean();

		adviceBean = mAdapter.getAdviceBean();
		// Each recording entry carries an AdvCd that is matched against the loop index i below,
		// not against the code that is sent.
		List<ItemDoctorAdviceBean> voicedatas = mAdapter.getVoicedatas();
		JSONArray jsonarray = new JSONArray();

		// Eight slots are sent in this order of AdvCd values: 1, 2, 3, 4 for i = 0–3, then 0 for
		// the video entry at i = 4, then 5, 6, 7 for i = 5–7. The text is looked up by i in every
		// case.
		for (int i = 0; i < 8; i++) {

			try {

				JSONObject jsonObj = new JSONObject();

				switch (i) {

				case 0:
					JSONArray AudioPathList = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							AudioPathList.put(jsonObj11);
							// UploadNULL turns true as soon as any non-empty recording path, text
							// or video ID is found. At the end it means there is content to send.
							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
						}

					}

					jsonObj.put("AdvCd", i + 1);
					// A missing map entry gives null, and JSONObject.put with a null value removes
					// the key, so that entry is sent without AdvCont.
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList);
					jsonarray.put(jsonObj);

					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;

						// The entry is already in the array, but returning here aborts the whole
						// submission; nothing is uploaded.
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}
					break;
				case 1:
					JSONArray AudioPathList11 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							AudioPathList11.put(jsonObj11);
							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
						}
					}
					jsonObj.put("AdvCd", i + 1);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList11);
					jsonarray.put(jsonObj);

					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				case 2:
					JSONArray AudioPathList12 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							AudioPathList12.put(jsonObj11);

							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
						}
					}
					jsonObj.put("AdvCd", i + 1);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList12);

					jsonarray.put(jsonObj);
					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				case 3:
					JSONArray AudioPathList13 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							AudioPathList13.put(jsonObj11);
							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
						}
					}

					jsonObj.put("AdvCd", i + 1);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList13);
					jsonarray.put(jsonObj);
					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				case 4:
					JSONArray VedioIdList14 = new JSONArray();

					ItemDoctorAdviceBean voideBean = new ItemDoctorAdviceBean();
					// The video entry reads the adapter's separate video bean, the same one
					// onActivityResult merges into.
					voideBean = mAdapter.getVideoadviceBean();

					for (int k = 0; k < voideBean.getPoId().size(); k++) {

						JSONObject jsonObj11 = new JSONObject();
						jsonObj11.put("VedioId", voideBean.getPoId().get(k));
						VedioIdList14.put(jsonObj11);
					}

					if (voideBean.getPoId().size() > 0) {
						UploadNULL = true;
					}
					// The video slot is sent with AdvCd 0 and a VedioIdList of {"VedioId": id}
					// objects; it has no AdvCont or AudioPathList.
					jsonObj.put("AdvCd", 0);
					jsonObj.put("VedioIdList", VedioIdList14);
					jsonarray.put(jsonObj);

					break;
				case 5:
					JSONArray AudioPathList15 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());

							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
							AudioPathList15.put(jsonObj11);
						}
					}
					// From i = 5 on, the sent code equals the index; for example, i = 5 sends
					// AdvCd 5 with text key 5 and recordings tagged 5.
					jsonObj.put("AdvCd", i);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList15);
					jsonarray.put(jsonObj);
					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				case 6:
					JSONArray AudioPathList16 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							AudioPathList16.put(jsonObj11);
							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
						}
					}
					jsonObj.put("AdvCd", i);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList16);

					jsonarray.put(jsonObj);

					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				case 7:
					JSONArray AudioPathList17 = new JSONArray();
					for (int p = 0; p < voicedatas.size(); p++) {
						if (voicedatas.get(p).getAdvCd() == i) {
							JSONObject jsonObj11 = new JSONObject();
							jsonObj11.put("AudioDura", voicedatas.get(p).getFilePathtime());
							jsonObj11.put("AudioPath", voicedatas.get(p).getFilePath());
							if (!StringUtil.isEmpty(voicedatas.get(p).getFilePath())) {
								UploadNULL = true;
							}
							AudioPathList17.put(jsonObj11);
						}
					}

					jsonObj.put("AdvCd", i);
					jsonObj.put("AdvCont", adviceBean.getMapAdvCont().get(i));
					jsonObj.put("AudioPathList", AudioPathList17);

					jsonarray.put(jsonObj);

					if (!StringUtil.isEmpty(adviceBean.getMapAdvCont().get(i))) {
						UploadNULL = true;
						if (StringUtil.containsEmoji(adviceBean.getMapAdvCont().get(i))) {
							ToastUtil.show("建议不能输入表情");
							return;
						}

					}

					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		if (!UploadNULL) {
			ToastUtil.show("请填写医生建议");
		} else {
			UploadDoctorAdviceList(jsonarray);
		}
	}

	/**
	 * Posts the assembled advice for the logged-in user. On success it returns UploadId to the
	 * host activity and closes it.
	 */
	private void UploadDoctorAdviceList(JSONArray object) {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			List<ItemDoctorAdviceBean> recordList = null;

			if (object != null) {
				// Gson maps each JSON object onto ItemDoctorAdviceBean fields, and unknown keys
				// are ignored. Keys such as AdvCd, AdvCont, AudioPathList and VedioIdList
				// therefore survive only if the bean has matching fields. A null array sends a
				// null list.
				Type type = new TypeToken<List<ItemDoctorAdviceBean>>() {
				}.getType();
				recordList = new Gson().fromJson(object.toString(), type);
			}

			ApiService.getInstance().service.UploadDoctorAdviceList(HeaderUtil.getHeader(activity, app.getLoginUser()),
					app.getLoginUser().getId(), recordList, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response) throws JSONException {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								// Success hands the new UploadId back through an Intent with
								// RESULT_OK and finishes the activity, so the caller reads it in
								// its own onActivityResult.
								JSONObject object2 = response.getJSONObject("Response");
								int UploadId = object2.getInt("UploadId");
								Intent intent = new Intent();
								intent.putExtra("UploadId", UploadId);
								getActivity().setResult(Activity.RESULT_OK, intent);
								getActivity().finish();

							} else {
								ToastUtil.show(msg);
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					});

		}

	}

	/**
	 * Asks the server for an upload token and a URL prefix, then uploads the file with them. The
	 * loading dialog opened here is closed in the upload completion handler, or here when the token
	 * request fails.
	 */
	public synchronized void requestQiniuToken(final int type, final String file, final int recodeTime) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// The token request is built with a null user and makes no connectivity check first,
		// unlike the other requests.
		ApiService.getInstance().service.getQiNiuToken(HeaderUtil.getHeader(getActivity(), null),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						final String msg = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (status == 0) {
							JSONObject object = response.getJSONObject("Response");
							// optString yields an empty string instead of throwing when a key is
							// absent.
							final String qiniuToken = object.optString("Token");
							final String UrlPrefix = object.optString("UrlPrefix");

							updatePicToQiniu(type, file, qiniuToken, UrlPrefix, recodeTime);

						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ToastUtil.show(msg);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						ToastUtil.show(UploadDoctorAdviceFragment.this.getActivity().getResources()
								.getString(R.string.no_network));
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

				});

	}

	private synchronized void updatePicToQiniu(final int type, final String file, final String qiniuToken,
			final String UrlPrefix, final int recodeTime) {

		// Files above 512 KB are sent in 256 KB chunks; for example, a 1024 KB file goes up as 4
		// chunks, while a 300 KB file goes in one request. The zone and HTTPS flag come from
		// ApiService.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小。
																					// 默认256K
				.putThreshhold(512 * 1024) // 启用分片上传阀值。默认512K
				.connectTimeout(10) // 链接超时。默认10秒
				.responseTimeout(60) // 服务器响应超时。默认60秒
				.recorder(null) // recorder分片上传时，已上传片记录器。默认null
				.zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
				.build();
		UploadManager uploadManager = new UploadManager(config);

		// The local path string is used both as the file to read and as the storage key, so the
		// stored object key equals that path.
		uploadManager.put(file, file, qiniuToken, new UpCompletionHandler() {
			@Override
			public void complete(String s, ResponseInfo responseInfo, JSONObject response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The response body is read only on success. The public URL is the prefix plus the
				// returned key; for example, prefix "P/" and key "a.amr" give "P/a.amr". The type
				// and recording length passed in are handed back with it so the adapter can attach
				// the URL.
				if (responseInfo.isOK()) {
					String backcllkey = response.optString("key");
					String pothstring = UrlPrefix + backcllkey;

					mAdapter.setvoiceString(type, pothstring, recodeTime);
				} else {

					// On failure the adapter is not updated, so no URL is recorded for this file.
					Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, null);

	}

	/**
	 * Last template list fetched for any category, replaced on each successful fetch.
	 */
	private List<DoctorAdviceTemplateBean> Template = new ArrayList<DoctorAdviceTemplateBean>();

	/**
	 * Clears input focus when the user starts dragging the list.
	 */
	private class MyScrollListener implements OnScrollListener {
		Activity activity;

		public MyScrollListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Whatever view holds focus, such as a text field inside a row, loses it as soon
				// as a touch scroll begins. Idle and fling states do nothing.
				View currentFocus = activity.getCurrentFocus();
				if (currentFocus != null) {
					currentFocus.clearFocus();
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}

		/**
		 * Required by OnScrollListener; position changes are not tracked.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

}

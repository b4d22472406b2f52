/*
 * Records a video with MovieRecorderView under a 300-second on-screen countdown, then uploads the
 * clip and a thumbnail to Qiniu and returns both URLs to the target fragment. Tapping shoot starts
 * the recorder and the once-a-second countdown runnable. Stopping either keeps the clip or
 * discards it and resets the screen. A kept clip goes through finishActivity, which stores
 * videoPath and writes a thumbnail beside it. Upload then fetches a token, uploads the video, then
 * the thumbnail, and setResult delivers the result and pops the back stack. The fields hasVideo,
 * totalTime, isFinish and videoPath carry state between these steps, and onPause throws away any
 * clip that has not been uploaded.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.pulltorefresh.internal.Utils;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.vedio.MovieRecorderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddVideoFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = OrderAddVideoFragment.class.getSimpleName();
	/**
	 * Request code passed to the target fragment's onActivityResult in setResult, so the receiver
	 * can tell this result apart from others.
	 */
	public static final int REQUEST_VIDEO = 816;
	@InjectView(R.id.shoot_button)
	private Button mShootBtn;
	/**** 返回上一层 ****/
	@InjectView(R.id.add_video_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.video_de_button)
	private Button mdestor;
	@InjectView(R.id.add_video_class_more_done)
	private TextView tv_done;
	@InjectView(R.id.movieRecorderView)
	private MovieRecorderView mRecorderView;
	private int mWidth;
	private int mHeight;
	@InjectView(R.id.rl_bottom_root)
	private RelativeLayout rlBottomRoot;
	private int width;
	private String thumbPath;
	private String videoPath;
	private String videoupdat;
	private boolean isFinish = true;// onSaveInstanceState 之后为 false，不再处理录制结果
	private int hight;
	private boolean isStart = false;
	private boolean isdestor = false;
	private boolean hasVideo = false;
	@InjectView(R.id.tvRestart)
	private TextView tvRestart;
	@InjectView(R.id.tvUpload)
	private TextView tvUpload;
	@InjectView(R.id.pb)
	private ProgressBar pb;
	@InjectView(R.id.pb1)
	private ProgressBar pb1;
	/**
	 * Seconds left on the countdown. It starts at 300 to match the progress bars' max set in
	 * onInitView, and every discard path puts it back to 300.
	 */
	int totalTime = 300;
	private String size0 = "0";
	@InjectView(R.id.tvTimeOut)
	private TextView tvTimeOut;
	Handler handler2 = new Handler();
	private Activity activity;
	Dialog loadingDialog;
	// 每秒刷新倒计时与进度条
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			tvTimeOut.setText(totalTime + "s");
			// pb shows elapsed time and pb1 shows time left. For example, with totalTime at 250,
			// pb is set to 50 and pb1 to 250.
			int t=300-totalTime;
			pb.setProgress(t);
			pb1.setProgress(totalTime);
			totalTime--;
			// The stop message reaches handlerStop only after this run returns, so the repost
			// below is already queued. removeCallbacks then removes that fresh post and the chain
			// ends once 0s has been shown.
			if (totalTime == -1) {
				Message message = new Message();
				message.what = 1;
				handlerStop.sendMessage(message);
			}
			handler2.postDelayed(this, 1000);

		}
	};
	/**
	 * A message with what 1 removes any pending countdown run. The stop button, the countdown
	 * reaching its end and onPause all use this path.
	 */
	final Handler handlerStop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					handler2.removeCallbacks(runnable);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives the message sent from the recorder's onRecordFinish callback. It shows the restart
	 * and upload buttons and runs finishActivity on this handler's thread instead of inside the
	 * callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tvRestart.setVisibility(View.VISIBLE);
			tvUpload.setVisibility(View.VISIBLE);
			tvRestart.setEnabled(true);
			tvUpload.setEnabled(true);
			finishActivity();
		}
	};

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.activity_record_video;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
        // Keeps the screen on while this fragment's activity is showing, so recording is not cut
        // off by the display timing out.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		iv_back.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		mdestor.setOnClickListener(this);
		tvRestart.setOnClickListener(this);
		tvUpload.setOnClickListener(this);
		pb.setMax(300);
		pb1.setMax(300);
		pb.setProgress(0);
		pb1.setProgress(300);

		mShootBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shootvideo();
				mShootBtn.setVisibility(View.GONE);
				mdestor.setVisibility(View.VISIBLE);
			}
		});
		// This listener replaces the fragment-wide listener set on mdestor a few lines above, so
		// taps on this button never reach onClick(View).
		mdestor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (mRecorderView != null) {
					mRecorderView.stopRecord();
					Message message = new Message();
					message.what = 1;
					handlerStop.sendMessage(message);
					// getTimeCount above 30 keeps the clip, just as a recorder finish callback
					// would. At 30 or below the clip is thrown away and the countdown, progress
					// bars and buttons return to their starting state.
					if (mRecorderView.getTimeCount() > 30) {
						mRecorderView.stop();
						tvRestart.setVisibility(View.VISIBLE);
						tvUpload.setVisibility(View.VISIBLE);
						tvRestart.setEnabled(true);
						tvUpload.setEnabled(true);
						finishActivity();
					} else {
						// 录制时间太短，丢弃并复位
						hasVideo = false;
						totalTime = 300;
						tvTimeOut.setText(totalTime + " s");
						pb.setProgress(0);
						pb1.setProgress(300);
						mShootBtn.setVisibility(View.VISIBLE);
						mdestor.setVisibility(View.GONE);

						// The recorder is stopped before its file is deleted, and the file is only
						// deleted if it exists.
						mRecorderView.stop(1);
						if (mRecorderView.getmRecordFile().exists()) {
							mRecorderView.getmRecordFile().delete();
						}
						Toast.makeText(getActivity(), "拍摄时间太短",
								Toast.LENGTH_SHORT).show();
						isStart = true;
					}
				}
			}
		});

		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecorderView
				.getLayoutParams();

		// Sizes the preview at 4:3 from the screen width. A 1080-pixel-wide screen gives a
		// 1440-pixel-tall preview.
		lp.height = screenWidth * 4 / 3;
		mRecorderView.setLayoutParams(lp);
		mWidth = screenWidth;
		mHeight = screenWidth * 4 / 3;

		FrameLayout.LayoutParams RlBottomRootLp = (FrameLayout.LayoutParams) rlBottomRoot
				.getLayoutParams();
		// Integer division runs before the multiply. A width of 1080 gives 720, and a width of
		// 1000 gives 333 * 2 = 666.
		RlBottomRootLp.height = screenWidth / 3 * 2;
		rlBottomRoot.setLayoutParams(RlBottomRootLp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_video_class_more_back://返回
				// hasVideo is true from the start of recording until a discard, so leaving needs
				// confirmation. Without a clip, the fragment is popped at once.
				if (hasVideo) {
					showMesDialog("确定放弃这段小视频吗？");
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				break;
			// Restart discards the current clip and returns every control and the countdown to the
			// state before the first shot.
			case R.id.tvRestart://重拍
				totalTime = 300;
				tvTimeOut.setText(totalTime + "s");
				pb.setProgress(0);
				pb1.setProgress(300);
				hasVideo = false;

				mRecorderView.stop(1);
				if (mRecorderView.getmRecordFile().exists()) {
					mRecorderView.getmRecordFile().delete();
				}
				isStart = true;
				mShootBtn.setVisibility(View.VISIBLE);
				mdestor.setVisibility(View.GONE);
				tvRestart.setVisibility(View.GONE);
				tvUpload.setVisibility(View.GONE);
				tvRestart.setEnabled(false);
				tvUpload.setEnabled(false);
				break;
			case R.id.tvUpload:// 上传视频，回退
				// videoPath is set only in finishActivity and cleared in onPause, so the upload
				// does nothing until a clip has been kept.
				if(videoPath!=null){
					requestQiniuToken(videoPath, thumbPath);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Applies the same back handling as the back button, for callers outside this fragment's
	 * views.
	 */
	public void onDownK() {
		if (hasVideo) {
			showMesDialog("确定放弃这段小视频吗？");
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	Dialog dialog3;

	/**
	 * Confirming pops this fragment off the back stack, while cancelling only closes the dialog.
	 * dialog3 always holds the most recently shown dialog.
	 */
	private void showMesDialog(String mess) {

		dialog3 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(),
				R.layout.dialog_info_layout, dialog3);
		TextView title = (TextView) view.findViewById(R.id.second_desc);
		title.setText(mess);
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
		view.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});
	}

	private void shootvideo() {
        boolean mIsSDCardEnable = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
        Log.e("now", " 判断录音权限是否注入：" + mIsSDCardEnable);
        boolean flag_11 = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
        Log.e("now", " 判断内容存储权限是否注入：" + flag_11);

        // Recording starts only when both storage permission checks pass and external storage is
        // mounted. Otherwise nothing changes besides logging or a toast.
        if (flag_11){

            boolean flag_2 = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
            Log.e("now", "判断内容读取权限是否注入：" + flag_2);
            if (flag_2) {

                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    ToastUtils.showToastShort(activity,"无SD卡，请插入SD卡后再试");

                } else {
                    isStart = true;
                    // The first countdown tick appears one second after recording starts.
                    handler2.postDelayed(runnable, 1000);
                    hasVideo = true;

                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            isStart = false;
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Allows finishActivity to handle recordings again once the fragment is back in the
		// foreground.
		isFinish = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		// Stops the recorder as soon as state is saved. isFinish is false by then, so a finish
		// that arrives afterwards is ignored.
		mRecorderView.stop();
	}

	private void finishActivity() {
		// Nothing is recorded while isFinish is false, so the buttons can appear without videoPath
		// being set and upload then does nothing.
		if (isFinish) {
			if (mRecorderView != null) {
				isStart = false;
				videoPath = mRecorderView.getmRecordFile().getAbsolutePath();
				double size = mRecorderView.getmRecordFile().getTotalSpace()
						/ 1000 / 1000 / 1000;
				DecimalFormat df = new DecimalFormat("###.00");
				size0 = df.format(size);
                Log.e("apinow", "size0===="+size0);
				Bitmap thumbnailBitmap = Utils.getVoiceBitmap(videoPath, 640, 480);
				// Builds the thumbnail path by swapping the last four characters for .jpg, so
				// /x/clip.mp4 becomes /x/clip.jpg.
				String tempBitmapPath = videoPath.substring(0,
						videoPath.length() - 4);
				thumbPath = tempBitmapPath + ".jpg";
				saveBitmap(thumbnailBitmap, thumbPath);
				Intent intent = new Intent();
				intent.putExtra("videoPath", videoPath);
				intent.putExtra("thumbPath", thumbPath);
				mdestor.setVisibility(View.VISIBLE);
				mShootBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any existing file at the path is deleted first. Nothing is written when the bitmap is null,
	 * and write errors are only printed.
	 */
	public void saveBitmap(Bitmap getimage, String bitmapPath) {
		File f = new File(bitmapPath);
		if (f.exists()) {
			f.delete();
		}
		if (getimage != null) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				getimage.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取七牛云 token
	 */
	private synchronized void requestQiniuToken(final String file, final String thumbPath) {
		// With no network, only a toast is shown and no dialog or request starts.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastShort(activity,"网络异常，请检查您的网络");
		} else {
			// Closes any earlier loading dialog before showing a new one, so repeated taps leave a
			// single dialog on screen.
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			loadingDialog = DialogUtil.loadingDialog(activity);
			ApiService.getInstance().service
					.getQiNiuToken(HeaderUtil.getHeader(activity, null),
							new ApiResponHandler() {
								@Override
								public void onData(JSONObject response) throws JSONException {
									JSONObject meta = response.getJSONObject("Meta");
									String message = meta.getString("Message");
									int status = meta.getInt("Status");
									// A Meta.Status of 0 means the token was issued. Any other
									// status closes the dialog and shows the server's Message.
									if (status == 0) {
										JSONObject object = response.getJSONObject("Response");
										String qiniuToken = object.optString("Token");
										String UrlPrefix = object.optString("UrlPrefix");
										// Starts the two-stage upload at stage 0, the video. The
										// same token and prefix are reused for the thumbnail.
										updatePicToQiniu(0, file, qiniuToken, UrlPrefix, thumbPath);
									} else {
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
										ToastUtils.showToastShort(activity, message);
									}
								}

							});
		}

	}
	/**
	 * Builds the key for the resumable upload record from the key, a "_._" separator and the
	 * reversed absolute path. For key k and file /a/b.mp4, the record key is k_._4pm.b/a/.
	 */
	KeyGenerator keyGen = new KeyGenerator() {
		@Override
		public String gen(String key, File file) {
			String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			return path;
		}
	};

	/**
	 * 上传到七牛：iitype 为 0 时上传视频，成功后再以 iitype 1 上传缩略图
	 */
	private synchronized void updatePicToQiniu(final int iitype, final String file, final String qiniuToken, final String UrlPrefix, final String thumbPath) {
		// recorder stays null if FileRecorder cannot use the directory. The upload still proceeds
		// with whatever the configuration does for a null recorder.
		Recorder recorder = null;
		String dirPath = Environment
				.getExternalStorageDirectory()+ File.separator + "im/video/";
		try {
			recorder = new FileRecorder(dirPath);// 保存的文件的路径
		} catch (IOException e) {
			e.printStackTrace();
		}
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
				.recorder(recorder, keyGen) // 分片上传记录器及记录标识生成器
				.build();
		UploadManager uploadManager = new UploadManager(config);
		// A null key is passed, so the stored name is read from the key field of the server's
		// response and appended to UrlPrefix.
		uploadManager.put(file, null, qiniuToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						// A successful video upload stores its URL in videoupdat and starts the
						// thumbnail upload as stage 1. A failure at either stage closes the dialog
						// and shows a toast.
						if (iitype == 0) {
							if (info.isOK()) {
								String backcllkey = response.optString("key");
								String pothstring = UrlPrefix + backcllkey;
								videoupdat=pothstring;
								Log.e("TAG", "上传成功："+videoupdat);
								updatePicToQiniu(1, thumbPath, qiniuToken, UrlPrefix, thumbPath);

							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Toast.makeText(activity, "上传失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							if (info.isOK()) {
								String backcllkey = response.optString("key");
								String pothstring = UrlPrefix + backcllkey;
								// The arguments are the video URL, then the local video path, then
								// the thumbnail URL, which lands in setResult's thumbPath
								// parameter.
								setResult(videoupdat,videoPath,pothstring);
							} else {
								Toast.makeText(activity, "上传失败",
										Toast.LENGTH_SHORT).show();
							}

						}

					}
				}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						Log.e("TAG", "上传进度：" + key + ": " + percent);
					}
				}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				// Returns the flag that onDestroy sets through cancell, so an upload still running
				// when the fragment is destroyed is told to stop.
				return isCancelled;
			}
		}));
	}
	private volatile boolean isCancelled = false;

	private void cancell() {
		isCancelled = true;
	}

	/**
	 * Does nothing without a target fragment, and in that case the fragment is not popped either.
	 */
	protected void setResult(String pothstring, String videoPath,String thumbPath) {
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("pothstring", pothstring);
			intent.putExtra("videoPath", videoPath);
			intent.putExtra("thumbPath", thumbPath);

			int time = mRecorderView.getTimeCount();
			intent.putExtra("time",time);
			FileInputStream fis = null;
			long size=0;
			// 视频大小
			File dF = new File(videoPath);
			try {
				fis = new FileInputStream(dF);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (fis != null) {
					// The size is taken from available() on a fresh stream over the local file. If
					// the file cannot be opened, the size stays 0.
					size = fis.available();
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			// Converts bytes to megabytes with two decimals and US symbols, so the result always
			// uses a '.' that Double.valueOf can parse. 5,242,880 bytes formats as 5.00 and parses
			// to 5.0. 524,288 bytes formats as .50 and parses to 0.5.
			double fileSizeString = Double.valueOf(df.format((double) size / (double) 1048576));
			intent.putExtra("size", fileSizeString);
			getTargetFragment().onActivityResult(REQUEST_VIDEO, Activity.RESULT_OK, intent);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancell();
		// Clears the activity's static reference that onStart set, so the activity does not keep a
		// destroyed fragment.
		OrderDetailSendPicVideoActivity.setFragment(null);
	}

    @Override
    public void onPause() {
        super.onPause();
        // hasVideo stays true after a clip is kept and until it is discarded, so pausing always
        // discards it. The countdown stops, the file is deleted, videoPath is cleared and the
        // controls reset, so the user must record again.
        if(hasVideo){
            Message message = new Message();
            message.what = 1;
            handlerStop.sendMessage(message);
            hasVideo = false;
            totalTime = 300;
            tvTimeOut.setText(totalTime + "s");
            pb.setProgress(0);
            pb1.setProgress(300);
            mShootBtn.setVisibility(View.VISIBLE);
            mdestor.setVisibility(View.GONE);
            tvRestart.setVisibility(View.GONE);
            tvUpload.setVisibility(View.GONE);
            tvRestart.setEnabled(false);
            tvUpload.setEnabled(false);
            videoPath = null;

            mRecorderView.stop(1);
            if (mRecorderView.getmRecordFile().exists()) {
                mRecorderView.getmRecordFile().delete();
            }
            isStart = true;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        OrderDetailSendPicVideoActivity.setFragment(this);
    }
}

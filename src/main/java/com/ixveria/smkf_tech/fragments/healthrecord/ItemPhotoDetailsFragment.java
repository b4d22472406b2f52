/*
 * Displays one health record photo full size, loading it with the Universal Image Loader from a
 * path passed in the fragment arguments. Setup reads the arguments once, fills the sort label and
 * starts the load. Load callbacks open and close a shared loading dialog held in mDialog. Clicks
 * are routed through onClick, which acts only on the back button.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.PhotoView;

/**
 * Shows a single health record photo full size.
 */
public class ItemPhotoDetailsFragment extends BaseFragment implements
		OnClickListener {
	public static final String TAG = ItemPhotoDetailsFragment.class
			.getSimpleName();

	@InjectView(R.id.img_big_photo)
	private PhotoView img_big_photo;

	@InjectView(R.id.item_photo_details_more_done)
	private ImageView tv_done;
	@InjectView(R.id.item_photo_details_more_back)
	private ImageView iv_back;
	@InjectView(R.id.photo_text_sort)
	private TextView photo_text_sort;
	@InjectView(R.id.photo_layout_sort)
	private LinearLayout photo_layout_sort;

	/**
	 * Filled only when the arguments set deilType to true; otherwise it keeps its default of 0.
	 */
	private int id;

	private int ParentId;

	private String PhotoType;
	private boolean deilType = false;
	private String SelectPath;
	private int po;
	private int ii;

	private String typeString;

	private int width;

	private Activity activity;

	private Dialog mDialog = null;

	Dialog loadingDialog;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.item_photo_details_fragment;
	}

	private Dialog dialog;

	private int typeID = 0;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Screen width in pixels from the default display, read once during setup.
		width = wm.getDefaultDisplay().getWidth();
		iv_back.setOnClickListener(this);
		photo_layout_sort.setOnClickListener(this);

		Bundle bundle = getArguments();
		// Bundle.getInt returns 0 for a missing key, so absent position values become 0 rather
		// than failing.
		po = bundle.getInt("po");
		ii = bundle.getInt("ii");
		PhotoType = bundle.getString("PhotoType");
		// The label keeps its layout text unless a non-empty PhotoType is passed.
		if (!StringUtil.isEmpty(PhotoType)) {
			photo_text_sort.setText(PhotoType);
		}
		SelectPath = bundle.getString("SelectPath");
		deilType = bundle.getBoolean("deilType");
		if (deilType) {
			id = bundle.getInt("id");
			ParentId = bundle.getInt("ParentId");
		}

		// With an empty or missing path, no load starts and no loading dialog appears.
		if (!StringUtil.isEmpty(SelectPath)) {
			ImageLoader.getInstance().displayImage(SelectPath, img_big_photo,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View loadedView) {
							// The dialog opens when loading starts, and each of the three ending
							// callbacks (failed, complete, cancelled) closes it, so no ending
							// leaves it showing.
							showLoadingDialog(activity);
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadedView,
								FailReason failReason) {
							hidenLoadingDialog();
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadedView,
								Bitmap loadedImage) {
							hidenLoadingDialog();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadedView) {
							hidenLoadingDialog();
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_photo_details_more_back:
			// Pops the top back stack entry, returning to the previous screen.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		// Any other clicked view, including the sort layout, falls through here and does nothing.
		default:
			break;
		}
	}

	private void showLoadingDialog(Context context) {
		// Each call creates a new dialog and stores it in mDialog, the field that
		// hidenLoadingDialog later checks.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Does nothing when no dialog exists or it is already hidden. Clearing the field
		// afterwards means the next load creates a new dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}

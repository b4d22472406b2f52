/*
 * Shows a thumbnail and a play icon; a tap on either hides both and streams the argument URL in a
 * VideoView that has a MediaController for seeking. Playback pauses with the fragment and is
 * stopped when the view is destroyed.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

/**
 * Plays one health record video. Arguments: "Pothstring" the video URL, "thumboath" its
 * thumbnail URL. Back pops this page (or closes the activity when it is the root page).
 */
public class ItemVideoDetailsFragment extends BaseFragment implements OnClickListener {

	@InjectView(R.id.video_view)
	private VideoView videoView;
	@InjectView(R.id.video_thumb)
	private ImageView ivThumb;
	@InjectView(R.id.video_play)
	private ImageView ivPlay;
	@InjectView(R.id.video_back)
	private TextView tvBack;

	/**
	 * videoPath is null when there are no arguments; play() checks it before use.
	 */
	private String videoPath;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.video_details_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			videoPath = bundle.getString("Pothstring");
			String thumbPath = bundle.getString("thumboath");
			// The thumbnail loads only when a URL is present, so an empty one leaves the ImageView
			// unchanged.
			if (!StringUtil.isEmpty(thumbPath)) {
				ImageLoader.getInstance().displayImage(thumbPath, ivThumb);
			}
		}
		videoView.setMediaController(new MediaController(getActivity()));
		ivPlay.setOnClickListener(this);
		ivThumb.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back:
			back(getActivity());
			break;
		// Besides the back text, only the play icon and the thumbnail get this listener, so the
		// default branch covers exactly those two views.
		default:
			play();
			break;
		}
	}

	private void play() {
		if (StringUtil.isEmpty(videoPath)) {
			ToastUtils.showToastShort(getActivity(), "视频地址不存在");
			return;
		}
		// Both views are hidden, so they cannot be tapped again to restart playback while it runs.
		ivThumb.setVisibility(View.GONE);
		ivPlay.setVisibility(View.GONE);
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing only while playing avoids acting on a VideoView that was never started.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onDestroyView() {
		if (videoView != null) {
			// stopPlayback releases the media player before the view is torn down.
			videoView.stopPlayback();
		}
		super.onDestroyView();
	}
}

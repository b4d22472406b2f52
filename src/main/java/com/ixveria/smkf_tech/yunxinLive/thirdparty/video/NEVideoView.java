/*
 * A VideoView subclass with only the code and XML-inflation constructors; all playback behaviour
 * comes from VideoView.
 */
package com.ixveria.smkf_tech.yunxinLive.thirdparty.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 直播观看端的播放画面（系统 VideoView，拉流地址为 http/hls）
 */
public class NEVideoView extends VideoView {

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ixveria.smkf_tech.yunxinLive.base.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 直播/会议模块界面的基类
 */
public abstract class TActivity extends FragmentActivity {
}

/*
 * Hosts the quick-reply settings, picking one of two fragments from the integer "type" extra of
 * the launching intent.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.ShortcutReplySetFragment;
import com.ixveria.smkf_tech.fragments.personCenter.ShortcutReplySetTWOFragment;

/**
 * 快捷回复
 *
 */

public class ShortcutReplySetActivity extends BaseFragmentActivity {
    /**
     * Holds the extra read in onLoadFragment. It is 0 before that call and whenever the extra is
     * absent.
     */
    int type=0;
    @Override
    protected Fragment onLoadFragment() {
        type = getIntent().getIntExtra("type", 0);
        // Only 1 gives ShortcutReplySetTWOFragment; every other value, 0 included, gives
        // ShortcutReplySetFragment.
        if (type == 1) {
            return new ShortcutReplySetTWOFragment();
        } else {
            return new ShortcutReplySetFragment();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}

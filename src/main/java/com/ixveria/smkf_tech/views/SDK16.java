/*
 * Calls View.postOnAnimation, an API level 16 method, through a static helper.
 */
package com.ixveria.smkf_tech.views;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action){
        view.postOnAnimation(action);
    }
}

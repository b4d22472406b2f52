package com.ixveria.smkf_tech.utils;

import android.app.Dialog;

/**
 * 对话框按钮回调
 */
public interface DialogOnClickListenter {

    /** 确定 */
    void sure(Dialog dialog);

    /** 取消 */
    void cancle(Dialog dialog);
}

/*
 * Marks a callback for a denial where never-ask-again was chosen. Runtime retention lets
 * reflection find it and compare its value with the request code.
 */
package com.ixveria.smkf_tech.yunxinLive.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限请求结果的回调方法（public、无参），value 为请求码：有权限被拒绝并勾选了“不再询问”时调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    int value();
}

/*
 * Marks a public, no-argument callback for a denied permission request. Runtime retention lets
 * Method.getAnnotation find it, and its value is read as the request code.
 */
package com.ixveria.smkf_tech.yunxinLive.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限请求结果的回调方法（public、无参），value 为请求码：有权限被拒绝时调用（被永久拒绝且没有 @OnMPermissionNeverAskAgain 方法时也调用它）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}

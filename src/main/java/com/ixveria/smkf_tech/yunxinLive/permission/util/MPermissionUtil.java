/*
 * Helpers for permission callbacks. One gives a short log form of a permission list. The other
 * finds, on a target object, a method carrying a given annotation whose value equals a request
 * code, and invokes it with no arguments.
 */
package com.ixveria.smkf_tech.yunxinLive.permission.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

public class MPermissionUtil {

    /**
     * 例如 [android.permission.CAMERA, android.permission.RECORD_AUDIO] 得到 "[CAMERA,RECORD_AUDIO]"
     */
    public static String toString(List<String> permissions) {
        StringBuilder sb = new StringBuilder("[");
        if (permissions != null) {
            for (int i = 0; i < permissions.size(); i++) {
                String p = permissions.get(i);
                // Only the text after the last dot is kept. A name with no dot stays whole,
                // because lastIndexOf returns -1 and substring then starts at 0. A null list gives
                // "[]".
                sb.append(i == 0 ? "" : ",").append(p.substring(p.lastIndexOf('.') + 1));
            }
        }
        return sb.append("]").toString();
    }

    /**
     * 在 target 的类（含父类）中找带 annotation 且请求码为 requestCode 的方法，并调用它
     *
     * @return 是否找到并调用了
     */
    public static boolean invokeAnnotatedMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        // Walks from the runtime class up to, but not including, Object, so callbacks declared in
        // a parent class are found too. The first match ends the search.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(annotation);
                if (a == null || requestCodeOf(a) != requestCode) {
                    continue;
                }
                try {
                    // setAccessible lets non-public methods be invoked as well. A callback that
                    // takes parameters makes invoke throw, and the caller sees this as a
                    // RuntimeException.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException("invoke " + method + " failed", e);
                }
                return true;
            }
        }
        return false;
    }

    private static int requestCodeOf(Annotation a) {
        try {
            return (Integer) a.annotationType().getMethod("value").invoke(a);
        } catch (Exception e) {
            // An annotation without a readable int value() gets MIN_VALUE, so it matches only a
            // request code of Integer.MIN_VALUE.
            return Integer.MIN_VALUE;
        }
    }
}

/*
 * Fills a target object's @InjectView fields with views looked up by id in a given root view. get
 * only pairs the two objects; nothing is written until inject walks the target's class chain and
 * sets each annotated field by reflection.
 */
package com.ixveria.smkf_tech.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @InjectView 注解把根视图中的控件注入到fragment的字段
 */
public class InjectorFragment {

    private final Object target;
    private final View rootView;

    private InjectorFragment(Object target, View rootView) {
        this.target = target;
        this.rootView = rootView;
    }

    public static InjectorFragment get(Object target, View rootView) {
        return new InjectorFragment(target, rootView);
    }

    /**
     * 从目标类向上遍历到android框架类为止，注入所有带 @InjectView 的字段
     */
    public void inject() {
        // Superclasses are walked so that fields declared in base classes are injected too. The
        // walk stops at the top of the chain or at the first class whose name starts with
        // "android.".
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                // Lets private fields be written.
                field.setAccessible(true);
                try {
                    // Whatever findViewById returns is stored, so an id absent from the root view
                    // leaves the field null instead of failing here.
                    field.set(target, rootView.findViewById(injectView.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("无法注入 " + field.getName(), e);
                }
            }
        }
    }
}

/*
 * EditText that shows a clear icon in its right compound-drawable slot whenever it has focus and
 * text. A TextWatcher and the focus callback both call updateClearIcon to show or hide the icon.
 * onTouchEvent treats a release over the right padding area as a tap on the icon: it empties the
 * field and notifies the optional listener.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容并回调 OnClearListener.OnClear()。
 */
public class ClearEditText extends EditText {

    private final Drawable clearDrawable;
    private OnClearListener onClearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized from the text size; for example, 40 px text gives a 48 px square.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial state, since text supplied through XML is set before the watcher is
        // added.
        updateClearIcon();
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The null check covers calls made before the constructor has assigned clearDrawable, such
        // as a focus change during the superclass constructor.
        boolean visible = clearDrawable != null && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // touched.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable and its padding, so the hit zone runs
        // from the icon's left edge to the view's right edge; the icon must currently be shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying the text also fires the watcher, which hides the icon.
            setText("");
            if (onClearListener != null) {
                onClearListener.OnClear();
            }
            // The release is consumed so the EditText does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnClearListener {
        void OnClear();
    }
}

/*
 * An EditText whose right compound drawable acts as a clear button: it shows only while the field
 * is focused and holds text, and a release over it empties the field. The focus listener and the
 * text watcher both call setClearImgVisible, which swaps only the right drawable and keeps the
 * other three. clearIcon holds the drawable so it can be restored after being hidden.
 */
package com.valmeren.viewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valmeren.viewlib.ResourceIds;

/**
 * 带有清除按钮的EditText
 * 使用时只需将android:drawableRight设置为一个系统的图片或其他图标即可
 */
@SuppressLint("ClickableViewAccessibility")
public class ClearEditText extends EditText {
    private Drawable clearIcon;
    private boolean clearEnabled = true;

    public ClearEditText(Context context) {
        super(context);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-side
        // icon.
        clearIcon = drawables[2];
        // 如果没有设置清除按钮则用默认样式
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    ResourceIds.Drawable2.cleanicon);
            // setCompoundDrawables draws a drawable with the bounds it already has. The default
            // icon is therefore set first with its intrinsic bounds and then removed, which leaves
            // it sized but hidden.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                    clearIcon, drawables[3]);
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }

        // Setting another listener through setOnFocusChangeListener would replace this one and
        // stop the icon from following focus.
        setOnFocusChangeListener(focusListener);// 手机获取焦点时监听
        addTextChangedListener(new ClearTextWatcher());// 手机输入监听
    }

    /**
     * Field initializers run after the EditText constructor and before initView, so this listener
     * already exists when initView registers it.
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {// 焦点监听
                boolean isHas = getText().toString().length() >= 1;
                setClearImgVisible(isHas);// 设置清除按钮的显示与隐藏
            } else {
                setClearImgVisible(false);// 设置清除按钮的显示与隐藏
            }

        }
    };

    /**
     * 设置图标的显示与隐藏
     */
    private void setClearImgVisible(boolean visible) {
        Drawable x = null;
        if (visible) {
            x = clearIcon;
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }

    public class ClearTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the whole text instead of the changed range, so clearing with setText("") also
            // hides the icon.
            boolean isHas = getText().toString().length() >= 1;
            setClearImgVisible(isHas && isFocused());// 设置清除按钮的显示与隐藏

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    // 抬起时若落在右侧清除图标区域内则清空内容
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit strip runs from the drawable's left edge to the inner right padding:
                // width 600, total right padding 80 and right padding 20 give 520 < x < 580.
                // Height is not checked. With no right drawable the two bounds are equal, so no x
                // matches.
                boolean isClean = (event.getX() > (getWidth()
                        - getTotalPaddingRight()) &&
                        event.getX() < (getWidth() - getPaddingRight()));
                if (isClean) {
                    setText("");// 清空内容
                }
                break;

            default:
                break;
        }

        // The event still reaches EditText after a clear, so its usual release handling runs.
        return super.onTouchEvent(event);
    }
}

/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and keeps the left drawable it had at init. Text changes and gaining focus both go through
 * updateClearIcon, and losing focus removes the icon. A touch released over the icon's area
 * empties the text and then notifies the optional OnClearListener.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valmeren.viewlib.ResourceIds;

public class EditTextWithClear extends EditText implements View.OnFocusChangeListener {

    private Drawable leftDrawable;
    private Drawable clearDrawable;
    private OnClearListener clearListener;

    public EditTextWithClear(Context context) {
        super(context);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(ResourceIds.Drawable2.default_btn_image);
        setOnFocusChangeListener(this);
        // Captures the left drawable set from XML by the super constructor, so every later reset
        // keeps it. Any top, right or bottom drawables are dropped by the next line.
        leftDrawable = getCompoundDrawables()[0];
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    private void updateClearIcon() {
        if (length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Without focus the icon stays hidden, even when text is set from code.
        if (hasFocus()) {
            updateClearIcon();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateClearIcon();
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    // Clears the text when the touch is released over the clear icon
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // Horizontal hit lies between the outer edge of the right padding plus drawable and
            // the inner padding edge. For example, width 300, total right padding 60 and padding
            // 10 give 240 < x < 290.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                    && (x < (getWidth() - getPaddingRight()));

            int drawableHeight = clearDrawable.getBounds().height();
            int y = (int) event.getY();
            // Treats the drawable as vertically centered, using its bounds from
            // setCompoundDrawablesWithIntrinsicBounds. For example, height 100 and drawable height
            // 40 give 30 < y < 70.
            int top = (getHeight() - drawableHeight) / 2;
            boolean isInnerHeight = (y > top) && (y < (top + drawableHeight));

            if (isInnerWidth && isInnerHeight) {
                setText("");
                if (clearListener != null) {
                    clearListener.onClear(this);
                }
            }
        }
        // The event still reaches EditText, so cursor and focus handling run whether or not the
        // text was cleared.
        return super.onTouchEvent(event);
    }

    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    public interface OnClearListener {

        void onClear(View editText);
    }
}

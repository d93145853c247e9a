/*
 * Builds an icon-over-or-beside-label item from XML attributes of the tabWidget styleable: an
 * ImageView, then a centered TextView, added to this LinearLayout in that order. The icon
 * resource, text, text size, text color and icon size are read from the attributes, each with a
 * fallback. The TypedArray is recycled once every read is done. Only the XML-inflation constructor
 * exists, so the view needs an AttributeSet to be created.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;

public class EditTextView extends LinearLayout {

    private ImageView iconView;

    private TextView textView;

    private int textColor;



    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.tabWidget);

        iconView = new ImageView(context);
        iconView.setImageResource(array.getResourceId(ResourceIds.Styleable.tabWidget_icon, ResourceIds.Drawable2.ic_launcher));

        textView = new TextView(context);
        textView.setText(array.getString(ResourceIds.Styleable.tabWidget_text));
        textView.setGravity(Gravity.CENTER);
        // Text size is applied in pixels. The fallback is 10sp converted to pixels for this
        // display, so an XML dimension and the default both arrive as px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(ResourceIds.Styleable.tabWidget_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics())));
        int defaultColor = context.getResources().getColor(ResourceIds.Color2.white);
        // When the attribute is absent, both reads return defaultColor, so the result is plain
        // white.
        textColor = array.getColor(ResourceIds.Styleable.tabWidget_textColor, defaultColor)
            | array.getInteger(ResourceIds.Styleable.tabWidget_textColor,defaultColor);
        textView.setTextColor(textColor);

        //设置图标
        LinearLayout.LayoutParams iconParams = new LayoutParams(
                array.getLayoutDimension(ResourceIds.Styleable.tabWidget_iconWidth, 30),//宽
                array.getLayoutDimension(ResourceIds.Styleable.tabWidget_iconHeight, 30)//高
        );
        addView(iconView, iconParams);

        //设置文字
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textView, textParams);

        // Comes after the last attribute read, because the array must not be read once recycled.
        array.recycle();

    }

}

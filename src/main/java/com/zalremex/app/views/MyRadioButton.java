/*
 * Adds nothing to RadioButton: both constructors just pass their arguments on, the second allowing
 * inflation from XML.
 */
package com.zalremex.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部标签按钮
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

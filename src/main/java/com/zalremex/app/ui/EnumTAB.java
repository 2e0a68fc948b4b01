/*
 * Defines the three bottom tabs. Each one pairs a tag, a RadioButton id, an icon drawable, a
 * title, the activity class the tab hosts, and icon width and height dimension resources. The
 * RadioButton is not set by the constructor; it is attached later through setRadioButton. Because
 * enum constants are single shared instances, every user of a constant sees the same button.
 */
package com.zalremex.app.ui;

import android.widget.RadioButton;

import com.zalremex.app.R;

public enum EnumTAB {
    TAB1("tab1", R.id.rb_tab_1, R.drawable.tab_1, "车况信息", MainActivity.class,R.dimen.dp_20,R.dimen.dp_20),
    TAB2("tab2", R.id.rb_tab_2, R.drawable.tab_2, "高级功能", ControlUI.class,R.dimen.dp_18,R.dimen.dp_18),
    TAB3("tab3", R.id.rb_tab_3, R.drawable.tab_3, "位置信息", MapUI.class,R.dimen.dp_18,R.dimen.dp_18);


    /**
     * width and height are dimension resource ids, not pixel values; they must be resolved through
     * resources before use.
     */
    EnumTAB(String tag, int id, int drawable, String title, Class<?> clazz,int width,int height) {
        this.tag = tag;
        this.id = id;
        this.drawable = drawable;
        this.title = title;
        this.clazz = clazz;
        this.width=width;
        this.height=height;
    }

    private String tag;
    private int drawable, id,width,height;
    private String title;
    /**
     * Null until setRadioButton is called; the value is shared state held on the constant.
     */
    private RadioButton radioButton;
    private Class<?> clazz;

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
    public Class<?> getClazz() {
        return clazz;
    }

    public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

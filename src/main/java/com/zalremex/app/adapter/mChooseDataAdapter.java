/*
 * Shows each string of a list as one centered text row built in code, for a choice dialog; the
 * list is held by reference, not copied.
 */
package com.zalremex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 选择对话框的列表：每个字符串一行文字。
 */
public class mChooseDataAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public mChooseDataAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is sound because this adapter only ever returns TextViews.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // 12 dp in pixels; at density 2.0 this is 24 px on every side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            // The single-argument setTextSize takes scaled pixels.
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        // Only the text changes between recycled rows; the styling is applied once, when the view
        // is built.
        textView.setText(list.get(position));
        return textView;
    }
}

/*
 * Reuses the message rows of RecentNewsAdapter2 and adds a whole-row click that reports the
 * position to a listener with the AdapterView item-click signature.
 */
package com.zalremex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 历史消息列表：与最近消息的行相同，另外点击一行回调 setOnItemClickListener 设置的监听。
 */
public class HistoricaNewsAdapter extends RecentNewsAdapter2 {

    private AdapterView.OnItemClickListener onItemClickListener;

    public HistoricaNewsAdapter() {
        // The parent constructor ignores its context, so passing null has no effect.
        super(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set again on every bind because rows are recycled and the captured position changes; the
        // item ID passed along is the position itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
            }
        });
        return view;
    }
}

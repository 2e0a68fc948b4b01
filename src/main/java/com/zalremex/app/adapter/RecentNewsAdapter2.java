/*
 * Shows MessageBean.ListBean items as message rows, with an optional checkbox per row for edit
 * mode. The adapter keeps a reference to the list it is given and appends into it in addList.
 * Checkbox clicks are reported with the row position to checkInterface, and the adapter never
 * writes the bean's isCheck itself, so the listener must store the new state for it to survive
 * redraws.
 */
package com.zalremex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalremex.app.R;
import com.zalremex.app.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：每行显示类型、车牌号、时间和地址；编辑状态（flage 为 true）时每行前显示选择框，
 * 勾选变化交给 checkInterface.checkGroup(位置, 是否选中)。
 */
public class RecentNewsAdapter2 extends BaseAdapter {

    /**
     * 列表编辑标示：true 时显示选择框
     */
    public boolean flage = false;
    private List<MessageBean.ListBean> list = new ArrayList<>();
    private checkInterface checkInterface;

    /**
     * Rows are inflated with the list's own context, so the context is not kept.
     */
    public RecentNewsAdapter2(Context context) {
    }

    public interface checkInterface {
        void checkGroup(int position, boolean isCheck);
    }

    public void setOnClickListener(checkInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * Keeps the given list itself (not a copy), so the caller's list and the rows stay the same.
     */
    public void setList(List<MessageBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<MessageBean.ListBean> list) {
        if (list != null) {
            // Appends into the current list, which after setList is the caller's own list; a null
            // argument adds nothing but still refreshes.
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every field below is reset on each bind because a recycled row still shows its
            // previous message.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        }
        MessageBean.ListBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_type)).setText(bean.getType());
        ((TextView) convertView.findViewById(R.id.tv_message_no)).setText(bean.getNo());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(bean.getDtTime());
        ((TextView) convertView.findViewById(R.id.tv_message_address)).setText(bean.getAddress());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_message_check);
        // flage is read only here, so after changing it the list must be redrawn, for example with
        // notifyDataSetChanged, to show or hide the boxes.
        check.setVisibility(flage ? View.VISIBLE : View.GONE);
        check.setChecked(bean.isCheck);
        // A click listener rather than a checked-change listener, so the setChecked call above
        // never fires the callback while binding.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInterface.checkGroup(position, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }
}

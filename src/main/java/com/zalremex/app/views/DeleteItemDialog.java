/*
 * A confirmation dialog inflated from view_delete_item and sized in onCreate to 80% of the screen
 * width. It forwards cancel taps to qxdosn and confirm taps to qddosn on the listener given to
 * setOnClickListener. A listener must be set before either button is tapped, because both handlers
 * call it directly. A touch outside cancels the dialog without calling the listener.
 */
package com.zalremex.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalremex.app.R;

/**
 * 删除确认对话框：确定回调 qddosn，取消回调 qxdosn；两个按钮都不自行关闭对话框。
 */
public class DeleteItemDialog extends Dialog {

    /**
     * Kept for inflating the layout and reading display metrics in onCreate.
     */
    private Context context;
    private SetOnClickListenerInterface inface;

    public DeleteItemDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public interface SetOnClickListenerInterface {
        void qxdosn();

        void qddosn();
    }

    public void setOnClickListener(SetOnClickListenerInterface inface) {
        this.inface = inface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.view_delete_item, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // A 1080px-wide screen, for example, gives 864px; the height keeps whatever value the
        // window attributes already hold.
        params.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(params);
        // An outside touch goes through the Dialog's own cancel path and bypasses both listener
        // methods.
        setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog, so the listener must call dismiss itself
                // when it should close.
                inface.qxdosn();
            }
        });
        view.findViewById(R.id.tv_delete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inface.qddosn();
            }
        });
    }
}

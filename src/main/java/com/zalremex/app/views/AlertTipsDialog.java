/*
 * Shows a confirm-style tip dialog with a title, a cancel label and an OK label, and reports
 * button taps to a caller-supplied listener. The constructors only store the texts; the view is
 * built in onCreate through init, which inflates the layout, fills in the texts, sizes the window
 * and wires both buttons to the listener. The listener is read when a button is tapped, so it can
 * be set any time before that.
 */
package com.zalremex.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalremex.app.R;

/**
 * 警告提示对话框
 */
public class AlertTipsDialog extends Dialog {

    private String sTitle;
    private String sCancelTxt;
    private String sOkTxt;

    private Context context;
    private setOnClickListenerInterface inface;

    /**
     * With this constructor the cancel and OK texts stay null, so both buttons keep the labels
     * from the layout.
     */
    public AlertTipsDialog(@NonNull Context context,String sTitle) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.sTitle = sTitle;
    }

    public AlertTipsDialog(@NonNull Context context,String sTitle,String sCancelTxt,String sOkTxt) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.sTitle = sTitle;
        this.sCancelTxt = sCancelTxt;
        this.sOkTxt = sOkTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public interface setOnClickListenerInterface {
        void onCancel();

        void onOK();
    }

    /**
     * Taps are forwarded to this listener; the button handlers never dismiss the dialog, so the
     * caller has to do that.
     */
    public void setOnClickListener(setOnClickListenerInterface inface) {
        this.inface = inface;
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_item,null);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_title.setText(sTitle+"");
        // Null or empty text leaves the layout's default label in place.
        if(!TextUtils.isEmpty(sCancelTxt)){
            tv_cancel.setText(sCancelTxt+"");
        }
        if(!TextUtils.isEmpty(sOkTxt)){
            tv_ok.setText(sOkTxt+"");
        }

        setContentView(view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 80% of the screen width, truncated; a 1080 px wide screen gives 864 px.
        params.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(params);

        // A touch outside cancels the dialog without reaching onCancel, which only the cancel
        // button calls.
        this.setCanceledOnTouchOutside(true);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inface.onCancel();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inface.onOK();
            }
        });
    }
}

/*
 * Lets the user edit a nickname that arrives in the "name" extra and hands the edited text back to
 * the calling activity under the same key with result code 2. setControlBasis fills the field and
 * shows a title-bar button whose click handler checks for empty text, then returns the result and
 * closes the screen.
 */
package com.zalremex.app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalremex.app.R;

@ContentView(R.layout.activity_rename)
public class RenameUI extends BaseUI{

    @Override
    protected void back() {
        finish();
    }

    @ViewInject(R.id.rename)
    private EditText rename;


    @Override
    protected void setControlBasis() {
        setTitleleft("修改昵称");
        leftsetImageback();
        String name = getIntent().getStringExtra("name");
        rename.setText(name);
        // Puts the cursor after the last character so typing continues the existing nickname
        // instead of starting at the front.
        rename.setSelection(rename.getText().length());
        TextView title_btn_rl_btn = (TextView)findViewById(R.id.title_btn_rl_btn);
        title_btn_rl_btn.setVisibility(View.VISIBLE);
        title_btn_rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = rename.getText().toString();
                // Empty text shows a toast and keeps the screen open, so the caller never receives
                // an empty nickname.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(RenameUI.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name",name);
                // Result code 2 is what the caller has to check for in its result handler to read
                // the "name" extra.
                setResult(2,intent);
                finish();
            }
        });
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void PersonalInformation() {

    }

    @Override
    protected void menu() {

    }

    @Override
    public void onLoadOver() {

    }
}

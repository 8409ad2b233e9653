/*
 * Shows a share link from the intent extras url, password and fileName, with a single
 * LinkClickListener serving the share area and the copy, open and close buttons. When the password
 * is null or empty, its label and value are hidden but keep their space. The isFinish extra,
 * default true, is stored in finishAfterAction.
 */
package com.huawei.dbank.v7.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.dbank.v7.ui.DBankActivity;

public class ShareLinkViewActivity extends DBankActivity
{

    TextView urlView;
    TextView passwordView;
    TextView fileNameView;
    View shareContainer;
    Button copyButton;
    Button openLinkButton;
    Button closeButton;
    String url;
    String password;
    boolean finishAfterAction;

    public ShareLinkViewActivity()
    {
        // Empty until onCreate reads the extras. After that it holds whatever getString returns,
        // null if the extra is missing.
        url = "";
        finishAfterAction = true;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903072);
        urlView = (TextView)findViewById(2131165446);
        fileNameView = (TextView)findViewById(2131165442);
        passwordView = (TextView)findViewById(2131165450);
        shareContainer = findViewById(2131165435);
        copyButton = (Button)findViewById(2131165452);
        openLinkButton = (Button)findViewById(2131165453);
        closeButton = (Button)findViewById(2131165432);
        // The activity needs extras: getString is called on the bundle without a null check.
        bundle = getIntent().getExtras();
        url = bundle.getString("url");
        password = bundle.getString("password");
        if (password != null && !password.equals(""))
        {
            passwordView.setText(password);
        } else
        {
            ((TextView)findViewById(2131165449)).setVisibility(4);
            // 4 is INVISIBLE, so the layout keeps the space of the hidden password row.
            passwordView.setVisibility(4);
        }
        urlView.setText(url);
        fileNameView.setText(bundle.getString("fileName"));
        finishAfterAction = bundle.getBoolean("isFinish", true);
        LinkClickListener linkclicklistener = new LinkClickListener(this);
        shareContainer.setOnClickListener(linkclicklistener);
        copyButton.setOnClickListener(linkclicklistener);
        openLinkButton.setOnClickListener(linkclicklistener);
        closeButton.setOnClickListener(linkclicklistener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}

/*
 * Shows the terms page bundled in the app's assets inside a WebView, and closes with RESULT_OK
 * when the done button is pressed.
 */
package com.huawei.dbank.v7.ui.register;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.DBankActivity;

public class AgreementActivity extends DBankActivity {
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        webView = (WebView)findViewById(R.id.agreement_webview);
        // The page is read from the app's assets folder rather than fetched from a server.
        webView.loadUrl("file:///android_asset/term.htm");
        Button agreementDoneButton = (Button)findViewById(R.id.result_button);
        agreementDoneButton.setOnClickListener(new AgreementDoneListener(this));
    }
}

package com.huawei.dbank.v7.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * A waiting dialog like ProgressDialog: a spinning progress bar beside one line of text. The
 * text can be changed while the dialog shows (download percentages and the like).
 */
public class LoadingDialog extends CustomDialog {

    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        loadingText = (TextView) view.findViewById(R.id.loading_message);
        setView(view);
    }

    @Override
    public void setMessage(CharSequence message) {
        loadingText.setText(message);
    }

    public void setMessageText(CharSequence text) {
        setMessage(text);
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }

    public void setProgressText(CharSequence text) {
        setMessage(text);
    }
}

/*
 * Fills one fixed layout and keeps references to its title, message, content frame and three
 * buttons. Each setter writes one of these views and makes it visible, so any part never set keeps
 * the visibility the layout gives it. The int overloads resolve a string resource through the
 * context and pass the text to the CharSequence versions. All button setters go through setButton,
 * which wires the click.
 */
package com.huawei.dbank.v7.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * The app's alert dialog (what AlertDialogBuilder.create() returns): a title, a message, a
 * content view and up to three buttons, each shown only once set. A button click calls its
 * listener with the button's DialogInterface.BUTTON_* value, then dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentFrame;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;

    public CustomDialog(Context context) {
        super(context);
        // The dialog shows its title in titleView, so the window's own title bar is removed; this
        // request has to come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        contentFrame = (FrameLayout) findViewById(R.id.dialog_content);
        positiveButton = (Button) findViewById(R.id.dialog_positive);
        negativeButton = (Button) findViewById(R.id.dialog_negative);
        neutralButton = (Button) findViewById(R.id.dialog_neutral);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's title view rather than the window title, which was turned off in
        // the constructor.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the resource, unlike getString.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /** Puts the view in the dialog's content area, in place of any earlier one. */
    public void setView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, DialogInterface.BUTTON_POSITIVE, getContext().getText(textId), listener);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, DialogInterface.BUTTON_NEGATIVE, getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(neutralButton, DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Calling this again for the same button replaces its text and click handler, so only the last
     * listener runs.
     */
    private void setButton(Button button, final int which, CharSequence text,
            final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener still leaves a working button that only closes the dialog.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
                // Runs after the listener, so the listener sees the dialog still showing.
                dismiss();
            }
        });
    }
}

/*
 * Setters only store values in fields and return this, so calls can be chained. Nothing reaches a
 * CustomDialog until create(), so a setter called after create() does not change a dialog already
 * built. Each int overload resolves its resource through the Context when the setter is called.
 * build() and show() both go through create(); only show() also displays the dialog.
 */
package com.huawei.dbank.v7.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Builds a CustomDialog the way AlertDialog.Builder builds an AlertDialog. A click on a button
 * or on an item of the list calls its listener and closes the dialog.
 */
public class AlertDialogBuilder {

    /**
     * The Context is used to resolve resources and to build the dialog and its list view.
     */
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnKeyListener keyListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    /** itemsId is a string array; the listener gets the index of the clicked item. */
    public AlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        // getTextArray returns CharSequence values, so styled text in the array resource is kept.
        this.items = context.getResources().getTextArray(itemsId);
        this.itemsListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Unlike the positive and negative buttons, the neutral button has only this resource-id form.
     */
    public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        this.neutralText = context.getText(textId);
        this.neutralListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    /** The listener sees the keys of the dialog, the back key among them. */
    public AlertDialogBuilder setOnBackKeyListener(DialogInterface.OnKeyListener listener) {
        return setOnKeyListener(listener);
    }

    public CustomDialog create() {
        // The dialog is final so the item click listener below can pass it to itemsListener and
        // dismiss it.
        final CustomDialog dialog = new CustomDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        // A list of items takes precedence over a custom view: when both are set, the dialog shows
        // only the ListView and the view is ignored.
        if (items != null) {
            ListView listView = new ListView(context);
            // Each item is shown as one line of text, in the same order as items, so the list
            // position is the array index.
            listView.setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (itemsListener != null) {
                        // position is the index into items, which is what setItems promises its
                        // listener.
                        itemsListener.onClick(dialog, position);
                    }
                    // The dialog is dismissed even when no listener was set, and a listener has no
                    // way to keep it open.
                    dialog.dismiss();
                }
            });
            dialog.setView(listView);
        } else if (view != null) {
            dialog.setView(view);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            dialog.setNeutralButton(neutralText, neutralListener);
        }
        // Both listeners are always applied, even when null, so an unset listener passes null to
        // the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    /**
     * build() is the same as create(); it does not show the dialog.
     */
    public CustomDialog build() {
        return create();
    }

    public CustomDialog show() {
        CustomDialog dialog = create();
        // The dialog is returned after show() so the caller can dismiss it or change it later.
        dialog.show();
        return dialog;
    }
}

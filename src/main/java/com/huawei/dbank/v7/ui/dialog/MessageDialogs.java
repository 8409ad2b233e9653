package com.huawei.dbank.v7.ui.dialog;

import android.content.Context;

/**
 * Short messages to the user, shown as toasts (the context may be the application's). The text
 * is a string resource id or the text itself; the last argument is the toast duration,
 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public final class MessageDialogs {

    private MessageDialogs() {
    }

    public static void show(Context context, int textId, int duration) {
        ToastUtil.show(context, context.getText(textId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        ToastUtil.show(context, text, duration);
    }

    public static void showMessage(Context context, int textId, int duration) {
        show(context, textId, duration);
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int textId, int duration) {
        show(context, textId, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }
}

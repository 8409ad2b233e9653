/*
 * Handles four controls of the link screen, chosen by view id: close with RESULT_OK, share by
 * message, copy the link to the clipboard, and open the link with a VIEW intent. The share text
 * joins formatted strings in order: the file name in quotes, the url followed by a space, the
 * password only when it has at least six characters, and a closing string. All values come from
 * the activity's fileNameView, url and password fields.
 */
package com.huawei.dbank.v7.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class LinkClickListener
    implements android.view.View.OnClickListener
{

    final ShareLinkViewActivity linkActivity;

    LinkClickListener(ShareLinkViewActivity sharelinkviewactivity)
    {
        super();
        linkActivity = sharelinkviewactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case 2131165432:
            // -1 is RESULT_OK, returned to whoever started the link screen.
            linkActivity.setResult(-1);
            linkActivity.finish();
            break;
        case 2131165435:
        {
            // Builds the share text from the file name, link and password and offers it by message
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setType("text/plain");
            String s = linkActivity.fileNameView.getText().toString();
            intent.putExtra("android.intent.extra.SUBJECT", s);
            // Example: name a.txt is wrapped as "a.txt" into the first format string, and url u
            // becomes "u " in the second, and the two results are concatenated.
            s = (new StringBuilder(String.valueOf(linkActivity.getString(2131296791, new Object[] {
                (new StringBuilder("\"")).append(s).append("\"").toString()
            })))).append(linkActivity.getString(2131296792, new Object[] {
                (new StringBuilder(String.valueOf(linkActivity.url))).append(" ").toString()
            })).toString();
            String s1 = s;
            // A null password, or one shorter than six characters, is left out of the message.
            if (linkActivity.password != null && linkActivity.password.length() >= 6)
            {
                s1 = (new StringBuilder(String.valueOf(s))).append(linkActivity.getString(2131296793, new Object[] {
                    linkActivity.password
                })).toString();
            }
            s1 = (new StringBuilder(String.valueOf(s1))).append(linkActivity.getString(2131296794)).toString();
            intent.putExtra("sms_body", s1);
            intent.putExtra("android.intent.extra.TEXT", s1);
            // The chooser lists apps that view the messaging MIME type, with the finished text
            // passed as sms_body.
            Intent intent1 = new Intent("android.intent.action.VIEW");
            intent1.putExtra("sms_body", s1);
            intent1.setType("vnd.android-dir/mms-sms");
            linkActivity.startActivity(Intent.createChooser(intent1, linkActivity.getString(2131296631)));
            break;
        }
        case 2131165452:
            ((ClipboardManager)linkActivity.getSystemService("clipboard")).setText(linkActivity.url);
            // Confirms the copy with the url followed by a fixed string, shown through the top
            // activity's application context.
            MessageDialogs.show(AppConfig.topActivity.getApplicationContext(), (new StringBuilder(String.valueOf(linkActivity.url))).append(linkActivity.getString(2131296553)).toString(), 0);
            break;
        case 2131165453:
        {
            // The url from the launching intent is parsed and opened by whatever app handles VIEW
            // for it.
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(linkActivity.url));
            linkActivity.startActivity(intent2);
            break;
        }
        default:
            break;
        }
    }
}

package com.huawei.dbank.v7.ui.colorlink;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's SmsManager shadow, keeping every text sent (its own keeps only the last), on a phone with one SIM
 * (Robolectric has no SMS service to ask for the subscription, which divideMessage needs).
 */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {

    static final List<TextSmsParams> SENT = new ArrayList<TextSmsParams>();

    /**
     * SmsManager.getDefault() is one object for the whole run, shadowed by whatever shadow class the first test
     * that touched it had; this gives it a fresh SentTexts shadow.
     */
    static void install() {
        SENT.clear();
        ReflectionHelpers.setField(SmsManager.getDefault(), "__robo_data__", new SentTexts());
    }

    @Implementation
    protected int getSubscriptionId() {
        return 1;
    }

    @Implementation
    @Override
    protected void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        SENT.add(getLastSentTextMessageParams());
    }
}

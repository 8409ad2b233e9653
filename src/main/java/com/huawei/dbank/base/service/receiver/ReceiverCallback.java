package com.huawei.dbank.base.service.receiver;

/**
 * Told by ReceiverRegistry2 when the SD card goes away, so that it lets go of its files.
 */
public interface ReceiverCallback
{
    void onStorageChanged();
}

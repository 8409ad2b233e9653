package com.huawei.dbank.base.service.receiver;

/**
 * Told by ReceiverRegistry2 when the user has logged in (or the session was renewed).
 */
public interface MessageListener
{
    void onRecUserMsg();
}

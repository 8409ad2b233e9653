package com.huawei.dbank.base.service.receiver;

/**
 * A task that waits for the network; ConnectivityBroadcaster wakes it when a connection is back.
 */
public interface NetworkListener
{
    void resume();
}

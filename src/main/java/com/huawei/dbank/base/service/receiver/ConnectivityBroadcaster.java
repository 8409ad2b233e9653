package com.huawei.dbank.base.service.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks waiting for the network and wakes them when SystemReceiver sees a connection.
 */
public final class ConnectivityBroadcaster
{
    private static final ConnectivityBroadcaster instance = new ConnectivityBroadcaster();
    private final List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    private ConnectivityBroadcaster()
    {
    }

    public static ConnectivityBroadcaster getInstance()
    {
        return instance;
    }

    public void register(NetworkListener listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void unregister(NetworkListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /** Calls resume() on every registered listener; each one unregisters itself there. */
    public void notifyConnected()
    {
        NetworkListener[] copy;
        synchronized (listeners)
        {
            copy = listeners.toArray(new NetworkListener[listeners.size()]);
        }
        for (NetworkListener listener : copy)
        {
            listener.resume();
        }
    }
}

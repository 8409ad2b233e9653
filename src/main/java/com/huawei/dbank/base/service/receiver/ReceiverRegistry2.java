package com.huawei.dbank.base.service.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners for storage and login changes. SystemReceiver reports the SD card going
 * away (unregisterSDCard); the login code reports a login (onLoggedIn).
 */
public final class ReceiverRegistry2
{
    private static final ReceiverRegistry2 instance = new ReceiverRegistry2();
    private final List<ReceiverCallback> storageListeners = new ArrayList<ReceiverCallback>();
    private final List<MessageListener> loginListeners = new ArrayList<MessageListener>();

    private ReceiverRegistry2()
    {
    }

    public static ReceiverRegistry2 getInstance()
    {
        return instance;
    }

    public void register(ReceiverCallback callback)
    {
        synchronized (storageListeners)
        {
            if (!storageListeners.contains(callback))
            {
                storageListeners.add(callback);
            }
        }
    }

    public void unregister(ReceiverCallback callback)
    {
        synchronized (storageListeners)
        {
            storageListeners.remove(callback);
        }
    }

    /** The SD card is gone: every storage listener releases its files. */
    public void unregisterSDCard()
    {
        ReceiverCallback[] copy;
        synchronized (storageListeners)
        {
            copy = storageListeners.toArray(new ReceiverCallback[storageListeners.size()]);
        }
        for (ReceiverCallback callback : copy)
        {
            callback.onStorageChanged();
        }
    }

    public void register(MessageListener listener)
    {
        addListener(listener);
    }

    public void addListener(MessageListener listener)
    {
        synchronized (loginListeners)
        {
            if (!loginListeners.contains(listener))
            {
                loginListeners.add(listener);
            }
        }
    }

    /** The user has logged in: every login listener is told. */
    public void onLoggedIn()
    {
        MessageListener[] copy;
        synchronized (loginListeners)
        {
            copy = loginListeners.toArray(new MessageListener[loginListeners.size()]);
        }
        for (MessageListener listener : copy)
        {
            listener.onRecUserMsg();
        }
    }

    /** Same as onLoggedIn. */
    public void register()
    {
        onLoggedIn();
    }

    /** Same as onLoggedIn. */
    public void refresh()
    {
        onLoggedIn();
    }
}

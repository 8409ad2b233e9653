/*
 * Fans events out to every registered Android Handler: subclasses call dispatch, and each listener
 * gets its own Message carrying the event id, one int argument and an object; listeners join with
 * addListener and leave with removeListener.
 */
package com.huawei.dbank.v7.logic;

import android.os.Handler;

import java.util.LinkedList;

public abstract class MessageBroadcaster
{
    /**
     * Registered handlers in the order they were added; addListener keeps each handler in it at
     * most once.
     */
    private LinkedList<Handler> listeners;

    public MessageBroadcaster()
    {
        listeners = new LinkedList<Handler>();
    }

    /**
     * Hook that does nothing here; subclasses may override it.
     */
    public void reset()
    {
    }

    /**
     * Each listener gets its own Message with what = messageId, arg1 = arg, arg2 = 0 and obj, so
     * one handler cannot consume another's copy.
     */
    public final void dispatch(int messageId, Object obj, int arg)
    {
        if (listeners != null)
        {
            for (Handler listener : listeners)
            {
                if (listener != null)
                {
                    listener.sendMessage(listener.obtainMessage(messageId, arg, 0, obj));
                }
            }
        }
    }

    /**
     * Adding a handler that is already present changes nothing, so it is never sent the same event
     * twice.
     */
    public final void addListener(Handler listener)
    {
        if (listeners != null)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(Handler listener)
    {
        if (listeners != null)
        {
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }
}

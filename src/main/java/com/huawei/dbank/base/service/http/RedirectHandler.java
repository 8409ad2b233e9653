package com.huawei.dbank.base.service.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows the server's redirects (301, 302, 303, 307 with a Location header) for the task's POST
 * requests too, which the default handler follows only for GET and HEAD; once the task is
 * cancelled or aborted no redirect is followed.
 */
final class RedirectHandler extends DefaultRedirectHandler
{
    private final ConnectionTask task;

    RedirectHandler(ConnectionTask task)
    {
        this.task = task;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context)
    {
        if (task.cancelled || task.aborted)
        {
            return false;
        }
        switch (response.getStatusLine().getStatusCode())
        {
        case HttpStatus.SC_MOVED_PERMANENTLY:
        case HttpStatus.SC_MOVED_TEMPORARILY:
        case HttpStatus.SC_SEE_OTHER:
        case HttpStatus.SC_TEMPORARY_REDIRECT:
            return response.containsHeader("Location");
        default:
            return false;
        }
    }
}

package com.huawei.dbank.v7.util;

import android.content.Context;

import com.huawei.dbank.base.log.LogWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The default handler for uncaught exceptions: writes the thread name and stack trace to the log
 * and ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        LogWriter.log("CrashHandler", "uncaught exception in " + thread.getName() + " ("
                + context.getPackageName() + "): " + trace);
        LogWriter.closeLogFile();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}

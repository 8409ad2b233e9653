/*
 * Writes log messages to the Android log and, once enabled, to log.txt under logDirectory through
 * a background thread. log() appends a formatted line to the queue under the queue's lock and
 * notifies; run() waits on the same lock, takes one line at a time and appends it to the shared
 * RandomAccessFile. enabled starts false, so the constructor must run before anything reaches the
 * file, and the thread must be started for queued lines to be written. A failed write calls
 * shutdown, which turns file logging off and drops queued lines.
 */
package com.huawei.dbank.base.log;

import android.util.Log;

import com.huawei.dbank.base.service.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public final class LogWriter extends Thread 
{
    /**
     * The constructor can replace this; both log() and openLogFile build the file path from it.
     */
    public static String logDirectory = "/sdcard/dbank/Log/";
    /**
     * Once messages holds this many entries, log() empties it and starts a new log file.
     */
    private static int maxEntries = 2048;
    /**
     * False until a LogWriter is constructed, so earlier log() calls reach only the Android log.
     */
    private static boolean enabled;
    /**
     * Holds raw messages without their tag, capped at maxEntries by log().
     */
    public static Vector messages = new Vector();
    /**
     * Formatted lines waiting for run(); its monitor also guards messages, the rollover and each
     * file write.
     */
    private static Queue queue = new LinkedList();
    /**
     * Null when closed or when opening failed; openLogFile opens a file only while this is null.
     */
    private static RandomAccessFile logFile = null;

    public LogWriter(String logDirectory_)
    {
        logDirectory = logDirectory_;
        enabled = true;
        openLogFile();
    }

    public static void closeLogFile()
    {
        try
        {
            if (logFile != null)
            {
                logFile.close();
            }
        }
        catch (IOException e)
        {
            Log.i("== LogTrace ==", "file.close() Exception!!!");
        }
        finally
        {
            // Nulled even when close fails, so the next openLogFile opens a fresh handle.
            logFile = null;
        }
    }

    public static void log(String tag, String message)
    {
        if (message == null)
        {
            message = "java.lang.NullPointerException.";
        }
        Log.i(tag, message);

        if (enabled)
        {
            synchronized (queue)
            {
                // Example: with 2048 messages stored, the next call empties messages, tries to
                // delete log.txt, closes and reopens the file, and then stores its own message as
                // the first entry.
                if (messages.size() >= maxEntries)
                {
                    messages.removeAllElements();
                    File f = new File(logDirectory + "log.txt");

                    if (f.exists())
                    {
                        try
                        {
                            if (f.delete())
                            {
                                Log.i("LogX", "Delete log file success");
                            }
                            else
                            {
                                Log.e("LogX", "Delete log file failed");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // The close has to come first, because openLogFile does nothing while logFile
                    // is non-null.
                    closeLogFile();
                    openLogFile();
                }
                messages.addElement(message);
                queue.add(tag + " >>>>>>>>> " + message + "\n");

                // Wakes run() if it is blocked in queue.wait().
                queue.notify();
            }
        }
    }

    private static void openLogFile()
    {

        String fileName = logDirectory + "/log.txt";
        if (logFile == null)
        {
            try
            {
                Log.i("== LogTrace ==", "initial LogX RandomAccessFile...");
                logFile = new RandomAccessFile(FileUtils.createFile(fileName), "rw");
            }
            catch (Exception e)
            {
                // Leaves logFile null after a failed open.
                closeLogFile();
                Log.i("== LogTrace ==", "" + e.getMessage());
            }
        }
    }

    private static void shutdown()
    {
        enabled = false;

        closeLogFile();

        synchronized (queue)
        {
            
            for (Object obj : queue)
            {
                
            }
            // Lines still queued are discarded without being written.
            queue.clear();
        }
    }

    /**
     * Takes one line per pass under the lock and writes it under the lock again, so a rollover in
     * log() never closes the file during a write. A write result of -1, or a write exception, turns
     * file logging off for the whole process.
     */
    @Override
    public final void run()
    {
        while (enabled)
        {
            try
            {
                if (queue == null)
                {
                    Log.i("== LogTrace ==", "In storage thread the lstStorageTask is null.");
                }
                else
                {
                    
                    
                    
                    String sl = null;
                    synchronized (queue)
                    {
                        // There is one wait and then a second emptiness check, so a wakeup with
                        // nothing queued leaves sl null and the loop goes round again.
                        if (queue.isEmpty())
                        {
                            queue.wait();
                        }
                        if (queue.isEmpty() == false)
                        {
                            sl = (String) queue.poll();

                        }
                    }

                    // appendBytes reports a failed write as -1.
                    synchronized (queue)
                    {
                        if (sl == null || FileUtils.appendBytes(logFile, sl.getBytes()) != -1)
                        {
                            continue;
                        }
                    }
                    // Reached only when appendBytes returned -1; an exception from appendBytes
                    // ends run() instead.
                    shutdown();
                }
            }
            catch (InterruptedException interruptedException)
            {
                Log.i("== LogTrace ==", "The write file thread is closed.");
                // This also stops log() from queuing further lines.
                enabled = false;
            }
            // Only a successful write (or an empty poll) keeps the thread running.
            break;
        }
    }
}

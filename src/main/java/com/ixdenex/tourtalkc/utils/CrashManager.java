package com.ixdenex.tourtalkc.utils;

import com.ixdenex.tourtalkc.application.SysApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * With VersionManager.CRASH_LOG, check() installs (once) a handler that appends uncaught
 * exceptions to files/crash.log before the previous handler runs.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    private static CrashManager crashManager;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static CrashManager get() {
        if (crashManager == null) {
            crashManager = new CrashManager();
        }
        return crashManager;
    }

    /**
     * The installed flag stops a second call from saving this handler as previous, which would
     * make uncaughtException call itself.
     */
    public void check() {
        if (VersionManager.CRASH_LOG && !installed) {
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // FileWriter is opened in append mode, so each trace goes after the earlier ones.
        // Try-with-resources closes the file before the previous handler runs.
        try (PrintWriter writer = new PrintWriter(new FileWriter(
                new File(SysApplication.getInstance().getFilesDir(), "crash.log"), true))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Handing the exception to the saved handler keeps the crash handling that was in place
        // before.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}

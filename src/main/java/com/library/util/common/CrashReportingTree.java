package com.library.util.common;

import timber.log.Timber;

/**
 * Tree for production environment; discards all log output
 */
public class CrashReportingTree extends Timber.Tree {
    /**
     * Empty body: every log call, errors and throwables included, is dropped.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

    }
}

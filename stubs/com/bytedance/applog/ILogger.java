package com.bytedance.applog;

/**
 * Stand-in for AppLog's log sink interface.
 */
public interface ILogger {
    void log(String msg, Throwable throwable);
}

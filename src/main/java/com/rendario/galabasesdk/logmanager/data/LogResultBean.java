package com.rendario.galabasesdk.logmanager.data;

/**
 * The log server's answer to an upload, parsed by Gson; state 0 means the records were accepted.
 */
public class LogResultBean {
    private int state;

    public int getState() {
        return state;
    }
}

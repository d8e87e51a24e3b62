/*
 * Carries one log record: IMEI, tag, time, message and app version, all set once through the
 * constructor.
 */
package com.renrerex.model;

import java.util.Date;

public class LogRest {
    private String imei;
    private String tag;
    private Date time;
    private String message;
    private String versionApp;

    public LogRest(String imei, String tag, Date time, String message, String versionApp) {
        this.imei = imei;
        this.tag = tag;
        this.time = time;
        this.message = message;
        this.versionApp = versionApp;
    }
}

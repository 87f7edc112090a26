package com.orange.ic.orangetv.notification.util;

/**
 * The content of a push message: its type (LIVE_GIFT, VOD_PROMO, SVOD_ACHAT_PASS, INFORMATION, ...),
 * title and message, and the VOD it is about.
 */
public class Data {
    private String title;
    private String type;
    private String message;
    private String vodId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVodId() {
        return vodId;
    }
}

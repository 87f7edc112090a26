package com.orange.ic.orangetv.notification.util;

/**
 * A notification sent by one user to another through the push service (sendNotifTo).
 */
public class ClientNotification {
    private String from;
    private String firefaseId;
    private String to;
    private Data data;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFirefaseId(String firefaseId) {
        this.firefaseId = firefaseId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

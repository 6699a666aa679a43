/*
 * Holds one notification's title, message, numeric id and a seen flag; the getters return an empty
 * string instead of null, so a view can show them directly.
 */
package com.mj.android_project_10_self_service.ui.notification;

public class Notification {
    private String title;
    private String msg;
    private int notificationId;
    /**
     * Starts unseen; the adapter sets it true on tap and uses it to pick the row background.
     */
    private boolean seen = false;

    public Notification(String title, String msg, int notificationId) {
        this.title = title;
        this.msg = msg;
        this.notificationId = notificationId;
    }

    public String getTitle() {
        if(title==null) return "";
        return title;
    }

    public String getMsg() {
        if(msg==null) return "";
        return msg;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

}

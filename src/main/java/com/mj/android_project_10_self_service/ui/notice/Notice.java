/*
 * Holds one notice as plain fields; the adapter reads it to fill a row and flips its seen flag
 * when the row is tapped.
 */
package com.mj.android_project_10_self_service.ui.notice;

public class Notice {
    private String noticeId;
    private String title;
    private String msg;
    private String date;
    private String time;
    private boolean seen;

    public Notice(String noticeId, String title, String msg, String date, String time, boolean seen){
        this.noticeId = noticeId;
        this.title = title;
        this.msg = msg;
        this.date = date;
        this.time = time;
        this.seen = seen;
    }

    public String getNoticeId() {
        return noticeId;
    }

    /**
     * The text getters turn null into an empty string so views always get text; getNoticeId has no
     * such guard and can return null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getTime() {
        return time == null ? "" : time;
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

/*
 * Holds one gate pass as strings: applicant details, type, reason, status, pass id, supervisor and
 * incharge names, plus an exit flag. Both constructors start supervisor and incharge empty and
 * exit false. Only type, reason, status, supervisor, incharge and exit have setters, so the
 * applicant details and pass id are fixed once built. Most getters turn a null field into a
 * default, so callers can use equalsIgnoreCase without a null check.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

public class Pass {

    private String applicantName;
    private String applicantId;
    private String applicantPosition;
    private String passType;
    private String reasonId;
    private String status;      // "0" = just applied, "1" = 1st time approved, "2" = 2nd time approved, "3" = rejected
    private String passId;
    private String supervisor;
    private String incharge;
    private boolean exit;

    /**
     * The empty pass: every string is empty, so updatePassStatus ticks nothing for it.
     */
    public Pass() {
        this.applicantName = "";
        this.applicantId = "";
        this.applicantPosition = "";
        this.passType = "";
        this.reasonId = "";
        this.status = "";
        this.passId = "";
        this.supervisor = "";
        this.incharge = "";
        this.exit = false;
    }

    /**
     * Supervisor and incharge start empty. The rejected branch in IDCheckActivity ticks approval1
     * only after both have been set through the setters.
     */
    public Pass(String applicantName, String applicantId, String applicantPosition, String passType, String reasonId, String status, String passId) {
        this.supervisor = "";
        this.incharge = "";
        this.exit = false;
        this.applicantName = applicantName;
        this.applicantId = applicantId;
        this.applicantPosition = applicantPosition;
        this.passType = passType;
        this.reasonId = reasonId;
        this.status = status;
        this.passId = passId;
    }

    /**
     * A null name reads as "Applicant".
     */
    public String getApplicantName() {
        return applicantName == null ? "Applicant" : applicantName;
    }

    /**
     * A null id becomes "ID", not empty, so IDCheckActivity.updatePassStatus treats such a pass as
     * found.
     */
    public String getApplicantId() {
        return applicantId == null ? "ID" : applicantId;
    }

    public String getApplicantPosition() {
        return applicantPosition == null ? "" : applicantPosition;
    }

    public String getPassType() {
        return passType == null ? "" : passType;
    }

    public String getReasonId() {
        return passType == null ? "" : reasonId;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getPassId() {
        return passId == null ? "" : passId;
    }

    public String getSupervisor() {
        return supervisor == null ? "" : supervisor;
    }

    public String getIncharge() {
        return incharge == null ? "" : incharge;
    }

    public boolean isExit() {
        return exit;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public void setIncharge(String incharge) {
        this.incharge = incharge;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }
}

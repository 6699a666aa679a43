/*
 * Holds one service request as read from the service-data reply, with every field kept as the text
 * it arrived in. Values are set once in the constructor and only read afterwards, by
 * ServiceListAdapter for display, status checks and the spinner's starting entry.
 */
package com.mj.android_project_10_self_service.ui.maintenance;

public class ServiceReq {

    /**
     * responseMin holds a bare number such as "15"; the adapter appends " min" to match it to a
     * spinner entry.
     */
    private String reqId, requestorId, requestorName, lineNo, machineNo, reqTime, status, responseMin;

    public ServiceReq(String reqId, String requestorId, String requestorName, String lineNo, String machineNo, String reqTime, String status, String responseMin){
        this.reqId = reqId;
        this.requestorId = requestorId;
        this.requestorName = requestorName;
        this.lineNo = lineNo;
        this.machineNo = machineNo;
        this.reqTime = reqTime;
        this.status = status;
        this.responseMin = responseMin;
    }

    public String getReqId() {
        return reqId;
    }

    public String getRequestorId() {
        return requestorId;
    }

    public String getRequestorName() {
        return requestorName;
    }

    public String getLineNo() {
        return lineNo;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public String getReqTime() {
        return reqTime;
    }

    public String getStatus() {
        return status;
    }

    public String getResponseMin(){
        return responseMin;
    }

}

/*
 * Mutable record of one app session. It holds start and end times, battery status at entry and
 * exit, and edge and orientation values, and toJson serialises it for sending. toJson returns null
 * if building the JSON fails.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Session {


    private long startTime;
    private long endTime;

    private String batteryStatusIn;
    private String batteryStatusOut;
    private String edge;
    private String orientation;

    long getEndTime() {
        return endTime;
    }

    JSONObject toJson() {
        try {
            JSONObject sessionInfo = new JSONObject();

            sessionInfo.put("starttime", startTime);
            sessionInfo.put("endtime", endTime);
            // Always written as the constant -1.
            sessionInfo.put("wifistatus", -1);
            sessionInfo.put("edge", edge);
            sessionInfo.put("orientation", orientation);
            sessionInfo.put("batterystatus_in", batteryStatusIn);
            sessionInfo.put("batterystatus_out", batteryStatusOut);

            return sessionInfo;
        } catch (Exception e) {
            return null;
        }
    }

    long getStartTime() {
        return startTime;
    }

    void setBatteryStatusIn(String batteryStatusIn) {
        this.batteryStatusIn = batteryStatusIn;
    }

    void setBatteryStatusOut(String batteryStatusOut) {
        this.batteryStatusOut = batteryStatusOut;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    @Override
    public String toString() {
        // toJson is built twice: once for the null check and again for the string.
        return toJson() == null ? null : toJson().toString();
    }
}

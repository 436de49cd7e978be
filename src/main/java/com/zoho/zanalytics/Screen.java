/*
 * Holds one screen visit's name and start and end times. toJson turns it into a JSON record that
 * also carries the value from getSessionDuration. A JSON error makes toJson return null, and
 * toString then returns null too.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Screen extends BasicInfo{

    private String screenName;
    private long startTime;
    private long endTime;

     Screen(){
         super();
     }
    JSONObject toJson(){
        try{
            JSONObject screenInfo = new JSONObject();

            // Stored under the key "sessionstarttime", but the value comes from
            // getSessionDuration.
            screenInfo.put("sessionstarttime", getSessionDuration());
            screenInfo.put("starttime",startTime);
            screenInfo.put("endtime",endTime);
            screenInfo.put("screenname",screenName);

            return screenInfo;
        }

        catch (Exception e){
            return null;
        }
    }



    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        JSONObject result = toJson();
        return result == null ? null : result.toString();
    }
}

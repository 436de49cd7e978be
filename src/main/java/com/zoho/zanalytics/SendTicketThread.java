/*
 * Background thread that submits a feedback ticket and its attachments. Callers fill it through
 * the setters and then start it. run first saves the ticket locally and sends it. On success it
 * posts a UI callback, stores the returned feed id and uploads each attachment. The local copy is
 * deleted once no attachment paths remain. A rejected response or any exception deletes the local
 * ticket and reports failure on the UI thread.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

class SendTicketThread extends Thread {
    private SupportStatus statusListener;
    private Activity activity;
    private Ticket ticket;
    private UInfo userInfo;
    private DInfo deviceInfo;
    /**
     * Unboxed on the UI thread, so it must be set before start. A null value throws
     * NullPointerException there.
     */
    private Boolean finishOnSuccess;
    private AttachmentStatus attachmentStatus;


    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setAttachmentStatus(AttachmentStatus attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    void setFinishOnSuccess(Boolean finishOnSuccess) {
        this.finishOnSuccess = finishOnSuccess;
    }

    void setStatusListener(SupportStatus statusListener) {
        this.statusListener = statusListener;
    }

    void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    void setDeviceInfo(DInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setUserInfo(UInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // Starts as "-1" so the catch block can call deleteTicket even when saving the ticket
        // failed.
        String ticketId = "-1";
        try {

            ticketId = String.valueOf(DataWrapper.saveTicket(ticket));
            String ticketResponse = ApiEngine.INSTANCE.sendTicket(ticket,deviceInfo,userInfo);
            // When the response is null, failure is reported but the local ticket is not deleted.
            if(ticketResponse != null) {
                JSONObject jsonObject = new JSONObject(ticketResponse);
                if(Validator.INSTANCE.isSuccess(jsonObject)) {
                    // Success is posted before the feed id and attachments are handled. The
                    // listener or toast therefore fires while uploads continue on this thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is finished only when finishOnSuccess is false.
                            if (!finishOnSuccess) {
                                activity.finish();
                            }
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.zanalytics_feedback_success_alert_description), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // If "data" is missing, getLong throws. The outer catch then deletes the
                    // ticket and posts a failure after the success was already posted.
                    ticket.setFeedId(String.valueOf(jsonObject.getLong("data")));
                    DataWrapper.updateTicket(ticketId, "feedid", ticket.getFeedId());

                    // The count is read once. Each index is used both for the upload and to look
                    // up that attachment's path in getAttachmentPathMap.
                    int len =  ticket.getAttachments().size();
                    for (int i = 0; i < len ; i++) { //sending attachment
                        // Each upload has its own try block, so one failing attachment doesn't
                        // stop the rest.
                        try {
                            String attachmentResponse = ApiEngine.INSTANCE.sendAttachment(ticket.getFeedId(), ticket.getAttachments().get(i));
                            if(attachmentResponse != null) {
                                JSONObject obj = new JSONObject(attachmentResponse);
                                if(Validator.INSTANCE.isSuccess(obj)) {
                                    if (attachmentStatus != null) {
                                        attachmentStatus.onSuccess(ticket.getAttachmentPathMap().get(ticket.getAttachments().get(i)));
                                    }
                                }
                                else{
                                    if(attachmentStatus != null){
                                        attachmentStatus.onFailure(ticket.getAttachmentPathMap().get(ticket.getAttachments().get(i)));
                                    }
                                }
                                // The path is removed for any non-null response, accepted or
                                // rejected, and the stored list is rewritten. A null response
                                // keeps the path.
                                ticket.getAttachmentPaths().remove(ticket.getAttachmentPathMap().get(ticket.getAttachments().get(i)));
                                DataWrapper.updateTicket(ticketId,"attachments", TextUtils.join(",", ticket.getAttachmentPaths()));
                            }else{
                                if (attachmentStatus != null) {
                                    attachmentStatus.onFailure(ticket.getAttachmentPathMap().get(ticket.getAttachments().get(i)));
                                }
                            }
                        }
                        catch (Exception e) {
                            Utils.logException(e);
                        }

                    }
                    // For example, with two attachments where the first gets a response and the
                    // second gets null, one path remains and the ticket stays stored.
                    if(ticket.getAttachmentPaths().size() == 0){ //if all attachments are cleared
                        DataWrapper.deleteTicket(ticketId);
                    }
                }else{
                    // The server rejected the ticket, so the local copy is removed before failure
                    // is reported.
                    DataWrapper.deleteTicket(ticketId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!finishOnSuccess) {
                                activity.finish();
                            }
                            if (statusListener != null) {
                                statusListener.onFailure();
                            }
                        }
                    });
                }

            }
            else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finishOnSuccess) {
                            activity.finish();
                        }
                        if (statusListener != null) {
                            statusListener.onFailure();
                        }
                    }
                });
            }

        }catch (Exception e){
            Utils.logException(e);
            DataWrapper.deleteTicket(ticketId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!finishOnSuccess) {
                        activity.finish();
                    }
                    if (statusListener != null) {
                        statusListener.onFailure();
                    }
                }
            });

        }

    }
}

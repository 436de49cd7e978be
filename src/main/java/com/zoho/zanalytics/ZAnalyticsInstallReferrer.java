package com.zoho.zanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Receives the install-referrer broadcast, turns its URL-encoded "referrer" extra into a key/value
 * map, and records that map as a campaign event. If the application object implements
 * InstallReferrerListener, the map is also passed to it. Any exception during parsing or delivery
 * is caught and only logged.
 */
class ZAnalyticsInstallReferrer extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent)
    {

        Utils.log("Install Referrer Received");

        try
        {
            Bundle extras =
                    intent.getExtras();

            if(extras!=null)
            {
                String queryParams = extras.getString("referrer");

                queryParams = URLDecoder.decode(queryParams, "utf-8");

                if(queryParams!=null && !queryParams.isEmpty())
                {
                    String[] queryItems = queryParams.split("&");
                    HashMap<String, String> referrerParams = new HashMap<>();

                    for(String param: queryItems)
                    {
                        // Only pairs that split into exactly two parts are kept. For
                        // "utm_source=news&utm_medium=mail&x=a=b&y=", the first two are kept,
                        // while "x=a=b" has three parts and "y=" has one. A repeated key keeps its
                        // last value.
                        String[] paramComp = param.split("=");

                        if(paramComp.length == 2)
                        {
                            referrerParams.put(paramComp[0], paramComp[1]);
                        }
                    }

                    if(!referrerParams.isEmpty())
                    {
                        Utils.log("Recording Campaign Data");

                        // trackEventWithProperties drops the event when the map's string form is
                        // longer than 10000 characters, but the listener below is still called.
                        ZAnalyticsEvents.trackEventWithProperties("JAnalyticsCampaignData", null, referrerParams);

                        Utils.log(context.getApplicationContext().getClass().getCanonicalName());

                        if(context.getApplicationContext() instanceof InstallReferrerListener)
                        {
                            Utils.log("Throwing referrer data callback");

                            ((InstallReferrerListener) context.getApplicationContext()).onReferrerReceived(referrerParams);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Utils.log("Problem while receiving referrer data");
        }
    }
}

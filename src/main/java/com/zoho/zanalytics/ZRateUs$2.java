/*
 * Handles a task passed to a: if its g() check passes and the weakly held activity still exists,
 * the task's e() result goes with that activity to ZRateUs.reviewManager.a, and a second listener
 * waits on the returned task. On the other branch and in that listener, any d() exception goes to
 * Utils.logException before cycle.onFinished() runs.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import g.b.a.d.a.h.a;
import g.b.a.d.a.h.e_2;

import java.lang.ref.WeakReference;

final class ZRateUs$2 implements a<g.b.a.d.a.e.a> {
    ZRateUs.RateUsAlertLifeCycle cycle;
    WeakReference activityRef;

    @Override
    public void a(e_2<g.b.a.d.a.e.a> task) {
        if (task.g()) {
            Activity activity=(Activity)activityRef.get();
            // A collected activity ends here without cycle.onFinished().
            if (activity==null) return;
            g.b.a.d.a.e.a reviewInfo = task.e();
            ZRateUs.reviewManager.a(activity, reviewInfo).a(new a<Void>() {
                @Override
                public void a(e_2<Void> task) {
                    if (!task.g()) {
                        // There was some problem, log the error.
                        Exception e = task.d();
                        if (e != null) {
                            Utils.logException(e);
                        }
                    }
                    cycle.onFinished();
                }
            });
        } else {
            Exception ex = task.d();
            if (ex != null) {
                Utils.logException(ex);
            }
            cycle.onFinished();
        }
    }
}

/*
 * Follows the ZRateUs$2 flow: when the task's g() check passes and the weakly held activity still
 * exists, its e() result goes with that activity to ZRateUs.reviewManager.a and the returned task
 * is awaited. Exceptions from d() are printed with printStackTrace instead of being logged, then
 * cycle.onFinished() runs.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import g.b.a.d.a.h.a;
import g.b.a.d.a.h.e_2;

import java.lang.ref.WeakReference;

final class ZRateUs$6 implements a<g.b.a.d.a.e.a> {
    ZRateUs.RateUsAlertLifeCycle cycle;
    WeakReference activityRef;

    @Override
    public void a(e_2<g.b.a.d.a.e.a> task) {
        if (task.g()) {
            Activity activity=(Activity)activityRef.get();
            // If the activity was collected, this returns before cycle.onFinished().
            if (activity==null) return;
            g.b.a.d.a.e.a reviewInfo = task.e();
            ZRateUs.reviewManager.a(activity, reviewInfo).a(new a<Void>() {
                @Override
                public void a(e_2<Void> task) {
                    if (!task.g()) {
                        Exception e = task.d();
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                    cycle.onFinished();
                }
            });
        } else {
            Exception e = task.d();
            if (e != null) {
                e.printStackTrace();
            }

            cycle.onFinished();
        }

    }
}

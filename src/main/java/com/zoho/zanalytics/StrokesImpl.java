/*
 * Drives session, screen and sync tracking from activity lifecycle events. Start records the
 * screen, and on a fresh launch it opens a session, schedules the periodic TimelyTask and shows a
 * build-mode toast. Resume reopens the session and schedule when the app returns from the
 * background. Stop closes the screen, and once Engine counts no activities it marks the app as
 * backgrounded, stops the schedule, ends the session and starts AppBgJobThread. The executor field
 * is the only state owned here; the feature flags come from the shared engine and the background
 * and launch state from Engine's statics.
 */
package com.zoho.zanalytics;

import static com.zoho.zanalytics.Singleton.engine;
import static com.zoho.zanalytics.Singleton.strokes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StrokesImpl implements Valves{

	private ScheduledExecutorService executor;
	boolean modeNotifierShown;

	static void createInstance() {
		strokes = new StrokesImpl();

	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		try
		{
			// Tracking is checked before screen handling here, but onActivityStarted records
			// screens before this check, so starts are recorded even when tracking is off.
			if(!engine.trackingEnabled)
				return;
			if(engine.screenTrackingEnabled)  {
				ScreenProcessor.endActivity(activity);
			}

			// At zero or fewer counted activities the app is treated as backgrounded, and the
			// periodic sync stops before the session ends.
			if(Engine.getActivityCount() <= 0) {
				Engine.setInBackground(true);
				stopTimelyTask();

				if(engine.sessionTrackingEnabled)  {
					SessionProcessor.endSession(activity);
					new AppBgJobThread().start();
				}
			}

			
		}
		catch (Exception e)
		{
			Utils.logException(e);
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{

	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		try
		{
			if(engine.screenTrackingEnabled)  {
				ScreenProcessor.recordActivity(activity);
			}
			
			if(!engine.trackingEnabled)
				return;

			// The flag is cleared at once, so this block runs only once until the flag is set
			// again.
			if(Engine.isFreshLaunch())
			{
				Engine.setFreshLaunch(false);
				if(engine.sessionTrackingEnabled){
					SessionProcessor.startSession(activity);	
				}
				
				scheduleTimelyTask(ZAnalytics.isEnabled());
				showModeNotifier(activity);
			}
		}
		catch (Exception e)
		{
			Utils.logException(e);
		}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		if(!engine.trackingEnabled)
			return;
		
		// Returning from the background is recognised when the background flag is set and exactly
		// one activity is counted.
		if((Engine.isInBackground()) && (Engine.getActivityCount() == 1))
		{
			Engine.setInBackground(false);
			if(engine.sessionTrackingEnabled) {
				SessionProcessor.startSession(activity);
			}

			scheduleTimelyTask(ZAnalytics.isEnabled());
		}
	}

	void scheduleTimelyTask(Boolean enabled) {
		// The null check makes repeated calls harmless: only one schedule exists until
		// stopTimelyTask clears the executor. The first run is after 10000 ms, then every
		// getInAppSyncInterval ms; the interval is read only when scheduling.
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor();
			executor.scheduleAtFixedRate(
					  new TimelyTask(),
					  10000,
					  PrefWrapper.getInAppSyncInterval(),
					  TimeUnit.MILLISECONDS
			);
		}
	}

	void stopTimelyTask() {
		if (executor != null) {
			// shutdown cancels further periodic runs. Clearing the field lets the next
			// scheduleTimelyTask create a fresh executor.
			executor.shutdown();
			executor = null;
		}
	}

	private void showModeNotifier(final Context context){
		if (modeNotifierShown) {
			return;
		}

		// Bound to the calling thread's looper; these callbacks arrive on the main thread, so the
		// toast work runs there too.
		final Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					String mode = null;
					// Mode 0 shows a red "Development Mode" toast cut off after one second; mode 2
					// shows a yellow "Testing Mode" toast for the long duration. Any other mode
					// shows nothing.
					if(engine.getMode() == 0){
						mode = "Development Mode";
					}else  if(engine.getMode() == 2){
						mode = "Testing Mode";
					}
					if(mode != null) {
						LayoutInflater inflater = LayoutInflater.from(context);
						View layout = inflater.inflate(R.layout.janal_mode_notifier, null);
						TextView text = (TextView) layout.findViewById(R.id.mode);
						text.setText(mode);
						final Toast toast = new Toast(context);
						
						if (mode.equals("Development Mode")) {
							layout.setBackgroundResource(R.drawable.notifier_red_bg);
							text.setTextColor(context.getResources().getColor(R.color.janalytics_wite));
							toast.setDuration(Toast.LENGTH_SHORT);

							// Cancels the notifier toast after a second
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									toast.cancel();
								}
							}, 1000);
						} else {
							layout.setBackgroundResource(R.drawable.notifier_yellow_bg);
							text.setTextColor(context.getResources().getColor(R.color.janalytics_black));
							toast.setDuration(Toast.LENGTH_LONG);
						}
						toast.setView(layout);
						toast.show();
					}
				}
				catch(Exception e) {
					Utils.logException(e);
				}
			}
		}, 500);
	}
}

/*
 * Decides whether and how to show an app update prompt for one activity, and records what the user
 * does with it. checkForUpdate gets a response, either restored or delivered by
 * Executors.checkForUpdate through a main-looper Handler, and passes it to showUpdateAlert.
 * showUpdateAlert filters by installer, per-user preferences, last-shown date and cache origin. It
 * then shows a dialog or an AppUpdateAlertFragment, or starts a flow through the update manager.
 * Results go to UpdatePopupStatus via notifyPopupStatus and to listeners as AppUpdateAlertEvents
 * broadcasts built by sendEvent. The host must forward onSaveInstanceState, onResume,
 * onActivityResult and onDestroy, and pass the saved bundle back to the constructor so respObject
 * and the flags survive recreation.
 */
package com.zoho.zanalytics.inappupdates;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.v;

import com.zoho.zanalytics.ZAInfo;
import com.zoho.zanalytics.ZAnalytics;

import f.p.a.a;

import g.b.a.b.c.d;
import g.b.a.d.a.b.b;
import g.b.a.d.a.b.c;
import g.b.a.d.a.h.e_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUpdateAlert {
	/**
	 * Optional styling handed to the fragment alert; when null, showUpdateAlert uses a fresh
	 * AppUpdateAlertUI.
	 */
	private AppUpdateAlertUI alertUi;
	private androidx.appcompat.app.c activity=null;
	/**
	 * Latest version-check result, either an AppUpdateAlertData or an
	 * AppUpdateNotSupportedFallbackData; showUpdateAlert ignores any other type.
	 */
	private Object respObject=null;
	/**
	 * True when the Handler message had arg1 == 1; such results only show type "3" alerts, or
	 * unsupported dialogs whose error code is not 1.
	 */
	private boolean isServedFromCache=false;
	/**
	 * Set when an icon-2 result has type "3" on LOLLIPOP or later; the fragment path then waits
	 * for update info, and a cancelled 601 result reshows the alert.
	 */
	private boolean isAndroidForceUpdate=false;
	/**
	 * Set once startUpdateFlow launches a flow; while it is true showUpdateAlert reports false and
	 * shows nothing. It is saved and restored with the instance state.
	 */
	private boolean isPlayCoreUpdateFlowStarted=false;
	private androidx.appcompat.app.b alertDialog;
	private g.b.a.d.a.a.b appUpdateManager;
	/**
	 * Read by installStateListener: when true, status 11 immediately calls completeFlexibleUpdate.
	 */
	private boolean autoCompleteFlexible =true;
	private UpdatePopupStatus popupStatus=null;
	/**
	 * Converts the "event" extra written by sendEvent back into an AppUpdateAlertEvents value for
	 * infoCallBack; onDestroy unregisters it.
	 */
	private AppUpdateEventNotifier eventNotifier=new AppUpdateEventNotifier();
	private AlertInfoCallBack infoCallBack=null;

	private a localBroadcastManager;

	/**
	 * Maps install status codes from the flow started with request 599 to events; unlisted codes
	 * send nothing. Registered in startUpdateFlow and removed in onDestroy.
	 */
	private c installStateListener= new c() {
		@Override
		public void a(b state) {
			// install status of the flexible update flow
			switch (state.d()) {
				case 11:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_DOWNLOADED);
					if(autoCompleteFlexible )
						completeFlexibleUpdate();
					break;
				case 1:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_PENDING);
					break;
				case 6:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_CANCELLED);
					// A cancelled download counts as an ignore, which also sets
					// is_appupdate_cancelled, so type "1" alerts for the same store URL stay
					// hidden afterwards.
					if(respObject!=null && respObject instanceof AppUpdateAlertData) {
						trackIgnore(((AppUpdateAlertData)respObject).getAppId());
					}
					break;
				case 2:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_DOWNLOADING);
					break;
				case 5:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_FAILED);
					break;
				case 4:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_INSTALLED);
					break;
				case 3:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_INSTALLING);
					break;
				case 0:
					sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_UNKNOWN);
					break;
			}
		}
	};

	/**
	 * Reads back the keys written by onSaveInstanceState; a null bundle or a missing key leaves
	 * the field default.
	 */
	public AppUpdateAlert(androidx.appcompat.app.c activity, Bundle stateBundle) {
		this.activity=activity;
		localBroadcastManager =a.b(activity);
		if(stateBundle!=null) {
			if (stateBundle.containsKey("respObject")) {
				respObject = stateBundle.getParcelable("respObject");
			}
			if (stateBundle.containsKey("isAndroidForceUpdate"))
				isAndroidForceUpdate = stateBundle.getBoolean("isAndroidForceUpdate");
			if (stateBundle.containsKey("isPlayCoreUpdateFlowStarted"))
				isPlayCoreUpdateFlowStarted = stateBundle.getBoolean("isPlayCoreUpdateFlowStarted");
			if (stateBundle.containsKey("isServedFromCache"))
				isServedFromCache = stateBundle.getBoolean("isServedFromCache");
		}
	}

	public void setAlertUi(AppUpdateAlertUI alertUi) {
		this.alertUi=alertUi;
	}

	/**
	 * The ZAnalytics class check comes first and throws IllegalStateException, even before the
	 * null-activity check.
	 */
	public void checkForUpdate() {
		if(!isZAnalyticsAvailable())
			throw new IllegalStateException("In App Updates needs ZAnalytics dependency");
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		if(activity==null)
			return;

		// Three installer package names end the check early; showUpdateAlert repeats this test
		// with two more names.
		String installerPath=activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		if(installerPath != null && (installerPath.equals("com.amazon.venezia") || installerPath.equals("com.sec.android.app.samsungapps") || installerPath.equals("com.sec.knox.containeragent")))
			return;

		// Runs on the main looper so showUpdateAlert can build UI; msg.obj is taken as the
		// response and arg1 == 1 marks it as cached. Any exception while showing is reported as
		// IMPRESSION_FAILED_EVENT.
		final Handler handler=new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					respObject = msg.obj;
					isServedFromCache = (msg.arg1==1);
					showUpdateAlert(respObject);
				}
				catch(Exception exp){
					sendEvent(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT);
				}
			}
		};
		// If a fragment tagged "appupdatealert" is already present it is kept, not rebuilt: it
		// gets fresh info from the manager's task, or I2() when the task fails.
		final AppUpdateAlertFragment alertFragment=(AppUpdateAlertFragment)activity.P0().Y("appupdatealert");
		if(alertFragment==null) {
			// A respObject restored from the saved bundle is shown again without a new check, and
			// failures are ignored.
			if(respObject!=null){
				try {
					showUpdateAlert(respObject);
				}
				catch (Exception e) {
				}
			}
			else
				Executors.checkForUpdate(handler);
		}
		else{
			if(appUpdateManager==null)
				appUpdateManager= getAppUpdateManager(activity);
			e_2<g.b.a.d.a.a.a> appUpdateInfoTask = appUpdateManager.b();
			appUpdateInfoTask.a(new g.b.a.d.a.h.a<g.b.a.d.a.a.a>() {
				@Override
				public void a(e_2<g.b.a.d.a.a.a> task) {
					if (task.g()) {
						alertFragment.setAppUpdateInfo(task.e());
					}
					else
						alertFragment.I2();
				}
			});
		}
	}

	class AppUpdateEventNotifier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("event") && infoCallBack!=null) {
				infoCallBack.onAlertEvent(AppUpdateAlertEvents.valueOf(intent.getStringExtra("event")));
			}
		}
	}

	/**
	 * Stats are posted only when ZAInfo has a context and ZAnalytics is enabled; trackIgnore,
	 * remindLater and trackImpression use the same guard.
	 */
	public void trackDownload(String appId) {
		if(ZAInfo.getContext()==null||!ZAnalytics.isEnabled()) return;
		Executors.postUpdateStat(appId,"download");
	}

	/**
	 * The cancelled flag is written before the guard, so it is stored even when stats are off.
	 */
	public void trackIgnore(String appId) {
		PrefWrapper.putBooleanPref(true, "is_appupdate_cancelled");
		if(ZAInfo.getContext()==null||!ZAnalytics.isEnabled()) return;
		Executors.postUpdateStat(appId,"ignore");
	}

	/**
	 * Stores today's date as dd/MM/yyyy in the US locale and increments the remind count, for
	 * example from 2 to 3. showUpdateAlert reads both to space out alerts and to force type "3".
	 */
	public void remindLater(String appId) {
		DateFormat formatter =new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String currDate =formatter.format(new Date());
		PrefWrapper.putStringPref(activity, "appupdate_popup_last_show_date", currDate,"JProxyHandsetId");
		int remindCount =PrefWrapper.getIntPref("appupdate_remind_me_clicks");
		PrefWrapper.putIntPref(++remindCount, "appupdate_remind_me_clicks");
		if(ZAInfo.getContext()==null||!ZAnalytics.isEnabled()) return;
		Executors.postUpdateStat(appId,"later");
	}

	public void trackImpression(String appId) {
		if(ZAInfo.getContext()==null||!ZAnalytics.isEnabled()) return;
		Executors.postUpdateStat(appId,"impression");
	}

	/**
	 * Creates the manager lazily, so this works when called from the listener or by the host
	 * before any flow has started.
	 */
	public void completeFlexibleUpdate() {
		if(appUpdateManager==null)
			appUpdateManager= getAppUpdateManager(activity);
		appUpdateManager.a();
	}


	/**
	 * Saves the current alert state into the given bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is written without a response, so a restored instance then keeps all flags
		// false.
		if(respObject!=null) {
			if(respObject instanceof AppUpdateAlertData)
				outState.putParcelable("respObject", (AppUpdateAlertData) respObject);
			else if(respObject instanceof AppUpdateNotSupportedFallbackData)
				outState.putParcelable("respObject", (AppUpdateNotSupportedFallbackData) respObject);
			outState.putBoolean("isAndroidForceUpdate",isAndroidForceUpdate);
			outState.putBoolean("isPlayCoreUpdateFlowStarted",isPlayCoreUpdateFlowStarted);
			outState.putBoolean("isServedFromCache",isServedFromCache);
		}
	}

	/**
	 * Shows the alert again for update type "3" with a dialog or fragment alert.
	 */
	public void onResume(){
		// Only icon 0 and 1 alerts are redrawn here. Exceptions, such as a null update type, are
		// swallowed.
		try{
			if (respObject != null && respObject instanceof AppUpdateAlertData && ((AppUpdateAlertData) respObject).getUpdateType().equals("3") && (((AppUpdateAlertData) respObject).getIconRes() == 1 || (((AppUpdateAlertData) respObject).getIconRes() == 0))) {
				showUpdateAlert(respObject);
			}
		}
		catch(Exception unused){
		} 
	}

	/**
	 * Handles the results of the in-app update flows (request codes 599 and 601).
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// 601 is the request code startUpdateFlow uses for type "2" (flow mode 1).
		if (requestCode == 601) {
			if (resultCode == Activity.RESULT_OK) {
				sendEvent(AppUpdateAlertEvents.IMMEDIATE_FLOW_INSTALLED);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				sendEvent(AppUpdateAlertEvents.IMMEDIATE_FLOW_CANCELLED);
				// A forced update cannot be dismissed this way: cancelling shows the alert again.
				if (isAndroidForceUpdate)
				{
					try {
						showUpdateAlert(respObject);
					} catch (Exception e) {
					}
				}
			}
			else if (resultCode == 1)
			{
				sendEvent(AppUpdateAlertEvents.IMMEDIATE_FLOW_FAILED);
			}

			// Every cancel of this flow is also recorded as remind-later, which raises the count
			// that can later force type "3".
			if (respObject != null && respObject instanceof AppUpdateAlertData && resultCode ==Activity.RESULT_CANCELED) {
				remindLater(((AppUpdateAlertData) respObject).getAppId());
			}
		}
		else if(requestCode == 599) {
			// 599 belongs to type "1" (flow mode 0); only a cancel is handled here, since other
			// outcomes arrive through installStateListener.
			if(resultCode == Activity.RESULT_CANCELED) {
				if(respObject!=null && respObject instanceof AppUpdateAlertData)
					trackIgnore(((AppUpdateAlertData)respObject).getAppId());
				sendEvent(AppUpdateAlertEvents.FLEXIBLE_FLOW_CANCELLED);
			}
		}
	}

	/**
	 * Unregisters the listeners and shuts down the update executors.
	 */
	public void onDestroy() {
		// Both listeners are detached before Executors.shutdown(); a failure while unregistering
		// eventNotifier is ignored.
		if(appUpdateManager!=null && installStateListener!=null)
			appUpdateManager.e(installStateListener);
		try {
			localBroadcastManager .e(eventNotifier);
		}
		catch(Exception exp) {
		}
		Executors.shutdown();
	}


	/**
	 * Applies its filters in order and reports the outcome through notifyPopupStatus. Callers are
	 * the main-looper Handler, checkForUpdate, onResume and onActivityResult.
	 */
	void showUpdateAlert(final Object respObject)
	{
		if(ZAInfo.getContext()==null) {
			notifyPopupStatus(false);
			return;
		}

		// Uses ZAInfo's context rather than activity.
		String installerPath=ZAInfo.getContext().getPackageManager().getInstallerPackageName(ZAInfo.getContext().getPackageName());
		if(installerPath != null && (installerPath.equals("com.amazon.venezia") || installerPath.equals("com.sec.android.app.samsungapps") || installerPath.equals("com.sec.knox.containeragent") || installerPath.equals("com.xiaomi.market") || installerPath.equals("com.miui.miuilite"))) {
			notifyPopupStatus(false);
			return;
		}
		if(isPlayCoreUpdateFlowStarted){
			notifyPopupStatus(false);
			return; // An immediate/flexible update alert is shown already
		}
		if (respObject instanceof AppUpdateAlertData)
		{
			final AppUpdateAlertData result = (AppUpdateAlertData) respObject;
			// Type "4" is never shown.
			if (result.getUpdateType().equalsIgnoreCase("4")) {
				sendEvent(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
				notifyPopupStatus(false);
				return;
			}

			// The version code is stored as the remind threshold checked further down.
			PrefWrapper.putIntPref(result.getVersionCode(),"appupdate_to_force_time");
			// When the stored user id differs from ZAInfo.getUserId(), per-user state is reset:
			// cancel flag cleared, last-show date emptied, store URL remembered. The day and
			// remind checks are then skipped for this call.
			if (!PrefWrapper.getStringPref(activity, "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(ZAInfo.getUserId())) {
				PrefWrapper.putStringPref(activity, "appupdate_version", ZAInfo.getUserId() ,"JProxyHandsetId");
				PrefWrapper.putBooleanPref(false, "is_appupdate_cancelled");
				PrefWrapper.putStringPref(activity, "appupdate_popup_last_show_date", "" ,"JProxyHandsetId");
				PrefWrapper.putStringPref(activity, "available_update_version", result.getStoreUrl() ,"JProxyHandsetId");
			}
			else{
				// A user who ignored this same store URL is not shown the alert again, unless its
				// type is "2" or "3".
				if (PrefWrapper.getBooleanPref(activity, "is_appupdate_cancelled","JProxyHandsetId") && ( PrefWrapper.getStringPref(activity,"available_update_version","JProxyHandsetId").equalsIgnoreCase(result.getStoreUrl())) && !result.getUpdateType().equals("3") && !result.getUpdateType().equals("2")) {
					sendEvent(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
					notifyPopupStatus(false);
					return;
				}
				else{
					PrefWrapper.putStringPref(activity, "available_update_version", result.getStoreUrl(),"JProxyHandsetId");
				}
				// Runs only when a last-show date exists. Example: last shown 07/05, today 10/05
				// gives a difference of 3; with update text "5", 3 < 5, so a non-"3" alert is
				// suppressed. Parse errors, including non-numeric update text, skip both checks
				// silently.
				String lastShowDate = PrefWrapper.getStringPref(activity, "appupdate_popup_last_show_date","JProxyHandsetId");
				try {
					if (!lastShowDate.isEmpty())
					{
						DateFormat formatterDate =new SimpleDateFormat("dd/MM/yyyy", Locale.US);
						Date todDate = formatterDate.parse(formatterDate.format(new Date()));
						Date lastPopupShowDate = formatterDate.parse(lastShowDate);
						int difference =(int) ((todDate.getTime() - lastPopupShowDate.getTime()) / (1000 * 60 * 60 * 24));
						if(difference < Integer.parseInt(result.getUpdateText()) && !result.getUpdateType().equals("3"))
						{
							sendEvent(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
							notifyPopupStatus(false);
							return;
						}
						// Forces type "3" once remind clicks exceed the stored threshold, unless
						// the threshold is 0; for example threshold 2 with 3 clicks.
						if(PrefWrapper.getIntPref("appupdate_remind_me_clicks") > PrefWrapper.getIntPref("appupdate_to_force_time") && PrefWrapper.getIntPref("appupdate_to_force_time")!=0){
							result.setUpdateType("3");
						}
					}
				}
				catch (Exception e) {
				}
			}

			if(isServedFromCache && !result.getUpdateType().equalsIgnoreCase("3")) {
				return;  // Do not show alert if version data is retrieved from cache
			}


			// Icon 2 hands types other than "3" to startUpdateFlow, parsing the type as the flow
			// kind, while type "3" becomes a forced fragment alert. Below LOLLIPOP, icon 2 is
			// downgraded to icon 1.
			if(result.getIconRes()==2)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					if (!result.getUpdateType().equalsIgnoreCase("3"))
					{
						String updateType=result.getUpdateType();
						startUpdateFlow(Integer.parseInt(updateType), result.getAppId());
						return;
					}
					else
					{
						isAndroidForceUpdate=true;
					}
				}
				else{
					result.setIconRes(1);
				}
			}

			if (result.getIconRes() == 1 || (result.getIconRes() == 2 && isAndroidForceUpdate))
			{
				final AppUpdateAlertFragment alertFragment = new AppUpdateAlertFragment();
				final m_2 fragmentManager = activity.P0();
				if(result.getUpdateType().equalsIgnoreCase("3") || result.getUpdateType().equalsIgnoreCase("2"))
				{
					alertFragment.Q2(false);
				}
				AppUpdateAlertUI alertUiConstant = (alertUi == null) ? new AppUpdateAlertUI() : alertUi;
				if (!alertUiConstant.isCancelable() && result.getUpdateType().equalsIgnoreCase("1"))
				{
					alertFragment.Q2(false);
				}
				Bundle args=new Bundle();
				args.putParcelable("versionAlertData", result);
				args.putParcelable("alertUi", alertUiConstant);
				args.putBoolean("isAndroidForceUpdate",isAndroidForceUpdate);
				alertFragment.p2(args);
				// A forced alert is committed only after the manager's info passes the same test
				// startUpdateFlow uses for type "2" (r() of 2 or 3 and n(1)). Otherwise, or if the
				// commit throws, status false is reported.
				if(isAndroidForceUpdate) {
					if(appUpdateManager==null)
						appUpdateManager= getAppUpdateManager(activity);
					e_2<g.b.a.d.a.a.a> appUpdateInfoTask = appUpdateManager.b();
					appUpdateInfoTask.a(new g.b.a.d.a.h.a<g.b.a.d.a.a.a>() {
						@Override
						public void a(e_2<g.b.a.d.a.a.a> task) {
							if (task.g() && (task.e().r() == 2 || task.e().r() == 3) && task.e().n(1)) {
								alertFragment.setAppUpdateInfo(task.e());
								try {
									v transaction = fragmentManager.i();
									Fragment fragment=fragmentManager.Y("appupdatealert");
									if (fragment != null) {
										transaction.o(fragment);
									}
									transaction.g("appUpdateAlert");
									transaction.e(alertFragment, "appupdatealert");
									transaction.j();
									// Impression and status true are reported only after the
									// transaction calls return without throwing.
									trackImpression(result.getAppId());
									notifyPopupStatus(true);
									return;
								}
								catch(Exception e)
								{
								}

							}

							notifyPopupStatus(false);
							return;
						}
					});

				}
				else {
					try {
						v transaction = fragmentManager.i();
						Fragment fragment=fragmentManager.Y("appupdatealert");
						if (fragment != null) {
							transaction.o(fragment);
						}
						transaction.g("appUpdateAlert");
						transaction.e(alertFragment, "appupdatealert");
						transaction.j();
						trackImpression(result.getAppId());
						notifyPopupStatus(true);
					} catch(Exception e)
					{
					}
				}
				// The fragment path reports its own status, so it must not reach the final
				// notifyPopupStatus(true).
				return;
			} else if (result.getIconRes() == 0)
			{
				// Dismissing first keeps alertDialog pointing at the only dialog this class has
				// open.
				if (alertDialog != null && alertDialog.isShowing())
				{
					alertDialog.dismiss();
				}
				final androidx.appcompat.app.b.a builder= new androidx.appcompat.app.b.a(activity);
				if (result.getUpdateType().equalsIgnoreCase("3") || result.getUpdateType().equalsIgnoreCase("2"))
				{
					builder.d(false);
				}
				builder.t(result.getDescription());
				builder.h(result.getMessage());
				builder.p(result.getTitle(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tracks a download, then opens the result's URL when it is non-empty, or
						// else the store listing via openPlayStore.
						trackDownload(result.getAppId());
						if(result.getUrl() !=null && !result.getUrl().isEmpty()){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(result.getUrl()));
							activity.startActivity(intent);
						}
						else{
							openPlayStore(activity);
						}
						sendEvent(AppUpdateAlertEvents.ZA_UPDATE_EVENT);
					}
				});

				// Type "2" gets one extra button that records remind-later, and type "1" also gets
				// a second one that records an ignore. Type "3" keeps only the main button.
				if (result.getUpdateType().equalsIgnoreCase("2") || result.getUpdateType().equalsIgnoreCase("1"))
				{
					builder.l(result.getIgnoreText(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							remindLater(result.getAppId());
							sendEvent(AppUpdateAlertEvents.ZA_REMIND_ME_LATER_EVENT);
						}
					});
				}
				if (result.getUpdateType().equalsIgnoreCase("1"))
				{
					builder.k(result.getLaterText(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							trackIgnore(result.getAppId());
							sendEvent(AppUpdateAlertEvents.ZA_IGNORE_EVENT);
						}
					});
				}
				// A cancel sends ZA_IGNORE_EVENT but, unlike the ignore button, does not call
				// trackIgnore.
				builder.m(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						sendEvent(AppUpdateAlertEvents.ZA_IGNORE_EVENT);
					}
				});

				this.alertDialog = builder.a();
				alertDialog.show();
				// Falls through to the final notifyPopupStatus(true).
				trackImpression(result.getAppId());
			}
			else{
				return;
			}
		}//checking if the response is a not-supported fallback type
		else if(respObject instanceof AppUpdateNotSupportedFallbackData) {
			// Same per-user reset as above, applied to the unsupported-cancelled flag.
			if (!PrefWrapper.getStringPref(activity, "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(ZAInfo.getUserId())) {
				PrefWrapper.putStringPref(activity, "appupdate_version", ZAInfo.getUserId(),"JProxyHandsetId");
				PrefWrapper.putBooleanPref(false, "appupdate_unsupported_cancelled");
			}
			if(PrefWrapper.getBooleanPref(activity, "appupdate_unsupported_cancelled","JProxyHandsetId")) {
				notifyPopupStatus(false);
				return;
			}
			final AppUpdateNotSupportedFallbackData notsupportedData=(AppUpdateNotSupportedFallbackData)respObject;
			// Error code 0 only raises an event and shows no dialog.
			if(notsupportedData.getErrorCode()==0) {
				sendEvent(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE);
				notifyPopupStatus(false);
				return;
			}

			if(isServedFromCache && notsupportedData.getErrorCode()==1) {
				return;  // Do not show alert if version data is retrieved from cache
			}

			final androidx.appcompat.app.b.a nSupportedBuilder = new androidx.appcompat.app.b.a(activity);
			nSupportedBuilder.t(notsupportedData.getTitle());
			nSupportedBuilder.h(notsupportedData.getMessage());
			// Error code 1 gets a continue button that sets the cancelled flag, which hides this
			// dialog until the user id changes. Other codes get no button and d(false).
			if(notsupportedData.getErrorCode() == 1) {
				nSupportedBuilder.p(notsupportedData.getButtonText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrefWrapper.putBooleanPref(true, "appupdate_unsupported_cancelled");
						sendEvent(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE_CONTINUE_EVENT);
						Executors.postUpdateStat(notsupportedData.getUrl(), "ignore");
					}
				});
			}
			else{
				nSupportedBuilder.d(false);
			}
			nSupportedBuilder.m(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					sendEvent(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE_CONTINUE_EVENT);
				}
			});
			alertDialog = nSupportedBuilder.a();
			alertDialog.show();
		}
		else{
			return;
		}
		// Reached only by the icon-0 dialog and the unsupported dialog.
		notifyPopupStatus(true);
	}

	/**
	 * Type 1 starts mode 0 with request 599 when r() is 2 and n(0) holds. Type 2 starts mode 1
	 * with request 601 when r() is 2 or 3 and n(1) holds. A start sets
	 * isPlayCoreUpdateFlowStarted, so later showUpdateAlert calls stay silent.
	 */
	private void startUpdateFlow(final int updateType, final String appId)
	{
		if (!isPlayServiceAvailable())
		{
			notifyPopupStatus(false);
			sendEvent(AppUpdateAlertEvents.PLAY_SERVICE_NOT_AVAILABLE);
			return;
		}

		// Replaces any earlier manager, so onDestroy unregisters installStateListener from this
		// latest instance.
		appUpdateManager= getAppUpdateManager(activity);
		e_2<g.b.a.d.a.a.a> appUpdateInfoTask = appUpdateManager.b();
		appUpdateInfoTask.a(new g.b.a.d.a.h.a<g.b.a.d.a.a.a>() {
			@Override
			public void a(e_2<g.b.a.d.a.a.a> task) {
				if (task.g()) {
					g.b.a.d.a.a.a appUpdateInfo = task.e();
					try {
						// flow type 0 is started with request code 599, flow type 1 with 601
						if (updateType == 1)
						{
							if (appUpdateInfo.r() == 2 && appUpdateInfo.n(0)) {
								appUpdateManager.d(appUpdateInfo, 0, activity, 599);
								isPlayCoreUpdateFlowStarted=true;
								trackImpression(appId);
								notifyPopupStatus(true);
							}
							else{
								notifyPopupStatus(false);
								sendEvent(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
							}
							// For type 1 the listener is registered even when no flow started, and
							// a status of 11 from m() calls a(), just as completeFlexibleUpdate
							// does.
							appUpdateManager.c(installStateListener);
							if (appUpdateInfo.m() == 11) {
								appUpdateManager.a();
							}
						}
						else if (updateType == 2)
						{
							if ((appUpdateInfo.r() == 2 || appUpdateInfo.r() == 3) && appUpdateInfo.n(1)) {
								appUpdateManager.d(appUpdateInfo, 1, activity, 601);
								isPlayCoreUpdateFlowStarted=true;
								trackImpression(appId);
								notifyPopupStatus(true);
							}
							else{
								notifyPopupStatus(false);
								sendEvent(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
							}
						}
						// Type values other than 1 and 2 also return here without reporting a
						// status.
						return;
					} catch (Exception e)
					{
					}
				}
				else{
					task.d().printStackTrace();
				}
				// Reached after a failed task or an exception in the branches above.
				notifyPopupStatus(false);
				sendEvent(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT);
			}
		});
	}

	/**
	 * True only when d.k().e(activity) returns 0.
	 */
	public boolean isPlayServiceAvailable() {
		int status = d.k().e(activity);
		if (status != 0) {
			return false;
		}
		else
			return true;
	}

	private g.b.a.d.a.a.b getAppUpdateManager(Activity activity)
	{
		return g.b.a.d.a.a.c.a(activity);
	}

	void notifyPopupStatus(boolean isShown) {
		if(popupStatus!=null)
			popupStatus.onStatusChanged(isShown);
	}

	/**
	 * Tries a market: details link pinned to an activity from package com.android.vending, with
	 * new-task, reset-if-needed and clear-top flags. If none resolves, or an Exception occurs, it
	 * opens the https details page instead. Any other Throwable also opens that page and is then
	 * rethrown.
	 */
	public static void openPlayStore(Context context) {
		boolean flag;
		String pkgName = context.getPackageName();
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + pkgName));
			PackageManager manager = context.getPackageManager();
			List<ResolveInfo> infos = manager.queryIntentActivities(
					marketIntent, 0);
			flag = false;
			for (ResolveInfo info : infos) {
				if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
					ComponentName componentName = new ComponentName(
							info.activityInfo.applicationInfo.packageName,
							info.activityInfo.name);
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					marketIntent
							.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					marketIntent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					marketIntent.setComponent(componentName);
					context.startActivity(marketIntent);
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			String str = "https://play.google.com/store/apps/details?id=" + pkgName;
			context.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri.parse(str)));
			return;
		} catch (Throwable e) {
			String url = "https://play.google.com/store/apps/details?id=" + pkgName;
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			throw e;
		}
		if (flag == false) {
			String url = "https://play.google.com/store/apps/details?id=" + pkgName;
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

	}

	private boolean isZAnalyticsAvailable(){
		try{
			// An absent class raises ClassNotFoundException, which is an Exception, so the method
			// returns false.
			Class.forName("com.zoho.zanalytics.ZAnalytics");
			return true;
		}
		catch(Exception exp){
			return false;
		}
	}

	private void sendEvent(AppUpdateAlertEvents evt){
		// Events are sent as enum names under the "event" extra, and eventNotifier turns them back
		// with valueOf; nothing is sent without localBroadcastManager.
		if(localBroadcastManager ==null) return;
		Intent eventInt=new Intent("com.zoho.zanalytics.inappupdates.listener");
		eventInt.putExtra("event", evt.name());
		localBroadcastManager .d(eventInt);
	}

	/**
	 * Used to listen events (Impression, Download,Remind me later, Ignore, installed) happening inside specific app update alert flow
	 */
	public interface AlertInfoCallBack {
		void onAlertEvent(AppUpdateAlertEvents evt);
	}

	public  interface AlertFlowCompleteListener {

	}

	/**
	 * Receives the result of a version check.
	 */
	public interface VersionInfoCallBack {
		/**
		 * VersionHandler calls one of these per message, chosen by the runtime type of the message
		 * object.
		 */
		void onUnsupported(AppUpdateNotSupportedFallbackData unsupportedData);
		void onUpdateAvailable(AppUpdateAlertData data);
		void onError();
	}

	/**
	 * Used to listen to whether the pop up is showing or not
	 */
	public interface UpdatePopupStatus {
		void onStatusChanged(boolean isShown);
	}
}

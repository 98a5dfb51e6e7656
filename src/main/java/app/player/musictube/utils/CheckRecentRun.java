/*
 * Runs as a short-lived service that either posts a one-time reminder notification or schedules
 * itself to run again a week later. onCreate reads the preference store and checks two things:
 * whether notifications are enabled, and whether the last recorded run is older than 10:00 on the
 * day a week ago. If both hold it calls showNotification, which clears the enabled flag; otherwise
 * it calls scheduleAlarm, which sets the alarm and then sets the flag. The choice runs
 * synchronously inside onCreate, and the service then stops itself.
 */
package app.player.musictube.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.SplashScreenActivity;

import crab.mp3.converter.R;

import java.util.Calendar;

public class CheckRecentRun extends Service {
	private static final String TAG  = "CheckRecentPlay";
	/**
	 * Used as the request code of both pending intents and as the notification id, so a later
	 * notify with this id replaces the earlier notification.
	 */
	private static final int NOTIFICATION_ID = 131313;
	/**
	 * Assigned in onCreate; every method that reads it must run after that point.
	 */
	private AppSettings prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Moves back exactly seven days, then snaps hour, minute and second to 10:00:00 local time on
	 * that day; milliseconds are kept. If it is now Wednesday 15:30, the result is the previous
	 * Wednesday at 10:00:00.
	 */
	private long getWeekAgoMillis() {
		Calendar calendar = Calendar.getInstance();
		long millis = System.currentTimeMillis() - 7L * 24L * 3600L * 1000L;
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Mirror of getWeekAgoMillis moving forward. At 08:00 now, the alarm lands at 10:00 seven days
	 * later, two hours more than an exact week; at 15:30 it lands five and a half hours less.
	 */
	private long getWeekAheadMillis() {
		Calendar calendar = Calendar.getInstance();
		long millis = System.currentTimeMillis() + 7L * 24L * 3600L * 1000L;
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * True only when the stored last run is strictly earlier than the week-ago threshold. A run at
	 * 09:59 on that earlier day counts as due; a run at exactly 10:00:00.000 does not.
	 */
	private boolean isRecentRunDue() {
		long lastRun = prefs.getLastRun();
		long weekAgoTime = getWeekAgoMillis();
		return lastRun < weekAgoTime;
	}

	private void logNotificationShown() {
		ServiceLocator.getAnalyticsService().trackCategoryEvent("Notification", "Push", "Show");
	}
	
	private void setNotificationEnabled(boolean enabled) {
		prefs.setNotificationEnabled(enabled);
	}

	/**
	 * Builds the notification, and its tap opens SplashScreenActivity with an action that marks
	 * the launch as coming from the push. It posts the notification only if NotificationManager is
	 * available, and always disables further notifications afterwards.
	 */
	public void showNotification() {
		Notification notification;
		NotificationManager notificationManager;

		Intent intent = new Intent(this, SplashScreenActivity.class);
		intent.setAction("app.player.musictube.action.START_FROM_PUSH");
		// The flags come from PendingIntentFlags, a helper shared with scheduleAlarm.
		PendingIntent startIntent =  PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntentFlags.flags());
	
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

		// From API 26 a notification shows only on a channel.
		notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, AppUtils.getNotificationChannelId(this))
				: new Notification.Builder(this))
				.setAutoCancel(true)
				.setContentIntent(startIntent)
                .setContentTitle(getString(R.string.recent_notification_title))
                .setStyle(new Notification.BigTextStyle()
						.bigText(getString(R.string.recent_notification_body)))
				.setContentText(getString(R.string.recent_notification_body))
				.setSmallIcon(AppUtils.getNotificationIcon())
				.setLargeIcon(icon)
				.setDefaults(Notification.DEFAULT_ALL).build();

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock screenWakeLock = null;
            // The wake lock is taken only when the screen is off, with a one-second timeout, and
            // it is released right after notify. The screen is therefore lit only for the moment
            // of posting.
            if (!powerManager.isInteractive()) {
                // Briefly wake the screen so the notification is noticed
                screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "playerconverter:MyLock");
                screenWakeLock.acquire(1000);
            }
            
            notificationManager.notify(NOTIFICATION_ID, notification);

            if (screenWakeLock != null) {
                screenWakeLock.release();
            }

            logNotificationShown();
		}

		// This runs even when no NotificationManager was returned, so the reminder is not retried
		// until scheduleAlarm sets the flag again.
		setNotificationEnabled(false);
		AppUtils.log(TAG, "Notification sent");
	}

	/**
	 * Targets this same service, so the alarm restarts onCreate and the check runs again.
	 * RTC_WAKEUP fires at the wall-clock time even if the device is asleep.
	 */
	public void scheduleAlarm() {
		Intent intent = new Intent(this, CheckRecentRun.class);
		// The same request code matches any earlier pending intent, and setting the alarm again
		// replaces it, so only one alarm for this service is outstanding.
		PendingIntent pendingIntent = PendingIntent.getService(this, NOTIFICATION_ID, intent, PendingIntentFlags.flags());
		AlarmManager alarmManager = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getWeekAheadMillis(), pendingIntent);
            // The flag is set only when an alarm was actually registered.
            setNotificationEnabled(true);
		}
		AppUtils.log(TAG, "Alarm set");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppUtils.log(TAG, "Service started");

		prefs = ServiceLocator.getPreferenceStore();

		// When notifications are disabled or the last run is still recent, the alarm is
		// rescheduled. A stale last run with notifications enabled shows the reminder instead.
		if (!prefs.isNotificationEnabled() || !isRecentRunDue()) {
			AppUtils.log(TAG, "Notifications are disabled");
			scheduleAlarm();
		} else {
			showNotification();
		}

		AppUtils.log(TAG, "Service stopped");
		// All work has already completed synchronously, so the service ends right after creation.
		stopSelf();
	}

}

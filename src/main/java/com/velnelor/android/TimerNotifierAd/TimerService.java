/*
 * Runs a foreground countdown from a start timestamp and a wait duration carried in the start
 * intent. Every half second it posts the remaining milliseconds through MessageManager. When the
 * countdown finishes it posts a final zero tick, broadcasts a time-up action, clears the stored
 * time-up time and stops itself. Each new start command cancels any running countdown and restarts
 * it from the recomputed remaining time, so resending the same intent does not lengthen the wait.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.TimerNotifierAd.R;
import VelneLor.android.AbsForegroundService;
import VelneLor.android.MessageManager;
import VelneLor.android.ServiceManager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

public class TimerService extends AbsForegroundService {
	static final String m_keyExtra_WaitMinutes = "WaitMinutes";
	static final String m_keyExtra_WaitTime = "WaitTime";
	static final String m_keyExtra_StartTime = "StartTime";
	
	MyCountDownTimer m_timer = null;
	ServiceManager m_managerService = new ServiceManager();
	
	static final String m_actionTimeup = "VelneLor.TimerNotifierAd.intent.action.TIME_UP";
	static final String m_actionFromService = "VelneLor.TimerNotifierAd.intent.action.FROM_SERVICE";
	/**
	 * Sends an intent that carries only the action and no extras, so receivers learn only that the
	 * timer has ended.
	 */
	static void sendTimeUpMessage(final Context context) {
		Intent intent = new Intent();
		intent.setAction(m_actionTimeup);
		context.sendBroadcast(intent);
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand(intent);
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	handleCommand(intent);
    	return START_NOT_STICKY;
    }

    void handleCommand(Intent intent) {
    	// A null intent stops the service instead of starting a countdown.
    	if(intent == null) {
    		stopSelf();
    	}
    	else {
    		// Keeps at most one countdown: the earlier one is cancelled before it is replaced.
    		if(m_timer != null) {
    			m_timer.cancel();
    			m_timer = null;
    		}
    		
    		long timeNow = System.currentTimeMillis();
    		long timeStart = intent.getLongExtra(m_keyExtra_StartTime, 0);
    		// Start time and wait time are required extras; if either is missing or zero, the
    		// method throws AssertionError.
    		if (timeStart == 0) {
    			throw new AssertionError();
			}
    		long timeWaitOrg = intent.getLongExtra(m_keyExtra_WaitTime, 0);
    		if (timeWaitOrg == 0) {
    			throw new AssertionError();
			}
    		// remaining time, reduced by the time already elapsed since the start
    		long timeWait = timeWaitOrg - (timeNow - timeStart);
        	Notification notification = getNotification(R.drawable.notification);
        	{
        		int minutesWait = intent.getIntExtra(m_keyExtra_WaitMinutes, 0);
        		if(minutesWait != 0) {
        			StringBuilder sb = new StringBuilder();
            		// Builds the ticker text. For example, 135 minutes gives hours 2 and minutes
            		// 15, so the text is "2*60+15"; 45 minutes gives just "45". A zero or missing
            		// minutes extra leaves the ticker unset.
            		int hours = minutesWait / 60;
            		if(1 <= hours) {
            			sb.append(hours);
            			sb.append("*60+");
            		}
        			int minutes = minutesWait % 60;
        			sb.append(minutes);
        			notification.tickerText = sb.toString();
        		}
        	}
        	startForeground(notification);
        	// Counts down the remaining time with ticks every 500 ms. For example, a 600000 ms
        	// wait that started 120000 ms ago runs for 480000 ms.
        	m_timer = new MyCountDownTimer(timeWait, DateUtils.SECOND_IN_MILLIS / 2);
        	m_timer.start();
    	}
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Connects with the same action string that onDestroy passes to disconnect.
		m_managerService.connect(this, m_actionFromService);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_managerService.disconnect(this, m_actionFromService);
		// Cancelling here stops any tick or finish callback from running after the service is
		// destroyed.
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		stopForeground();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Notification getNotification(int idIcon) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
		String text = getString(R.string.app_name);
		notificationBuilder.setContentTitle(text);
		notificationBuilder.setContentText(text);
		notificationBuilder.setSmallIcon(idIcon);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		notificationBuilder.setLargeIcon(bitmap);
		// Ongoing and not auto-cancelled, so the notification stays while the service is in the
		// foreground; tapping it opens Main.
		notificationBuilder.setWhen(0);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setAutoCancel(false);
		Intent intent = new Intent();
		intent.setClass(this, Main.class);
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
		notificationBuilder.setContentIntent(pending);

		return notificationBuilder.build();
	}

	class MyCountDownTimer extends CountDownTimer {
		/**
		 * A single message object is reused for every tick; its remaining time is overwritten
		 * before each send.
		 */
		MessageTick m_message = new MessageTick();
		
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			onTimeUp();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			MessageManager messageManager = MessageManager.getInstance();
			m_message.m_millisUntilFinished = millisUntilFinished;
			messageManager.sendMessage(m_message);
		}
	}

	void onTimeUp() {
		MessageManager messageManager = MessageManager.getInstance();
		// The final message is a new object with zero remaining, so listeners see completion even
		// if no tick reached zero.
		MessageTick message = new MessageTick();
		message.m_millisUntilFinished = 0;
		messageManager.sendMessage(message);
		sendTimeUpMessage(this);
		
		Settings.setTimeUpTime(this, 0);
		stopSelf();
	}
}

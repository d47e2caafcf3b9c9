/*
 * Drives the timer end to end. A drag on Main's dial sets a countdown, stores its time-up moment
 * in Settings, enables the boot receiver and starts TimerService; a touch during the countdown
 * stops the service and clears both. The service's notification shows the minutes left, and the
 * main looper's clock runs it down to the time-up broadcast. After a boot, ActionService either
 * restarts the timer with the wait that is left or, once the moment has passed, broadcasts
 * time-up.
 */
package com.velnelor.android.TimerNotifierAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import VelneLor.TimerNotifierAd.R;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

@RunWith( RobolectricTestRunner.class )
public class TimerTest
{
	Application m_app = RuntimeEnvironment.getApplication();
	ShadowApplication m_shadowApp = shadowOf( m_app );

	Main startMain()
	{
		Main main = Robolectric.buildActivity( Main.class ).setup().get();
		Dial.surfaceChanged( main );
		return main;
	}

	ServiceController<TimerService> startTimerService( Intent intent )
	{
		return Robolectric.buildService( TimerService.class, intent ).create().startCommand( 0, 1 );
	}

	boolean isBootEnabled()
	{
		Intent intent = new Intent( Intent.ACTION_BOOT_COMPLETED ).setPackage( m_app.getPackageName() );
		// The boot receiver counts as enabled while the package manager resolves it;
		// Boot.setEnabled switches that through the component state.
		return !m_app.getPackageManager().queryBroadcastReceivers( intent, 0 ).isEmpty();
	}

	boolean wasBroadcast( String action )
	{
		for( Intent intent : m_shadowApp.getBroadcastIntents() )
		{
			if( action.equals( intent.getAction() ) )
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void dragSetsCountdownAndStartsService()
	{
		Main main = startMain();
		assertTrue( ( main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) != 0 );
		Dial.dragQuarterTurn( main );

		Intent intent = m_shadowApp.getNextStartedService();
		assertEquals( TimerService.class.getName(), intent.getComponent().getClassName() );
		// A quarter turn from 0 sets 15 minutes, so WaitTime is 15 × 60 × 1000 = 900,000 ms and
		// the time-up moment is StartTime + 900,000.
		assertEquals( 15, intent.getIntExtra( "WaitMinutes", 0 ) );
		assertEquals( 15 * 60 * 1000L, intent.getLongExtra( "WaitTime", 0 ) );
		long timeStart = intent.getLongExtra( "StartTime", 0 );
		assertEquals( timeStart + 15 * 60 * 1000L, Settings.getTimeUpTime( m_app ) );
		assertTrue( isBootEnabled() );
	}

	@Test
	public void touchAgainStopsAndClears_zeroMinutesStartsNothing()
	{
		Main main = startMain();
		Dial.dragQuarterTurn( main );
		m_shadowApp.clearStartedServices();

		SurfaceView v = main.findViewById( R.id.SurfaceViewTimer );
		// A touch during the countdown stops the service and clears the stored moment and the boot
		// receiver at once, before any drag.
		Dial.touch( v, MotionEvent.ACTION_DOWN, 200, 100 );
		assertEquals( TimerService.class.getName(), m_shadowApp.getNextStoppedService().getComponent().getClassName() );
		assertEquals( 0, Settings.getTimeUpTime( m_app ) );
		assertFalse( isBootEnabled() );

		// Back a quarter turn to 0 minutes: lifting starts nothing.
		Dial.touch( v, MotionEvent.ACTION_MOVE, 170, 30 );
		Dial.touch( v, MotionEvent.ACTION_MOVE, 100, 0 );
		Dial.touch( v, MotionEvent.ACTION_UP, 100, 0 );
		// m_time holds the minutes on the dial; at 0 the lift starts no service and stores no
		// moment.
		assertEquals( 0, main.m_time );
		assertNull( m_shadowApp.getNextStartedService() );
		assertEquals( 0, Settings.getTimeUpTime( m_app ) );
	}

	@Test
	public void countdownTicksMainThenTimeUp()
	{
		Main main = startMain();
		Dial.dragQuarterTurn( main );
		ServiceController<TimerService> controller = startTimerService( m_shadowApp.getNextStartedService() );
		TimerService service = controller.get();

		Notification notification = shadowOf( service ).getLastForegroundNotification();
		// The ticker text is the minutes left, and tapping the notification reopens Main.
		assertEquals( "15", notification.tickerText.toString() );
		assertEquals( "TimerNotifierAd", notification.extras.getString( Notification.EXTRA_TITLE ) );
		assertTrue( ( notification.flags & Notification.FLAG_ONGOING_EVENT ) != 0 );
		Intent intentTap = shadowOf( notification.contentIntent ).getSavedIntent();
		assertEquals( Main.class.getName(), intentTap.getComponent().getClassName() );

		// After 61 seconds of the main looper's clock one whole minute has passed, so the dial
		// reads 15 − 1 = 14.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 61 ) );
		assertEquals( 14, main.m_time );

		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMinutes( 15 ) );
		assertEquals( 0, main.m_time );
		// Once the wait runs out, the service broadcasts time-up, clears the stored moment and
		// stops itself.
		assertTrue( wasBroadcast( TimerService.m_actionTimeup ) );
		assertEquals( 0, Settings.getTimeUpTime( m_app ) );
		assertTrue( shadowOf( service ).isStoppedBySelf() );
		controller.destroy();
		// AbsForegroundService leaves the foreground with stopForeground(true), which removes the
		// notification.
		assertTrue( shadowOf( service ).isForegroundStopped() );
		assertTrue( shadowOf( service ).getNotificationShouldRemoved() );
	}

	@Test
	public void tickerShowsHours()
	{
		Intent intent = new Intent( m_app, TimerService.class );
		intent.putExtra( "StartTime", System.currentTimeMillis() );
		intent.putExtra( "WaitTime", 135 * 60 * 1000L );
		intent.putExtra( "WaitMinutes", 135 );
		TimerService service = startTimerService( intent ).get();
		// 135 minutes show as hours times 60 plus minutes: 2 × 60 + 15.
		assertEquals( "2*60+15", shadowOf( service ).getLastForegroundNotification().tickerText.toString() );
	}

	@Test
	public void bootRestartsTimerWithWaitLeft() throws Exception
	{
		Dial.dragQuarterTurn( startMain() );
		m_shadowApp.clearStartedServices();

		// The system delivers BOOT_COMPLETED to the app's enabled boot receiver.
		Intent intentBoot = new Intent( Intent.ACTION_BOOT_COMPLETED ).setPackage( m_app.getPackageName() );
		List<ResolveInfo> receivers = m_app.getPackageManager().queryBroadcastReceivers( intentBoot, 0 );
		// Exactly one receiver answers BOOT_COMPLETED because the drag enabled it; it is built
		// from its manifest name and called as the system would call it.
		assertEquals( 1, receivers.size() );
		BroadcastReceiver receiver = ( BroadcastReceiver )Class.forName( receivers.get( 0 ).activityInfo.name ).getDeclaredConstructor().newInstance();
		receiver.onReceive( m_app, intentBoot );

		Intent intentAction = m_shadowApp.getNextStartedService();
		assertEquals( ActionService.class.getName(), intentAction.getComponent().getClassName() );
		ActionService action = Robolectric.buildService( ActionService.class, intentAction ).create().get();
		// Boot only starts ActionService; handling its intent in turn starts TimerService with the
		// wait that is left.
		action.onHandleIntent( intentAction );

		Intent intentTimer = m_shadowApp.getNextStartedService();
		assertEquals( TimerService.class.getName(), intentTimer.getComponent().getClassName() );
		long wait = intentTimer.getLongExtra( "WaitTime", 0 );
		// Only a moment has passed since the drag, so the wait left is above 14 minutes and at
		// most 15.
		assertTrue( 14 * 60 * 1000L < wait && wait <= 15 * 60 * 1000L );
	}

	@Test
	public void bootAfterTimeUpSendsTimeUp()
	{
		// The moment lies one second in the past, so handling boot broadcasts time-up instead of
		// restarting the timer, clears the moment and disables the boot receiver.
		Settings.setTimeUpTime( m_app, System.currentTimeMillis() - 1000 );
		Intent intent = new Intent( Intent.ACTION_BOOT_COMPLETED );
		ActionService action = Robolectric.buildService( ActionService.class, intent ).create().get();
		action.onHandleIntent( intent );

		assertNull( m_shadowApp.getNextStartedService() );
		assertTrue( wasBroadcast( TimerService.m_actionTimeup ) );
		assertEquals( 0, Settings.getTimeUpTime( m_app ) );
		assertFalse( isBootEnabled() );
	}

	@Test
	public void serviceAnnouncesStartAndStop()
	{
		ServiceController<TimerService> controller = Robolectric.buildService( TimerService.class ).create();
		List<Intent> intents = m_shadowApp.getBroadcastIntents();
		// Creating the service broadcasts its action with Running true, and destroying it sends
		// the second broadcast, with Running false.
		assertEquals( TimerService.m_actionFromService, intents.get( 0 ).getAction() );
		assertTrue( intents.get( 0 ).getBooleanExtra( "Running", false ) );
		controller.destroy();
		intents = m_shadowApp.getBroadcastIntents();
		assertEquals( TimerService.m_actionFromService, intents.get( 1 ).getAction() );
		assertFalse( intents.get( 1 ).getBooleanExtra( "Running", true ) );
	}
}

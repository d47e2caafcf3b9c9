/*
 * Checks the pick screens that other apps start for a result. The intent picker lists one action
 * for each type and returns the action that was clicked. The minute and second dials start at the
 * "current" extra, add 15 for a quarter turn, keep their value across recreation and stop at
 * twelve hours.
 */
package com.velnelor.android.TimerNotifierAd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import VelneLor.TimerNotifierAd.R;
import VelneLor.android.TimeLength;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

@RunWith( RobolectricTestRunner.class )
public class PickerTest
{
	/** Starts the picker as another app does: an explicit intent, for a result. */
	static <T extends Activity> ActivityController<T> start( Class<T> classActivity, TimeLength current )
	{
		Intent intent = new Intent( RuntimeEnvironment.getApplication(), classActivity );
		if( current != null )
		{
			// Without the extra the dial starts at zero, as the last test checks.
			intent.putExtra( "current", current );
		}
		ActivityController<T> controller = Robolectric.buildActivity( classActivity, intent ).setup();
		// Lays the dial out after setup, so that its centre is known before any drag.
		Dial.surfaceChanged( controller.get() );
		return controller;
	}

	static TimeLength ok( Activity activity )
	{
		activity.findViewById( R.id.ButtonOK ).performClick();
		assertEquals( Activity.RESULT_OK, shadowOf( activity ).getResultCode() );
		// The picked length comes back as a TimeLength in the same "current" extra that carried it
		// in.
		return shadowOf( activity ).getResultIntent().getParcelableExtra( "current" );
	}

	static void assertPicksAction( String type, String action )
	{
		Intent intent = new Intent( Intent.ACTION_PICK ).setType( type );
		// Resolving through the package manager also checks the manifest filter: ACTION_PICK with
		// this type must reach PickIntentActivity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity( intent, 0 );
		assertEquals( PickIntentActivity.class.getName(), info.activityInfo.name );
		PickIntentActivity activity = Robolectric.buildActivity( PickIntentActivity.class, intent ).setup().get();

		ListView list = activity.findViewById( R.id.ListViewList );
		assertEquals( 1, list.getAdapter().getCount() );
		TextView row = ( TextView )list.getAdapter().getView( 0, null, list );
		assertEquals( action, row.getText().toString() );
		list.performItemClick( row, 0, 0 );
		assertEquals( Activity.RESULT_OK, shadowOf( activity ).getResultCode() );
		assertEquals( action, shadowOf( activity ).getResultIntent().getAction() );
	}

	@Test
	public void pickIntentAction()
	{
		assertPicksAction( "intent/broadcast", "VelneLor.TimerNotifierAd.intent.action.TIME_UP" );
		assertPicksAction( "intent/service", "VelneLor.TimerNotifierAd.intent.action.FROM_SERVICE" );
	}

	@Test
	public void pickMinutes()
	{
		ActivityController<PickMinuteActivity> controller = start( PickMinuteActivity.class, TimeLength.fromMinutes( 30 ) );
		Dial.dragQuarterTurn( controller.get() );
		controller.recreate();
		Dial.surfaceChanged( controller.get() );
		// A quarter turn adds 15 minutes, so 30 + 15 = 45; the recreate in between shows that the
		// value survives a rebuilt activity, whose new dial is laid out again.
		assertEquals( 45, ok( controller.get() ).toMinutes() );
	}

	@Test
	public void pickSeconds()
	{
		ActivityController<PickSecondActivity> controller = start( PickSecondActivity.class, TimeLength.fromSeconds( 90 ) );
		Dial.dragQuarterTurn( controller.get() );
		controller.recreate();
		Dial.surfaceChanged( controller.get() );
		// The same quarter turn on the second dial: 90 + 15 = 105 seconds.
		assertEquals( 105, ok( controller.get() ).toSeconds() );
	}

	@Test
	public void noCurrentStartsAtZero_dragStopsAtTwelveHours()
	{
		assertEquals( 0, ok( start( PickMinuteActivity.class, null ).get() ).toMinutes() );
		assertEquals( 0, ok( start( PickSecondActivity.class, null ).get() ).toSeconds() );

		PickMinuteActivity minutes = start( PickMinuteActivity.class, TimeLength.fromMinutes( 710 ) ).get();
		Dial.dragQuarterTurn( minutes );
		// 710 + 15 would be 725 minutes, but the dial stops at 720, which is twelve hours; the
		// second dial likewise stops 43190 + 15 at 43200.
		assertEquals( 720, ok( minutes ).toMinutes() );
		PickSecondActivity seconds = start( PickSecondActivity.class, TimeLength.fromSeconds( 43190 ) ).get();
		Dial.dragQuarterTurn( seconds );
		assertEquals( 43200, ok( seconds ).toSeconds() );
	}
}

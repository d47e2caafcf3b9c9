package com.velnelor.android.TimerNotifierAd;

import static org.robolectric.Shadows.shadowOf;

import VelneLor.TimerNotifierAd.R;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

/** Drives a screen's dial as a finger does. */
class Dial
{
	/** The host lays the 200 x 200 dial out, so that its centre is (100, 100). */
	static void surfaceChanged( Activity activity )
	{
		SurfaceView v = activity.findViewById( R.id.SurfaceViewTimer );
		shadowOf( v ).getFakeSurfaceHolder().emitSurfaceChanged( 0, 200, 200 );
	}

	/** A quarter turn clockwise around the dial's centre, from 3 o'clock to 6 o'clock. */
	static void dragQuarterTurn( Activity activity )
	{
		SurfaceView v = activity.findViewById( R.id.SurfaceViewTimer );
		touch( v, MotionEvent.ACTION_DOWN, 200, 100 );
		touch( v, MotionEvent.ACTION_MOVE, 170, 170 );
		touch( v, MotionEvent.ACTION_MOVE, 100, 200 );
		touch( v, MotionEvent.ACTION_UP, 100, 200 );
	}

	static void touch( SurfaceView v, int action, float x, float y )
	{
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain( time, time, action, x, y, 0 );
		v.dispatchTouchEvent( event );
		event.recycle();
	}
}

/*
 * Activity that shows a two-ring dial on a SurfaceView: an outer ring for minutes and an inner
 * ring for hours. Dragging around the centre sets a time from 0 to 720 minutes. Releasing stores
 * the time-up moment in Settings and starts TimerService. MessageTick messages from MessageManager
 * redraw the remaining time, but only while no drag is active and the activity is resumed. m_time,
 * m_bTouching and m_bUpdating are shared by the touch listener, the tick receiver and the
 * lifecycle methods.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.TimerNotifierAd.R;
import VelneLor.android.License;
import VelneLor.android.MessageManager;
import VelneLor.android.view.ConnectivityFrameLayout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

public class Main extends Activity
{
	/**
	 * ActionService also uses this tag as its worker name.
	 */
	static final String m_tag = "TimerNotifierAd";
	static final int m_colorFocus = Color.rgb( 0xFF, 0xA5, 0x00 );
	
	/**
	 * Set on touch down and cleared on release. The tick receiver ignores ticks while it is set,
	 * so ticks cannot overwrite the dial during a drag.
	 */
	boolean m_bTouching = false;
	
	View.OnTouchListener m_listener = new View.OnTouchListener()
	{
		// Last pointer angle in radians, the fractional minutes dragged since touch down, and the
		// last clamped value, which becomes m_time on release.
		double m_anglePrev = 0;
		double m_timeDiff = 0;
		int m_timePrev = 0;

		public boolean onTouch( View vView, MotionEvent eventMotion )
		{
			boolean bRet = false;
			switch( eventMotion.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
			{
				bRet = true;
				Intent intent = new Intent();
				intent.setClass( Main.this, TimerService.class );
				// Touching cancels any running timer, and clearing the stored time-up keeps
				// ActionService from resuming it.
				stopService( intent );
				Settings.setTimeUpTime( Main.this, 0 );
				m_bTouching = true;
				float x = eventMotion.getX() - m_centerX;
				float y = eventMotion.getY() - m_centerY;
				m_anglePrev = Math.atan2( y, x );
				m_timeDiff = 0;
				m_timePrev = m_time;
				draw( m_time, false, true, true );
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				bRet = true;
				if( m_bTouching )
				{
					// Commits the last value seen during the drag. If it is zero, no service is
					// started and the timer stays off.
					m_time = m_timePrev;
					draw( m_time, false, true, false );
					Intent intent = new Intent();
					intent.setClass( Main.this, TimerService.class );
					if( 0 < m_time )
					{
						long timeNow = System.currentTimeMillis();
						// For example, 25 minutes gives a wait of 1,500,000 ms.
						long wait = m_time * DateUtils.MINUTE_IN_MILLIS;
						long timeTimeUp = timeNow + wait;
						Settings.setTimeUpTime( Main.this, timeTimeUp );
						intent.putExtra( TimerService.m_keyExtra_StartTime, timeNow );
						intent.putExtra( TimerService.m_keyExtra_WaitTime, wait );
						intent.putExtra( TimerService.m_keyExtra_WaitMinutes, m_time );
						startService( intent );
					}
					m_bTouching = false;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				bRet = true;
				if( m_bTouching )
				{
					float x = eventMotion.getX() - m_centerX;
					float y = eventMotion.getY() - m_centerY;
					double angle = Math.atan2( y, x );
					double angleDiff = angle - m_anglePrev;
					// Removes the jump where atan2 wraps at ±π. Moving from 179° to -179° gives a
					// raw -358°, which becomes +2°.
					if( Math.PI < angleDiff )	// over +180 degree
					{
						angleDiff -= Math.PI * 2;
					}
					else if( angleDiff < -Math.PI )	// less -180 degree
					{
						angleDiff += Math.PI * 2;
					}
					// One full turn equals 60 minutes, so a quarter turn (π/2) adds 15.
					m_timeDiff += angleDiff / ( Math.PI * 2 ) * 60;
					// m_time stays fixed during the drag, so rounding applies to the whole
					// accumulated drag, not to each step.
					int time = m_time + ( int )Math.round( m_timeDiff );
					time = normalizeTime( time );
					if( time != m_timePrev )
					{
						draw( time, false, true, true );
					}
					m_anglePrev = angle;
					m_timePrev = time;
				}
				break;
			}
			}
			return bRet;
		}
	};
	
	SurfaceHolder.Callback m_callback = new SurfaceHolder.Callback()
	{
		public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
		{
			// The centre must be set before drawing, and touch angles are measured from it.
			m_centerX = width * 0.5f;
			m_centerY = height * 0.5f;
			draw( m_time, true, true, false );
		}
		
		public void surfaceCreated( SurfaceHolder holder )
		{
		}

		public void surfaceDestroyed( SurfaceHolder holder )
		{
		}
	};

	SurfaceHolder m_holder;
	float m_centerX;
	float m_centerY;

	Paint m_paint = new Paint();
	Paint m_paintTime = new Paint();
	Paint m_paintCurrent = new Paint();
	Paint m_paintInner = new Paint();
	Paint m_paintFocus = new Paint();

	{
		m_paint.setStyle( Paint.Style.STROKE );
		m_paint.setColor( Color.WHITE );

		m_paintTime.setStyle( Paint.Style.FILL_AND_STROKE );
		m_paintTime.setColor( Color.GREEN );
		
		m_paintCurrent.setStyle( Paint.Style.FILL_AND_STROKE );
		m_paintCurrent.setColor( Color.WHITE );

		m_paintInner.setStyle( Paint.Style.FILL );
		m_paintInner.setColor( Color.BLACK );
		
		m_paintFocus.setStyle( Paint.Style.STROKE );
		m_paintFocus.setColor( m_colorFocus );
	}
	
	/**
	 * Clamps to the range 0 to 720 minutes, that is 12 hours.
	 */
	int normalizeTime( int time )
	{
		if( time < 0 )
		{
			time = 0;
		}
		else if( 12 * 60 < time )
		{
			time = 12 * 60;
		}
		return time;
	}
	
	/**
	 * b60 draws an exact hour as a full minute ring. A false bOn adds a white 6° marker at the
	 * current minute. bFocus switches outlines to orange. If lockCanvas returns null, nothing is
	 * drawn.
	 */
	void draw( int minutesOrg, boolean b60, boolean bOn, boolean bFocus )
	{
		Canvas canvas = m_holder.lockCanvas();
		if( canvas != null )
		{
			canvas.drawColor( Color.BLACK );
			final int height = canvas.getHeight();
			final int width = canvas.getWidth();
			final int minLength = Math.min( width, height );
			// For example, 135 minutes splits into 15 minutes and 2 hours.
			final int minutes = minutesOrg % 60;
			final int hour = minutesOrg / 60;

			// 時間範囲
			float radius = minLength * 0.5f;
			// The minute sector uses the full radius and is masked to a ring further down.
			RectF rect = new RectF();
			rect.left = m_centerX - radius;
			rect.right = m_centerX + radius;
			rect.top = m_centerY - radius;
			rect.bottom = m_centerY + radius;
			int count = minutes;
			if( b60 )
			{
				// With b60, 120 minutes shows a full minute ring plus 1 hour sector. Without b60
				// it shows an empty minute ring plus 2 hour sectors.
				if( minutes == 0 && 1 <= hour )
				{
					count = 60;
				}
			}
			// Starts at 270°, which is twelve o'clock, and sweeps 6° per minute clockwise.
			canvas.drawArc( rect, 270, count * 360 / 60, true, m_paintTime );

			// 時間位置
			if( !bOn )
			{
				// The marker covers the sector of the last counted minute. For a count of 0 it
				// sits at 264°.
				int pos = 270 + ( count - 1 ) * 360 / 60; 
				canvas.drawArc( rect, pos, 6, true, m_paintCurrent );
			}

			// 外輪
			final float radiusInner = minLength * 0.4f;
			final float radiusOuter = minLength * 0.5f;
			Paint paint = bFocus ? m_paintFocus : m_paint;
			canvas.drawCircle( m_centerX, m_centerY, radiusOuter, paint );
			paint = bFocus ? m_paintFocus : m_paint;
			// Sixty 6° rotations draw the tick marks, and the saved matrix undoes them afterwards.
			Matrix matrixOrg = new Matrix();
			canvas.getMatrix( matrixOrg );
			for( int i = 0; i < 60; ++i )
			{
				canvas.drawLine( m_centerX + radiusInner, m_centerY, m_centerX + radiusOuter, m_centerY, paint );
				canvas.rotate( 6, m_centerX, m_centerY );
			}
			// The black disc drawn next hides the inner part of the minute sector, leaving a ring,
			// and the hour sector is painted over it.
			canvas.setMatrix( matrixOrg );
			
			//マスク
			canvas.drawCircle( m_centerX, m_centerY, radiusInner, m_paintInner );

			// 時間範囲
			radius = minLength * 0.4f;
			rect = new RectF();
			rect.left = m_centerX - radius;
			rect.right = m_centerX + radius;
			rect.top = m_centerY - radius;
			rect.bottom = m_centerY + radius;
			count = hour;
			if( b60 )
			{
				if( minutes == 0 && 1 <= hour )
				{
					count--;
				}
			}
			// 30° per hour, so 12 hours fills the circle.
			canvas.drawArc( rect, 270, count * 360 / 12, true, m_paintTime );

			// 内輪
			paint = bFocus ? m_paintFocus : m_paint;
			canvas.drawCircle( m_centerX, m_centerY, radiusInner, paint );
			Matrix matrixOrg2 = new Matrix();
			canvas.getMatrix( matrixOrg2 );
			for( int i = 0; i < 12; ++i )
			{
				canvas.drawLine( m_centerX, m_centerY, m_centerX + radiusInner, m_centerY, m_paint );
				canvas.rotate( 30, m_centerX, m_centerY );
			}
			canvas.setMatrix( matrixOrg2 );

			m_holder.unlockCanvasAndPost( canvas );
		}
	}
	
	MessageManager.Receiver m_receiver =
		new MessageManager.Receiver()
		{
			// Flipped on each drawn tick, so the white minute marker blinks.
			boolean m_bOn = true;

			public void onReceive( Object messageOrg )
			{
				if( !m_bTouching )
				{
					if( messageOrg instanceof MessageTick )
					{
						MessageTick message = ( MessageTick )messageOrg;
						// Zero means the countdown has finished, so the dial resets even while
						// paused.
						if( message.m_millisUntilFinished == 0 )
						{
							m_time = 0;
							draw( m_time, true, true, false );
						}
						else if( m_bUpdating )
						{
							// Rounds up to whole minutes. For example, 90,500 ms gives 1 full
							// minute plus a remainder, so the dial shows 2.
							int minutes = ( int )( message.m_millisUntilFinished / DateUtils.MINUTE_IN_MILLIS );
							long milisecond = message.m_millisUntilFinished % DateUtils.MINUTE_IN_MILLIS;
							if( 0 < milisecond )
							{
								minutes++;
							}
							m_time = minutes;
							draw( m_time, true, m_bOn, false );
							m_bOn = !m_bOn;
						}
					}
				}
			}
		};
	int m_time = 0;
	/**
	 * True only between onResume and onPause.
	 */
	boolean m_bUpdating = false;
	ConnectivityFrameLayout m_vAd = null;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Sleepさせない
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    	super.onCreate( savedInstanceState );
        setContentView( R.layout.main );

        // The ad view is inflated only when License allows it. Otherwise m_vAd stays null, and
        // each lifecycle call checks for that.
        boolean bShowAd = License.isShowAd( this );
        if( bShowAd )
        {
        	ViewStub v = findViewById( R.id.ViewStubAd );
        	if( v != null )
        	{
        		v.setLayoutResource( R.layout.ad );
                m_vAd = ( ConnectivityFrameLayout )v.inflate();
        	}
        }
        
        SurfaceView v = findViewById( R.id.SurfaceViewTimer );
        v.setOnTouchListener( m_listener );
        SurfaceHolder holder = v.getHolder();
        holder.addCallback( m_callback );
        // draw uses m_holder, and the first real drawing comes from surfaceChanged.
        m_holder = holder;

        MessageManager manager = MessageManager.getInstance();
    	manager.registerReceiver( m_receiver );
    	// Both finish and onDestroy unregister, and this flag keeps the second call from doing it
    	// again.
    	m_bRegister = true;
    }

	boolean m_bRegister = false;
	@Override
	protected void onDestroy()
	{
		if( m_bRegister )
		{
	        MessageManager manager = MessageManager.getInstance();
	    	manager.unregisterReceiver( m_receiver );
	    	m_bRegister = false;
		}
		if( m_vAd != null )
		{
			m_vAd.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void finish()
	{
		if( m_bRegister )
		{
	        MessageManager manager = MessageManager.getInstance();
	    	manager.unregisterReceiver( m_receiver );
	    	m_bRegister = false;
		}
		super.finish();
	}

	@Override
	protected void onPause()
	{
		m_bUpdating = false;
		if( m_vAd != null )
		{
			m_vAd.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		m_bUpdating = true;
		// If the surface is not ready yet, lockCanvas returns null and this call draws nothing.
		draw( m_time, true, true, false );
		if( m_vAd != null )
		{
			m_vAd.resume();
		}
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu)
	{
		super.onCreateOptionsMenu( menu );
		VelneLor.android.Menu.ParamInflate param = new VelneLor.android.Menu.ParamInflate();
		param.m_activity= this;
		param.m_idMenu = R.menu.menu;
		param.m_menu = menu;
		param.m_idIconOverflow = R.drawable.ic_action_overflow;
		VelneLor.android.Menu.inflate( param );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean bRet;
		int id = item.getItemId();
		// Only the info item is handled. Other items return false.
		if( id == R.id.menu_info )
		{
			bRet = true;
			startInformation( this );
		}
		else
		{
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Opens the information page in a browser through an ACTION_VIEW intent.
	 */
	static void startInformation( Activity parent )
	{
		Intent intent = new Intent();
		intent.setAction( Intent.ACTION_VIEW );
        intent.addCategory( Intent.CATEGORY_BROWSABLE );

        Uri uri = Uri.parse( "http://www.vendor.example/android/timer/" );
        intent.setData( uri );

        parent.startActivity( intent );
	}
}

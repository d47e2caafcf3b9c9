/*
 * Lets the user pick a length of 0 to 720 minutes by dragging around a two-ring dial drawn on a
 * SurfaceView, then returns it as a TimeLength in the "current" extra. The caller's starting value
 * arrives in the same extra and is read in onCreate, or is restored from the saved bundle in
 * onRestoreInstanceState. surfaceChanged sets the dial centre that both draw and the touch
 * listener measure from. While a finger is down, the listener redraws a preview without changing
 * m_time and commits the value only on release; the OK button then hands m_time back through onOk.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.TimerNotifierAd.R;
import VelneLor.android.License;
import VelneLor.android.TimeLength;
import VelneLor.android.view.ConnectivityFrameLayout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

public class PickMinuteActivity extends Activity {
	
	SurfaceHolder	m_holder;

	float			m_centerX;
	float			m_centerY;
	
	/**
	 * Set on ACTION_DOWN and cleared on release, so MOVE and UP events that arrive without a
	 * preceding DOWN are ignored.
	 */
	boolean			m_bTouching = false;
	
	View.OnTouchListener m_listener = new View.OnTouchListener(){
		// State of one drag: the angle of the last touch point around the centre, the fractional
		// minutes added since the drag began, and the value now previewed, which becomes m_time on
		// release.
		double				m_anglePrev = 0;
		double				m_timeDiff = 0;
		int					m_timePrev = 0;
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			final int action = event.getAction();
			boolean		ret;
			
			switch(action){
			case MotionEvent.ACTION_DOWN:
			{
		        m_bTouching = true;
		        
				final float xTouch = event.getX();
				final float yTouch = event.getY();
				final float x = xTouch - m_centerX;
				final float y = yTouch - m_centerY;
				m_anglePrev = Math.atan2(y, x);
				m_timeDiff = 0;
				m_timePrev = m_time;
				
		        draw(m_time, true);
				
				ret = true;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
		        if(m_bTouching){
		        	// m_time is left untouched during the drag and the last previewed value is
		        	// committed only here, so each drag starts from the committed value.
		        	m_time = m_timePrev;
		        	
		        	draw(m_time, false);
		        	
		        	m_bTouching = false;
		        }
				ret = true;
				break;
			case MotionEvent.ACTION_MOVE:
		        if(m_bTouching){
					final float xTouch = event.getX();
					final float yTouch = event.getY();
					final float x = xTouch - m_centerX;
					final float y = yTouch - m_centerY;
					final double angle = Math.atan2(y, x);
					// The step is wrapped into -π..π so that crossing the left horizontal, where
					// atan2 jumps between +π and -π, counts as a small step instead of nearly a
					// full turn.
					double angleDiff = angle - m_anglePrev;
					if(Math.PI < angleDiff){
						angleDiff -= 2.0 * Math.PI;
					}else if(angleDiff < -Math.PI){
						angleDiff += 2.0 * Math.PI;
					}
					// One full turn equals 60 minutes. Screen y points down, so clockwise movement
					// raises the angle and adds time: a quarter turn clockwise adds π/2 / 2π * 60
					// = 15.
					m_timeDiff += (angleDiff / (2.0 * Math.PI) * 60.0);
					// Rounding the running total rather than each step keeps small moves from
					// being lost. The total itself is not clamped, so after pushing past 0 or 720
					// the finger must come back by the same amount before the value changes again.
					int t = m_time + (int)Math.round(m_timeDiff);
					t = normalizeTime(t);
					// Redraws only when the rounded value changes, which avoids a canvas lock on
					// every move event.
					if(t != m_timePrev){
				        draw(t, true);
					}
					m_anglePrev = angle;
					m_timePrev = t;
		        }
				ret = true;
				break;
			default:
				ret = false;
				break;
			}
			
			return ret;
		}
	};
	
	/**
	 * Field initializers, including the Paint objects declared further down and both listeners,
	 * run before this body, so the paints already exist here.
	 */
	public PickMinuteActivity(){
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(Color.WHITE);
		
		m_paintTime.setStyle(Paint.Style.FILL_AND_STROKE);
		m_paintTime.setColor(Color.GREEN);
		
		m_paintInner.setStyle(Paint.Style.FILL);
		m_paintInner.setColor(Color.BLACK);
		
		m_paintFocus.setStyle(Paint.Style.STROKE);
		m_paintFocus.setColor(Main.m_colorFocus);
		
		m_time = 0;
		
		m_vAd = null;
	}
	
	/**
	 * Clamps to 0..720, which is 0 to 12 hours counted in minutes.
	 */
	int normalizeTime(int time){
		if(time < 0){
			time = 0;
		}else if(60 * 12 < time){
			time = 60 * 12;
		}
		
		return time;
	}
	
	/**
	 * Paints time as two pie dials, with minutes within the hour on the outer ring and whole hours
	 * on the inner disc. The outer pie is drawn first and the black inner circle covers its
	 * centre, so the hour pie sits on top. lockCanvas returns null while no surface exists, and
	 * then nothing is drawn.
	 */
	void draw(int time, boolean bFocus){
		final Canvas canvas = m_holder.lockCanvas();
		if(canvas != null){
			canvas.drawColor(Color.BLACK);
			
			// width, height
			final int		height = canvas.getHeight();
			final int		width = canvas.getWidth();
			final float 	unit = Math.min(width, height);

			// For 135 minutes this gives hour 2 and minute 15. At the limit of 720 it gives hour
			// 12 and minute 0.
			final int		minute = time % 60;
			final int		hour = time / 60;
			
			// draw
			final float radiusInner = unit * 0.4f;
			final float radiusOuter = unit * 0.5f;
			
			{
				final float radius = radiusOuter;
				final RectF rect = new RectF();
				rect.left = m_centerX - radius;
				rect.right = m_centerX + radius;
				rect.top = m_centerY - radius;
				rect.bottom = m_centerY + radius;
				// Angle 270 is twelve o'clock because canvas angles run clockwise from three
				// o'clock, so minute 15 sweeps 15 * 360 / 60 = 90 degrees.
				canvas.drawArc(rect, 270, minute * 360 / 60, true, m_paintTime);
			}
			
			Paint paint;
			if(bFocus){
				paint = m_paintFocus;
			}else{
				paint = m_paint;
			}
			
			// minutes
			canvas.drawCircle(m_centerX, m_centerY, radiusOuter, paint);
			
			{
				final Paint paintOuter;
				if(bFocus){
					paintOuter = m_paintFocus;
				}else{
					paintOuter = m_paint;
				}
				
				// The matrix is saved before the 60 rotations of 6 degrees and restored
				// afterwards, so later drawing is not left rotated.
				Matrix m = new Matrix();
				canvas.getMatrix(m);
				
				for(int i = 0; i < 60; i ++){
					canvas.drawLine(m_centerX + radiusInner, m_centerY, m_centerX + radiusOuter, m_centerY, paintOuter);
					canvas.rotate(6, m_centerX, m_centerY);
				}
				
				canvas.setMatrix(m);
			}
				
			// inner circle
			canvas.drawCircle(m_centerX, m_centerY, radiusInner, m_paintInner);
			
			// hour
			{
				final float radius = radiusInner;
				final RectF rect = new RectF();
				rect.left = m_centerX - radius;
				rect.right = m_centerX + radius;
				rect.top = m_centerY - radius;
				rect.bottom = m_centerY + radius;
				// Hour 12 sweeps the full 360 degrees, so the maximum shows as a filled inner
				// disc.
				canvas.drawArc(rect, 270, hour * 360 / 12, true, m_paintTime);
			}
			
			if(bFocus){
				paint = m_paintFocus;
			}else{
				paint = m_paint;
			}
			
			canvas.drawCircle(m_centerX, m_centerY, radiusInner, paint);
			
			{
				Matrix m = new Matrix();
				canvas.getMatrix(m);
				
				// Twelve spokes 30 degrees apart mark the hours and always use the unfocused
				// paint.
				for(int i = 0; i < 12; i ++){
					canvas.drawLine(m_centerX, m_centerY, m_centerX + radiusInner, m_centerY, m_paint);
					canvas.rotate(30, m_centerX, m_centerY);
				}
				
				canvas.setMatrix(m);
			}
			
			// Posting also releases the lock taken at the start, and it runs only when a canvas
			// was obtained.
			m_holder.unlockCanvasAndPost(canvas);
		}
	}
	
	static final String	m_keyTime = "time";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pick_time_length_activity);

		// Ad
		final boolean bAd = License.isShowAd(this);
		if(bAd){
			ViewStub vSt = findViewById(R.id.ViewStubAd);
			if(vSt != null){
				vSt.setLayoutResource(R.layout.ad);
				View v = vSt.inflate();
				m_vAd = (ConnectivityFrameLayout)v;
			}
		}
		
		final SurfaceView sv = findViewById(R.id.SurfaceViewTimer);
		sv.setOnTouchListener(m_listener);

		final SurfaceHolder holder = sv.getHolder();
		holder.addCallback(m_callback);
		
		m_holder = holder;

		final Button	btnOk = findViewById(R.id.ButtonOK);
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				onOk();
			}
		});
		
		// On recreation, onRestoreInstanceState supplies m_time from the saved bundle instead, so
		// the intent value must not overwrite it.
		if(savedInstanceState == null){
			final Intent intent = getIntent();
			final TimeLength tl = intent.getParcelableExtra("current");
			if(tl != null){
				// Without the extra, m_time stays at the 0 set in the constructor.
				m_time = (int)tl.toMinutes();
			}
		}
	}
	
	void onOk(){
		final Intent data = new Intent();
		// Returns the committed value, not a preview from a drag still in progress.
		TimeLength length = TimeLength.fromMinutes(m_time);
		data.putExtra("current", length);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onDestroy(){
		// m_vAd is set only when ads are shown and the stub was found, which is why each of these
		// lifecycle methods checks for null.
		if(m_vAd != null){
			m_vAd.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		if(m_vAd != null){
			m_vAd.pause();
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		if(m_vAd != null){
			m_vAd.resume();
		}

		super.onResume();
	}
	
	SurfaceHolder.Callback m_callback = new SurfaceHolder.Callback() {
		/** Callback invoked when surface changed */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The centre is shared with the touch listener, so drag angles are measured from the
			// middle of the current surface.
			m_centerX = width * 0.5f;
			m_centerY = height * 0.5f;
			
			draw(m_time, false);
			
		}

		/** Callback invoked when surface created */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		/** Callback invoked when surface destroyed */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	//--------------------------------------------------------------------------------
	// Paints and time
	// 
	Paint		m_paint = new Paint();
	Paint		m_paintTime = new Paint();
	Paint		m_paintInner = new Paint();
	Paint		m_paintFocus = new Paint();
	
	/**
	 * Committed length in minutes. Drag results are clamped by normalizeTime, but a value from the
	 * intent or the saved state is stored as is.
	 */
	int			m_time;
	
	// Ad
	ConnectivityFrameLayout	m_vAd;
	
	//--------------------------------------------------------------------------------
	// Menu
	// 
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Inflation is delegated to the library Menu helper, which receives this activity, the
		// menu resource, the menu and an overflow icon.
		VelneLor.android.Menu.ParamInflate	p = new VelneLor.android.Menu.ParamInflate();
		{
			p.m_activity = this;
			p.m_idMenu = R.menu.menu;
			p.m_menu = menu;
			p.m_idIconOverflow = R.drawable.ic_action_overflow;
		}
		
		VelneLor.android.Menu.inflate(p);
		
		return true;
	}
	
	/** Callback invoked when menu item clicked */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		
		final int id = item.getItemId();
		// Only the info item is handled, and false lets any other item fall through to default
		// handling.
		if(id == R.id.menu_info){
			Main.startInformation(this);
			ret = true;
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Only the committed m_time is saved under m_keyTime, so a preview from a drag in progress is
	 * lost.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//save time
		outState.putInt(m_keyTime, m_time);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Runs after onCreate and only when a saved state exists, replacing whatever onCreate left in
	 * m_time.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		//restore time
		m_time = savedInstanceState.getInt(m_keyTime);

		super.onRestoreInstanceState(savedInstanceState);
	}
}

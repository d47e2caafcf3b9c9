/*
 * Resumes a stored countdown when started. It reads the time-up moment from Settings; if it is due
 * within one second, it clears it and sends the time-up message, otherwise it restarts
 * TimerService with the remaining wait.
 */
package com.velnelor.android.TimerNotifierAd;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

public class ActionService extends IntentService
{
	public ActionService()
	{
		super( Main.m_tag );
	}

	@Override
	protected void onHandleIntent( Intent intentOrg )
	{
		long timeTimeUp = Settings.getTimeUpTime( this );
		if( timeTimeUp != 0 )
		{
			long timeNow = System.currentTimeMillis();
			// A stored value of zero means no timer is pending, so that case is skipped above.
			if( timeTimeUp < timeNow + DateUtils.SECOND_IN_MILLIS )
			{
				Settings.setTimeUpTime( this, 0 );
				TimerService.sendTimeUpMessage( this );
			}
			else
			{
				long timeWait = timeTimeUp - timeNow;
				Intent intent = new Intent();
				intent.setClass( this, TimerService.class );
				intent.putExtra( TimerService.m_keyExtra_StartTime, timeNow );
				intent.putExtra( TimerService.m_keyExtra_WaitTime, timeWait );
				startService( intent );
			}
		}
	}
}

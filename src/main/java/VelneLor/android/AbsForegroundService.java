package VelneLor.android;

import android.app.Notification;
import android.app.Service;

/**
 * A service that runs in the foreground with the notification that the subclass gives.
 */
public abstract class AbsForegroundService extends Service
{
	static final int m_idNotification = 1;

	protected abstract Notification getNotification( int idIcon );

	protected void startForeground( Notification notification )
	{
		startForeground( m_idNotification, notification );
	}

	/**
	 * Leaves the foreground and removes the notification.
	 */
	protected void stopForeground()
	{
		stopForeground( true );
	}
}

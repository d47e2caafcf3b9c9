package VelneLor.android;

import android.content.Context;
import android.content.Intent;

/**
 * Tells other apps that a service started or stopped: a broadcast of the service's action with
 * the boolean extra "Running".
 */
public class ServiceManager
{
	public static final String m_keyExtra_Running = "Running";

	public void connect( Context context, String action )
	{
		send( context, action, true );
	}

	public void disconnect( Context context, String action )
	{
		send( context, action, false );
	}

	void send( Context context, String action, boolean bRunning )
	{
		Intent intent = new Intent( action );
		intent.putExtra( m_keyExtra_Running, bRunning );
		context.sendBroadcast( intent );
	}
}

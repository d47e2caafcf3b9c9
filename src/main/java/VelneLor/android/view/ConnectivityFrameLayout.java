/*
 * Tracks connectivity with a broadcast receiver that is registered on resume and unregistered on
 * pause or destroy. Each connectivity broadcast, and each resume, calls update. update shows the
 * first child, the ad view, while the active network is connected and hides it otherwise.
 */
package VelneLor.android.view;

import com.google.android.gms.ads.AdView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the ad view, its one child, and shows it only while the device has a network connection.
 * The screen hands on its pause, resume and destroy.
 */
public class ConnectivityFrameLayout extends FrameLayout
{
	/**
	 * True only while m_receiver is registered, so resume registers it once and unregister removes
	 * it once; unregistering a receiver that isn't registered throws.
	 */
	boolean m_bResumed = false;

	BroadcastReceiver m_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			update();
		}
	};

	public ConnectivityFrameLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	AdView getAdView()
	{
		// The first child must be an AdView, or this cast fails.
		return ( AdView )getChildAt( 0 );
	}

	@SuppressWarnings( "deprecation" )
	void update()
	{
		ConnectivityManager manager = ( ConnectivityManager )getContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean bConnected = info != null && info.isConnected();
		getAdView().setVisibility( bConnected ? VISIBLE : GONE );
	}

	@SuppressWarnings( "deprecation" )
	public void resume()
	{
		if( !m_bResumed )
		{
			m_bResumed = true;
			IntentFilter filter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
			getContext().registerReceiver( m_receiver, filter );
		}
		// Changes that happened while paused went unheard, so the state is read afresh here.
		update();
		getAdView().resume();
	}

	public void pause()
	{
		getAdView().pause();
		unregister();
	}

	public void destroy()
	{
		unregister();
		getAdView().destroy();
	}

	void unregister()
	{
		if( m_bResumed )
		{
			m_bResumed = false;
			getContext().unregisterReceiver( m_receiver );
		}
	}
}

/*
 * Checks the overflow menu and the ad banner across the screens. Every screen with a menu offers
 * an Information item that opens a browsable page. Every screen with an ad shows the banner only
 * while a network is connected, and stops following the network while paused. No banner appears
 * once the licence key package is installed.
 */
package com.velnelor.android.TimerNotifierAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import VelneLor.TimerNotifierAd.R;
import VelneLor.android.view.ConnectivityFrameLayout;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

@RunWith( RobolectricTestRunner.class )
public class MenuAndAdTest
{
	Application m_app = RuntimeEnvironment.getApplication();

	static final Class<?>[] m_screensWithMenu = { Main.class, PickMinuteActivity.class, PickSecondActivity.class };
	static final Class<?>[] m_screensWithAd = { Main.class, PickMinuteActivity.class, PickSecondActivity.class, PickIntentActivity.class };

	@SuppressWarnings( "unchecked" )
	ActivityController<Activity> start( Class<?> classActivity )
	{
		// Every screen is started with the same pick intent; the type "intent/broadcast" is one
		// that PickIntentActivity serves.
		Intent intent = new Intent( Intent.ACTION_PICK ).setType( "intent/broadcast" );
		return Robolectric.buildActivity( ( Class<Activity> )classActivity, intent ).setup();
	}

	/**
	 * Searches the view tree depth first and returns the first banner container it finds, or null
	 * when the screen has none.
	 */
	static ConnectivityFrameLayout findAd( View view )
	{
		if( view instanceof ConnectivityFrameLayout )
		{
			return ( ConnectivityFrameLayout )view;
		}
		if( view instanceof ViewGroup )
		{
			ViewGroup group = ( ViewGroup )view;
			for( int i = 0; i < group.getChildCount(); ++i )
			{
				ConnectivityFrameLayout found = findAd( group.getChildAt( i ) );
				if( found != null )
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void overflowMenuOpensInformation()
	{
		for( Class<?> screen : m_screensWithMenu )
		{
			Activity activity = start( screen ).get();
			Menu menu = shadowOf( activity ).getOptionsMenu();
			// Menu.inflate adds the overflow submenu with its icon, and the Information item sits
			// inside that submenu.
			MenuItem overflow = menu.getItem( 0 );
			assertNotNull( overflow.getIcon() );
			MenuItem info = overflow.getSubMenu().findItem( R.id.menu_info );
			assertEquals( "Information", info.getTitle().toString() );

			assertTrue( activity.onOptionsItemSelected( info ) );
			Intent intent = shadowOf( activity ).getNextStartedActivity();
			assertEquals( Intent.ACTION_VIEW, intent.getAction() );
			assertTrue( intent.hasCategory( Intent.CATEGORY_BROWSABLE ) );
			assertEquals( "http://www.vendor.example/android/timer/", intent.getDataString() );
		}
	}

	@SuppressWarnings( "deprecation" )
	@Test
	public void bannerShowsWhileConnected()
	{
		ConnectivityManager manager = m_app.getSystemService( ConnectivityManager.class );
		// The starting network is kept so that it can be restored after it has been cleared.
		NetworkInfo network = manager.getActiveNetworkInfo();
		for( Class<?> screen : m_screensWithAd )
		{
			ActivityController<Activity> controller = start( screen );
			View ad = findAd( controller.get().findViewById( android.R.id.content ) ).getChildAt( 0 );
			assertEquals( View.VISIBLE, ad.getVisibility() );

			// With no active network, update sees null and hides the ad once the main looper has
			// delivered the broadcast.
			shadowOf( manager ).setActiveNetworkInfo( null );
			m_app.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
			shadowOf( Looper.getMainLooper() ).idle();
			assertEquals( View.GONE, ad.getVisibility() );

			// While paused the banner no longer follows the network; on resume it does again.
			controller.pause();
			shadowOf( manager ).setActiveNetworkInfo( network );
			m_app.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
			shadowOf( Looper.getMainLooper() ).idle();
			assertEquals( View.GONE, ad.getVisibility() );
			controller.resume();
			assertEquals( View.VISIBLE, ad.getVisibility() );
			// Tearing each screen down unregisters its receiver before the next screen starts.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void licenceHeldShowsNoBanner()
	{
		PackageInfo key = new PackageInfo();
		key.packageName = m_app.getPackageName() + ".key";
		// With the key package installed, License.isShowAd returns false, so the ViewStub is never
		// inflated and no banner container exists.
		shadowOf( m_app.getPackageManager() ).installPackage( key );
		for( Class<?> screen : m_screensWithAd )
		{
			assertNull( findAd( start( screen ).get().findViewById( android.R.id.content ) ) );
		}
	}
}

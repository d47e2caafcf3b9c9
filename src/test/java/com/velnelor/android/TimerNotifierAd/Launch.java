package com.velnelor.android.TimerNotifierAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The start: opens the app as the launcher does, with Robolectric as the host, and prints the
 * view tree of the screen it shows. Run by `mvn -q test -Dtest=Launch`.
 */
@RunWith( RobolectricTestRunner.class )
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
		Class<? extends Activity> classActivity = Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class );
		Activity activity = Robolectric.buildActivity( classActivity, intent ).setup().get();
		print( activity.findViewById( android.R.id.content ), "" );
	}

	static void print( View view, String indent )
	{
		String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName( view.getId() );
		System.out.println( indent + view.getClass().getName() + name );
		if( view instanceof ViewGroup )
		{
			ViewGroup group = ( ViewGroup )view;
			for( int i = 0; i < group.getChildCount(); ++i )
			{
				print( group.getChildAt( i ), indent + "  " );
			}
		}
	}
}

/*
 * Switches the boot receiver on and off through PackageManager's component state. On
 * BOOT_COMPLETED it asks for every service in its own package whose filter answers that action,
 * and starts each one by its class name.
 */
package VelneLor.android;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

/**
 * The app's boot receiver, declared disabled in the manifest. While registered, it starts at boot
 * each service of its own package that answers the boot action.
 */
public class Boot extends BroadcastReceiver
{
	public static void registerBootPackage( Context context )
	{
		setEnabled( context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED );
	}

	public static void unregisterBootPackage( Context context )
	{
		setEnabled( context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED );
	}

	static void setEnabled( Context context, int state )
	{
		ComponentName component = new ComponentName( context, Boot.class );
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running app alive while the component state changes.
		pm.setComponentEnabledSetting( component, state, PackageManager.DONT_KILL_APP );
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Any other action is ignored.
		if( Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ) )
		{
			Intent intentBoot = new Intent( Intent.ACTION_BOOT_COMPLETED );
			// setPackage limits the query to this app's own services; each started intent keeps
			// the boot action, so the service sees why it was started.
			intentBoot.setPackage( context.getPackageName() );
			List<ResolveInfo> list = context.getPackageManager().queryIntentServices( intentBoot, 0 );
			for( ResolveInfo info : list )
			{
				ServiceInfo service = info.serviceInfo;
				Intent intentService = new Intent( Intent.ACTION_BOOT_COMPLETED );
				intentService.setClassName( service.packageName, service.name );
				context.startService( intentService );
			}
		}
	}
}

package VelneLor.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The ad-free licence: held while the key package, named after the app's package with ".key",
 * is installed.
 */
public class License
{
	static final String m_suffixKey = ".key";

	public static boolean isShowAd( Context context )
	{
		String nameKey = context.getPackageName() + m_suffixKey;
		try
		{
			context.getPackageManager().getPackageInfo( nameKey, 0 );
			return false;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			return true;
		}
	}
}

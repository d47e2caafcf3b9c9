/*
 * Stand-in for the ad SDK's AdView, an outside ad service that is not rebuilt here. It shows as
 * a plain solid banner (the background that the layout gives it) and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}

/*
 * Binds the pick list's cursor rows to list items by naming the library's item layout and the text
 * view that shows each row's message.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.android.AbsPickAdapter;
import VelneLor.android.R;

import android.content.Context;
import android.database.Cursor;

public class PickIntentAdapter extends AbsPickAdapter
{
	public PickIntentAdapter( Context context, Cursor cursor )
	{
		super( context, cursor );
	}
	
	@Override
	protected int getIdLayout()
	{
		return R.layout.pick_x_and_ad_list_item;
	}

	@Override
	protected int getIdMessageView()
	{
		return R.id.TextViewMessage; 
	}
}

/*
 * Offers a one-row list of an action used by TimerService and returns the chosen one as the result
 * intent's action. The requested MIME type picks the row: "intent/broadcast" gives the time-up
 * action, and "intent/service" gives the from-service action.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.android.AbsPickAdapter;
import VelneLor.android.AbsPickAndAdActivity;
import VelneLor.android.R;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;

public class PickIntentActivity extends AbsPickAndAdActivity
{
	PickIntentAdapter m_adapter;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		MatrixCursor cursor = new MatrixCursor( m_columns );
		Intent intent = getIntent(); 
		String typeMime = intent.getType();
		// Any other MIME type throws AssertionError.
		if( typeMime.equals( "intent/broadcast" ) )
		{
			addRow( cursor, TimerService.m_actionTimeup );
		}
		else if( typeMime.equals( "intent/service" ) )
		{
			addRow( cursor, TimerService.m_actionFromService );
		}
		else
		{
			throw new AssertionError();
		}
		
		m_adapter = new PickIntentAdapter( this, cursor );
		super.onCreate( savedInstanceState );
	}

	@Override
	protected int getIdLayout()
	{
		return R.layout.pick_x_and_ad_activity;
	}

	@Override
	protected int getIdListView()
	{
		return R.id.ListViewList;
	}

	@Override
	protected AbsPickAdapter getAdapter()
	{
		return m_adapter;
	}

	@Override
	protected void onListItemClick( int position )
	{
		Intent intent = new Intent();
		// Each row's message text is the action string itself.
		String action = m_adapter.getMessage( position );
		intent.setAction( action );
		setResult( RESULT_OK, intent );
		finish();
	}
}

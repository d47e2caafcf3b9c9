/*
 * Builds a pick screen from the subclass's layout, list view and adapter, and sends each item
 * click to onListItemClick with its position. When License reports that ads are shown, the ad
 * banner is inflated into the layout's ViewStubAd slot and then handed each pause, resume and
 * destroy of the screen.
 */
package VelneLor.android;

import VelneLor.android.view.ConnectivityFrameLayout;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list to pick one row from, with the ad banner below it while the ad-free licence is absent.
 */
public abstract class AbsPickAndAdActivity extends Activity
{
	/**
	 * CursorAdapter needs the "_id" column; addRow fills the columns in this order.
	 */
	protected static final String[] m_columns = { "_id", AbsPickAdapter.m_columnMessage };

	ConnectivityFrameLayout m_vAd = null;

	protected abstract int getIdLayout();

	protected abstract int getIdListView();

	protected abstract AbsPickAdapter getAdapter();

	protected abstract void onListItemClick( int position );

	protected void addRow( MatrixCursor cursor, String message )
	{
		// The row count before adding becomes the id, so rows get ids 0, 1, 2 in the order they
		// are added.
		cursor.addRow( new Object[] { cursor.getCount(), message } );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( getIdLayout() );

		if( License.isShowAd( this ) )
		{
			ViewStub v = findViewById( R.id.ViewStubAd );
			// A layout without this slot gets no banner, so m_vAd stays null and the lifecycle
			// methods below skip it.
			if( v != null )
			{
				v.setLayoutResource( R.layout.ad );
				m_vAd = ( ConnectivityFrameLayout )v.inflate();
			}
		}

		ListView list = findViewById( getIdListView() );
		list.setAdapter( getAdapter() );
		list.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				onListItemClick( position );
			}
		} );
	}

	@Override
	protected void onDestroy()
	{
		if( m_vAd != null )
		{
			m_vAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		if( m_vAd != null )
		{
			m_vAd.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if( m_vAd != null )
		{
			m_vAd.resume();
		}
		super.onResume();
	}
}

/*
 * Binds a cursor of message rows to list rows: newView inflates the subclass's row layout and
 * bindView writes the row's "message" column into its text view. getMessage(int) reads that same
 * column at a list position, so a click handler gets the text the row shows.
 */
package VelneLor.android;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows each row's message of the cursor in the row layout that the subclass gives.
 */
public abstract class AbsPickAdapter extends CursorAdapter
{
	static final String m_columnMessage = "message";

	public AbsPickAdapter( Context context, Cursor cursor )
	{
		// Flags 0 mean the adapter neither requeries nor watches the cursor for changes, which
		// suits a list built once.
		super( context, cursor, 0 );
	}

	protected abstract int getIdLayout();

	protected abstract int getIdMessageView();

	@Override
	public View newView( Context context, Cursor cursor, ViewGroup parent )
	{
		return LayoutInflater.from( context ).inflate( getIdLayout(), parent, false );
	}

	@Override
	public void bindView( View view, Context context, Cursor cursor )
	{
		TextView v = view.findViewById( getIdMessageView() );
		v.setText( getMessage( cursor ) );
	}

	public String getMessage( int position )
	{
		return getMessage( ( Cursor )getItem( position ) );
	}

	String getMessage( Cursor cursor )
	{
		// Throws IllegalArgumentException when the cursor has no "message" column.
		return cursor.getString( cursor.getColumnIndexOrThrow( m_columnMessage ) );
	}
}

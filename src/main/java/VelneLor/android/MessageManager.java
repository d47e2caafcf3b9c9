package VelneLor.android;

import java.util.ArrayList;

/**
 * Hands messages from one part of the app to every registered receiver, at once and on the
 * caller's thread.
 */
public class MessageManager
{
	public interface Receiver
	{
		void onReceive( Object message );
	}

	static final MessageManager m_instance = new MessageManager();

	ArrayList<Receiver> m_receivers = new ArrayList<Receiver>();

	public static MessageManager getInstance()
	{
		return m_instance;
	}

	public void registerReceiver( Receiver receiver )
	{
		if( !m_receivers.contains( receiver ) )
		{
			m_receivers.add( receiver );
		}
	}

	public void unregisterReceiver( Receiver receiver )
	{
		m_receivers.remove( receiver );
	}

	public void sendMessage( Object message )
	{
		// A copy, so that a receiver may unregister while the message is handed on.
		for( Receiver receiver : new ArrayList<Receiver>( m_receivers ) )
		{
			receiver.onReceive( message );
		}
	}
}

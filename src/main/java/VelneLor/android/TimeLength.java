/*
 * Wraps a millisecond count that converts from and to whole minutes or seconds. It travels through
 * a Parcel as a single long, so createFromParcel rebuilds the value that writeToParcel wrote.
 */
package VelneLor.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

/**
 * A length of time in milliseconds, passed between apps in an intent extra.
 */
public class TimeLength implements Parcelable
{
	long m_millis;

	TimeLength( long millis )
	{
		m_millis = millis;
	}

	public static TimeLength fromMinutes( int minutes )
	{
		// The long constant widens the int before multiplying, so 720 minutes give 43,200,000 ms
		// without int overflow.
		return new TimeLength( minutes * DateUtils.MINUTE_IN_MILLIS );
	}

	public static TimeLength fromSeconds( int seconds )
	{
		return new TimeLength( seconds * DateUtils.SECOND_IN_MILLIS );
	}

	public long toMinutes()
	{
		// Integer division drops the remainder, so 90 seconds read back as 1 minute.
		return m_millis / DateUtils.MINUTE_IN_MILLIS;
	}

	public long toSeconds()
	{
		return m_millis / DateUtils.SECOND_IN_MILLIS;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeLong( m_millis );
	}

	public static final Parcelable.Creator<TimeLength> CREATOR = new Parcelable.Creator<TimeLength>()
	{
		public TimeLength createFromParcel( Parcel source )
		{
			return new TimeLength( source.readLong() );
		}

		public TimeLength[] newArray( int size )
		{
			return new TimeLength[ size ];
		}
	};
}

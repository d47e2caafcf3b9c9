/*
 * Holds the milliseconds left on the countdown; Main treats zero as finished.
 */
package com.velnelor.android.TimerNotifierAd;

public class MessageTick
{
	long m_millisUntilFinished;
}

/*
 * Persists one long, the time-up time, in the default shared preferences, with 0 marking that none
 * is set.
 */
package com.velnelor.android.TimerNotifierAd;

import VelneLor.android.Boot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
	static final String		m_keyTimeUpTime 	= "TimeUpTime";
	
	static final long		m_valueTime_None	= 0;
	
	static void setTimeUpTime(Context context, long time){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor spe = sp.edit();
		spe.putLong(m_keyTimeUpTime, time);
		spe.commit();
		
		// Storing 0 calls Boot.unregisterBootPackage and any other value calls
		// Boot.registerBootPackage, so both follow every write.
		if(time == m_valueTime_None){
			Boot.unregisterBootPackage(context);
		}else{
			Boot.registerBootPackage(context);
		}
	}
	
	static long getTimeUpTime(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);	
		return sp.getLong(m_keyTimeUpTime, m_valueTime_None);
	}
}

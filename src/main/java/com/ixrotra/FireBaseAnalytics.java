/*
 * Wraps analytics logging. Each static method packs its arguments into a Bundle, sends it under a
 * fixed event name through the shared fireBase.mFirebaseAnalytics instance, and writes a matching
 * debug line under TAG. The methods keep no state of their own. Every call needs
 * fireBase.mFirebaseAnalytics to be set first, or logEvent throws a NullPointerException.
 */
package com.ixrotra;

import android.os.Bundle;
import android.util.Log;

import com.oc.ixrotra.kittenPark.fireBase;

public class  FireBaseAnalytics {

	public static String TAG="FireBaseAnalytics";
	
	public static void StatusLevel(String id)
	{
		Bundle p = new Bundle();
	    p.putString("id", id);
		fireBase.mFirebaseAnalytics.logEvent("status_level", p);
		
		Log.d(TAG,"StatusLevel == "+id);
	}
	
	/**
	 * Logs under the same "status_level" name as StatusLevel, so the two are told apart only by
	 * whether a "result" parameter is present.
	 */
	public static void EndLevel(String id, String result)
	{
		Bundle p = new Bundle();
	    p.putString("result", result);
	    p.putString("id", id);
		fireBase.mFirebaseAnalytics.logEvent("status_level", p);
		
		Log.d(TAG,"EndLevel == "+id+" "+result);
	}
	
	/**
	 * The caller's pair is put before "eventID", so a key of "eventID" is overwritten: Event("a",
	 * "eventID", "b") sends only eventID=a.
	 */
	public static void Event(String eventID, String key ,String value)
	{
		Bundle p = new Bundle();
	    p.putString(key, value);
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("Event", p);
		System.out.println("Event ===== "+eventID+"     "+ key+"       "+value);
		Log.d(TAG,"Event == "+eventID+"     "+ key+"       "+value);
	}
	
	public static void Event(String eventID, String key, int value)
	{
		Bundle p = new Bundle();
	    p.putInt(key, value);
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("Event", p);
		
		Log.d(TAG,"Event == "+eventID+"     "+ key+"       "+value);
	}

	public static void Event(String eventID)
	{
		Bundle p = new Bundle();
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("Event", p);
		
		Log.d(TAG,"Event == "+eventID);
	}
	
	public static void payMoney(String eventID, int coin, int source)
	{
		Bundle p = new Bundle();
	    p.putInt("source", source);
	    p.putInt("coin", coin);
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("payMoney", p);
		
		Log.d(TAG,"payMoney == "+eventID+" "+coin+" "+source);
	}
	
	/**
	 * Use and Buy send identical parameters and differ only in the event name.
	 */
	public static void Use(String eventID, int num, int price)
	{
		Bundle p = new Bundle();
	    p.putInt("num", num);
	    p.putInt("price", price);
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("Use", p);
		
		Log.d(TAG,"Use == "+eventID+" "+num+" "+price);
	}
	
	public static void Buy(String eventID, int num, int price)
	{
		Bundle p = new Bundle();
	    p.putInt("num", num);
	    p.putInt("price", price);
	    p.putString("eventID", eventID);
		fireBase.mFirebaseAnalytics.logEvent("Buy", p);
		
		Log.d(TAG,"Buy == "+eventID+" "+num+" "+price);
	}
	
}

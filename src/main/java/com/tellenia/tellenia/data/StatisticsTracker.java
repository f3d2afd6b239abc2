/*
 * Keeps one shared Context and passes it, with each tracking call's arguments, to static methods
 * of i. initialize stores the context and makes a fixed series of i calls, the last of which
 * passes h.APP_START. The track methods use the stored context, so they must only run after
 * initialize.
 */
package com.tellenia.tellenia.data;

import android.content.Context;

import com.baidu.mobstat.h;
import com.baidu.mobstat.i;

import java.util.Map;

public class StatisticsTracker {
	private static final String TAG = StatisticsTracker.class.getName();
	private static StatisticsTracker instance;
	private Context context;

	private StatisticsTracker(){}

	public static StatisticsTracker getInstance(){
		if(instance == null){
			instance = new StatisticsTracker();
		}
		return instance;
	}

	/**
	 * Each call replaces the context and runs the whole setup sequence again.
	 */
	public void initialize(Context context){
		this.context = context;

		i.a(this.context);
		i.a(true);
		//设定app key
		i.a("YOUR_APP_KEY");
		//设定App渠道名
		i.a(this.context,"Example Channel",true);

		i.a(this.context, 1);
		i.a(this.context, h.APP_START, 1, false);
	}

	public void trackEvent(String identifier){
		i.a(context, identifier);
	}
	public void trackEventWithLabel(String identifier, String label){
		i.a(context, identifier, label);
	}
	public void trackEventWithAttributes(String identifier, String label, Map<String,String> attributes){
		i.a(context, identifier, label, 1, attributes);
	}

	public void trackPageEnd(String pageName){
		i.b(context, pageName);
	}
}

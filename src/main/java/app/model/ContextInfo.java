/*
 * Pairs a string key with an Android context, both set in the constructor and read through
 * getters.
 */
package app.model;

import android.content.Context;

public class ContextInfo {

	Context context;
	String key;

	public ContextInfo(String key, Context context) {
		this.context = context;
		this.key = key;
	}

	public final Context getContext() {
		return context;
	}

	public final String getKey() {
        return key;
    }
}

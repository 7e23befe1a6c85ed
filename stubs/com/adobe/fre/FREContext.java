// Stand-in for the Adobe AIR runtime's class of this name. The host that loads the extension
// hands the context its activity with setActivity; status events go to android.util.Log under
// the tag "StatusEvent", in order with the rest of the log.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public abstract class FREContext {
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		// Logs at once; AIR instead queues a StatusEvent for ActionScript.
		Log.i("StatusEvent", code + " " + level);
	}
}

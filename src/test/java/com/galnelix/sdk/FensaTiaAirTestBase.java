/*
 * Gives each test a fresh Robolectric activity and a FensaTiaAir context bound to it, plus helpers
 * to call the context's functions by name, read the log and tap the screen. JUnit runs
 * loadExtension before every test, so the helpers always work on that test's activity.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galnelix.init.FensaTia;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Loads the extension as the AIR runtime does and calls its functions by name. */
public abstract class FensaTiaAirTestBase {
    protected Activity activity;
    protected ViewGroup content;
    private FREContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void loadExtension() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        final FREExtension extension = new FensaTiaAir();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
        // rewardAmount is static, so it is reset here to keep a value set by one test out of the
        // next.
        FensaTia.rewardAmount = "";
    }

    /** Calls a function with int arguments for Integers and string arguments for the rest. */
    protected FREObject call(String name, Object... values) throws Exception {
        final FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            // A value that is neither an Integer nor a String throws ClassCastException; a null
            // String is passed on as an object holding null.
            args[i] = values[i] instanceof Integer
                    ? FREObject.newObject((Integer) values[i]) : FREObject.newObject((String) values[i]);
        }
        // An unknown name gives null from the map, and the call then throws NullPointerException.
        return functions.get(name).call(context, args);
    }

    /** The messages logged under a tag: "StatusEvent" gives the status events as "code level". */
    protected static List<String> logs(String tag) {
        final List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Taps the view on top of the window: the full-screen ad, or else the newest banner. */
    protected void clickTop() {
        // With no children, getChildAt gives null and this line throws NullPointerException.
        content.getChildAt(content.getChildCount() - 1).performClick();
    }
}

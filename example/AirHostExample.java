/*
 * Runs an extension outside the AIR runtime and reports what it did to the window. The class is
 * built by reflection, initialized and asked for one context. That context gets a Robolectric
 * activity before its function map is read, so every script line runs against the same context and
 * activity. Each line has its own try, so a failing call is printed after "!" and the script goes
 * on. At the end, the layout params of every banner container directly in the content view are
 * printed.
 */
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galnelix.adbanner.BannerAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeSet;

/**
 * The start: plays the AIR runtime's part. It loads the extension named by -Dextension, hands its
 * context an Activity as the app's window, and makes the calls of the file named by -Dcalls, one a
 * line: a function's name, then its arguments split on white space (a whole number is an int,
 * anything else a string). A line "click" taps the view on top of the window, as a user would.
 * Run: mvn -B -q test -Dtest=AirHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final String extensionClass = System.getProperty("extension", "com.galnelix.sdk.FensaTiaAir");
        final FREExtension extension =
                (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        final FREContext context = extension.createContext("");
        context.setActivity(activity);
        final Map<String, FREFunction> functions = context.getFunctions();
        System.out.println(extensionClass + ": " + (functions.isEmpty()
                ? "its context has no functions" : "functions " + new TreeSet<>(functions.keySet())));

        final ViewGroup content = activity.findViewById(android.R.id.content);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // A blank line splits into a single empty word, which the check below skips along with
            // lines that start with #.
            final String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("click")) {
                    // The last child of the content view is the one drawn on top; with no
                    // children, getChildAt gives null and the click fails like any other call.
                    content.getChildAt(content.getChildCount() - 1).performClick();
                    continue;
                }
                final FREObject[] args = new FREObject[words.length - 1];
                for (int i = 1; i < words.length; i++) {
                    // An optional minus sign followed by digits makes an int, so "-1" is an int
                    // and "320x50" a string; a number beyond int range makes parseInt throw, which
                    // fails that line.
                    args[i - 1] = words[i].matches("-?\\d+")
                            ? FREObject.newObject(Integer.parseInt(words[i])) : FREObject.newObject(words[i]);
                }
                // A name that is not in the map gives null here, so the call throws
                // NullPointerException.
                System.out.println("= " + functions.get(words[0]).call(context, args));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }

        for (int i = 0; i < content.getChildCount(); i++) {
            final View view = content.getChildAt(i);
            if (view instanceof BannerAdContainer) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                System.out.println("banner " + params.width + "x" + params.height + " px, margins left "
                        + params.leftMargin + " top " + params.topMargin + ", gravity 0x"
                        + Integer.toHexString(params.gravity));
            }
        }
    }
}

/*
 * The start: Robolectric stands in for the phone that hosts the app. Run as
 * `mvn test -Dtest=Launcher [-Dphone.data=FILE]`: fills the phone's data (device/PhoneData) from
 * FILE, else stubs/phone.txt, sends the launcher intent that the manifest names, turns the main
 * looper while the loads run, and when MainActivity opens, shows each of its tabs and prints what
 * it lists, row by row. Robolectric's TabHost starts no tab activity, so this starts each tab's
 * content intent, as the real TabHost would. The tests start the app through it too.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the activity that the launcher intent of the manifest names, as the launcher does. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts and shows the activity that an intent names, as the system does. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Turns the main looper while the app's tasks run in the background, until done says so. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 turns 100 ms apart by throwing AssertionError, where a device would
        // simply keep waiting.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("the app's tasks did not end in 30 s");
    }

    /** Runs the app until it starts an activity, and gives that activity's intent. */
    public static Intent nextStarted() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The content intent of a tab, by its tag. */
    public static Intent tab(TabActivity main, String tag) {
        TabHost.TabSpec spec = ((ShadowTabHost) shadowOf(main.getTabHost())).getSpecByTag(tag);
        return spec == null ? null : shadowOf(spec).getContentAsIntent();
    }

    /** What a view shows: its texts, and the name of each image, joined by " | ". */
    public static String shown(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ImageView) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            return id == -1 ? "" : "[" + view.getResources().getResourceEntryName(id) + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = shown(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(child);
            }
        }
        return sb.toString();
    }

    /** What an activity shows: a line a row of its list, else one line. */
    public static List<String> screen(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        if (!(root instanceof ListView)) {
            lines.add(shown(root));
            return lines;
        }
        ListAdapter rows = ((ListView) root).getAdapter();
        for (int row = 0; rows != null && row < rows.getCount(); row++) {
            lines.add(shown(rows.getView(row, null, (ListView) root)));
        }
        return lines;
    }

    @Test
    public void start() throws Exception {
        PhoneData.install(System.getProperty("phone.data", "stubs/phone.txt"));
        launch();
        TabActivity main = (TabActivity) start(nextStarted()).get();
        Intent content;
        for (int i = 1; (content = tab(main, "tag" + i)) != null; i++) {
            main.getTabHost().setCurrentTabByTag("tag" + i);
            Activity activity = start(content).get();
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            for (String line : screen(activity)) System.out.println(line);
        }
    }
}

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the activity that the launcher intent of the manifest names, as the launcher does. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts and shows the activity that an intent names, as the system does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Turns the main looper while the app's tasks run in the background, until it starts an activity. */
    public static Intent nextStarted() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("the app started no activity in 30 s");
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

    @Test
    public void start() throws Exception {
        PhoneData.install(System.getProperty("phone.data", "stubs/phone.txt"));
        launch();
        TabActivity main = (TabActivity) start(nextStarted());
        Intent content;
        for (int i = 1; (content = tab(main, "tag" + i)) != null; i++) {
            main.getTabHost().setCurrentTabByTag("tag" + i);
            Activity activity = start(content);
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (!(root instanceof ListView)) {
                System.out.println(shown(root));
                continue;
            }
            ListAdapter rows = ((ListView) root).getAdapter();
            for (int row = 0; rows != null && row < rows.getCount(); row++) {
                System.out.println(shown(rows.getView(row, null, (ListView) root)));
            }
        }
    }
}

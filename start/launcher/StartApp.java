// The start: plays the host's part only. Starts the stand-in server, grants the permissions the app asks for,
// launches the manifest's launcher activity in Robolectric, follows the activities it starts and prints each
// screen's visible text. -Dbehind=true loads the list as message 1004 does; -Dkeys=DPAD_DOWN,ENTER,BACK sends keys.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.talrira.activity.HelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The activity now shown; settle reads the intents it starts and open replaces it.
     */
    private Activity current;
    /**
     * Kept so a finishing activity can be driven through pause, stop and destroy when the next one
     * opens.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The last printed dump, so a screen is printed only when it changes.
     */
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.PORT);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Uses the manifest's launcher entry, whose component open turns into an activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // Only when the launcher is HelloActivity; the two-second settle lets the start run before
        // the list load is forced.
        if (Boolean.getBoolean("behind") && current instanceof HelloActivity) {
            settle(2000);
            HelloActivity.loadListFor((HelloActivity) current);
        }
        settle(12000);
        String keys = System.getProperty("keys", "");
        // An empty keys property splits to one empty entry, which is skipped, so no key is sent; a
        // name like DPAD_DOWN becomes KEYCODE_DPAD_DOWN.
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            System.out.println(">> key " + key.trim());
            String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
            // The last root name is taken as the newest window, so a popup gets the keys before
            // the activity under it.
            View top = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
            long now = SystemClock.uptimeMillis();
            // Down and up share one time; only the down's result decides whether focus is moved.
            boolean handled = top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            // an arrow that no view takes moves the focus, as the window's input stage does
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = top.findFocus();
            if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
                focused.focusSearch(direction).requestFocus(direction);
            }
            settle(4000);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + cls.getSimpleName());
        // An activity that is not finishing is left alive when the next one opens.
        if (current != null && current.isFinishing()) controller.pause().stop().destroy();
        // setup runs create, start, resume and makes the window visible, so printScreen finds it.
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    private void settle(int ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // The real sleep lets background threads progress, while idleFor runs main-looper work
            // and moves its clock on by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents started from the application context are not recorded on the activity, so
            // both are checked.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only this package's own activities are opened; any other intent, such as an
            // installer's, is just printed.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("-> started " + next);
            }
            printScreen();
        }
    }

    private void printScreen() {
        StringBuilder screen = new StringBuilder();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            CharSequence title = ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            // The regex drops everything up to the last dot, so a title like
            // com.talrira.activity.MainActivity prints as MainActivity.
            screen.append("  [").append(title.toString().replaceAll(".*\\.", "")).append("] ")
                    .append(String.join(" | ", texts)).append('\n');
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.print(lastScreen);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view skips its whole subtree, so texts in gone panels never print.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextViews as well, so their labels and input are collected
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

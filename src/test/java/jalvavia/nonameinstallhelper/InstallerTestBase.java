/*
 * Shared setup and helpers for the installer tests. Before each test a fresh temporary folder
 * becomes external storage, the qq and noname folders are made in it and write-storage permission
 * is granted. Subclasses start screens with start or openFromMenu, pick spinner items with choose
 * and read the resulting ZipActivity intent with install. The main looper is idled after each step
 * so posted work has run.
 */
package jalvavia.nonameinstallhelper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Lays out a storage with the QQ folder and the Noname folder, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class InstallerTestBase {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Set anew for each test by layOutStorage.
     */
    File qq;
    File noname;

    @Before
    public void layOutStorage() {
        ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
        qq = folder("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        noname = folder("Android/data/org.example.noname");
        Application application = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so permission checks made while a screen starts see
        // it as held.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    File folder(String path) {
        File dir = new File(sdcard.getRoot(), path);
        // The mkdirs result is ignored, so an existing folder is returned as is.
        dir.mkdirs();
        return dir;
    }

    static File file(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        file.createNewFile();
        // The file stays empty. setLastModified takes milliseconds since the epoch, so the small
        // values the tests pass only set an order.
        file.setLastModified(modified);
        return file;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup runs create, start and resume; idling then runs the tasks those steps posted to
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a main-menu button and starts the screen that it asks for. */
    static Activity openFromMenu(int buttonId) {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(buttonId).performClick();
        // Null if the tap started nothing, in which case the next line throws
        // NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            // The intent names the class only as a string, so it is loaded and narrowed to
            // Activity. A missing class becomes an AssertionError that fails the test.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idling lets the screen's selection listener run before the next tap reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the install button; returns the intent handed to ZipActivity, or null. */
    static Intent install(Activity activity) {
        activity.findViewById(R.id.install_button).performClick();
        // getNextStartedActivity removes the intent it returns, so repeated install calls each see
        // only the start their own tap made.
        return shadowOf(activity).getNextStartedActivity();
    }
}

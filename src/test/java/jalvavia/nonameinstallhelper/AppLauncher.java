package jalvavia.nonameinstallhelper;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, with Robolectric as its Android host:
 * mvn -q test -Dtest=AppLauncher -Dsdcard=FOLDER
 * Points external storage at FOLDER, starts MainActivity, grants the storage permission
 * as the user's tap would, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // The folder is relative to the working directory and defaults to one named sdcard. It is
        // made absolute before it becomes external storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("sdcard", "sdcard")).getAbsoluteFile().toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already run onCreate, which asked for the permission. This picks up that
        // request so its code can be answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting in the shadow first makes later permission checks pass as well, not only the
        // callback below.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        System.out.println(((TextView) activity.findViewById(R.id.title)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.main_status_text)).getText());
        LinearLayout buttons = activity.findViewById(R.id.main_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("[" + ((Button) buttons.getChildAt(i)).getText() + "]");
        }
    }
}

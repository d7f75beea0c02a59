/*
 * Checks the main menu screen. It covers the folder status text shown for the storage laid out by
 * the base class, and the permission request with its refusal message. It also covers which screen
 * each menu button opens, the block when the qq folder is missing, and the copy and install
 * buttons on the xuanwu page. Each test reads views by id and checks the shadow's record of
 * started activities and toasts.
 */
package jalvavia.nonameinstallhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends InstallerTestBase {

    /**
     * Reads the status TextView as plain text so tests can search it with contains or compare it
     * whole.
     */
    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_status_text)).getText().toString();
    }

    @Test
    public void startShowsBothFoldersFound() {
        String status = status(start(MainActivity.class, null));
        // Passing status as the message shows the whole text when the check fails.
        assertTrue(status, status.contains("QQ文件夹：正常，可检测到"));
        assertTrue(status, status.contains("无名杀（青松版）文件夹：正常，可检测到"));
    }

    @Test
    public void startAsksForPermissionAndReportsRefusal() {
        // Denied before the activity is built, so the start finds the permission missing and the
        // test expects a request for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built directly rather than with start, so the main looper is not idled here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Robolectric records the request but never answers it, so the refusal is delivered by
        // hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // assertEquals, not contains: the refusal message is expected to replace the whole status
        // text.
        assertEquals("没有所需要的权限！", status(activity));
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        assertTrue(openFromMenu(R.id.main_install) instanceof MainInstallActivity);
        assertTrue(openFromMenu(R.id.extension_install) instanceof ExtensionActivity);
        assertTrue(openFromMenu(R.id.skin_install) instanceof SkinInstallActivity);
        assertTrue(openFromMenu(R.id.decade_card_install) instanceof DecadeCardInstallActivity);
        assertTrue(openFromMenu(R.id.big_skin_install) instanceof BigSkinAudioInstallActivity);
        assertTrue(openFromMenu(R.id.xuanwu_install) instanceof XuanwuActivity);
        // decade_install is expected to open the same extension screen; the toast check after it
        // reads the most recent toast.
        assertTrue(openFromMenu(R.id.decade_install) instanceof ExtensionActivity);
        assertEquals("请在群中下载十周年UI并按照此步骤安装！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderStopsTheMenu() {
        // delete succeeds only because the folder is still empty; the status must then report it
        // not found.
        qq.delete();
        MainActivity activity = start(MainActivity.class, null);
        assertTrue(status(activity).contains("QQ文件夹：未检测到"));
        activity.findViewById(R.id.main_install).performClick();
        // The tap must start no activity and must show the missing-folder toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("无名杀或QQ未检测到文件夹！无法进行下一步。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xuanwuPageCopiesGroupNumberAndOpensInstaller() {
        XuanwuActivity activity = (XuanwuActivity) openFromMenu(R.id.xuanwu_install);
        String content = ((TextView) activity.findViewById(R.id.content)).getText().toString();
        assertTrue(content.contains("《玄武江湖》故事背景"));

        activity.findViewById(R.id.copy_number_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the number on the system clipboard as the first item of the
        // primary clip.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.install_button).performClick();
        // The install button must lead to the extension screen.
        assertEquals(ExtensionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

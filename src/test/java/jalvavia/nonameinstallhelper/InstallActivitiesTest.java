/*
 * Checks each install screen reached from the main menu. Zip files are placed in the qq folder and
 * folders under noname, then the test opens a screen through the menu, picks spinner entries and
 * taps install. It then compares the ZipActivity intent's fromPath and toPath with the expected
 * pack and target folder. A null intent means the screen started nothing, and the latest toast
 * then holds its message. Modification times are small millisecond values that only set an order
 * among files.
 */
package jalvavia.nonameinstallhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InstallActivitiesTest extends InstallerTestBase {

    /**
     * Fails unless the intent names ZipActivity and carries both paths as absolute strings, so
     * targets are compared by exact path text.
     */
    private static void assertInstalls(Intent intent, File from, File to) {
        assertEquals(ZipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(from.getAbsolutePath(), intent.getStringExtra("fromPath"));
        assertEquals(to.getAbsolutePath(), intent.getStringExtra("toPath"));
    }

    @Test
    public void fullPackageGoesIntoNonameFolder() throws IOException {
        // Four zips are made, but the test expects only three listed. The 2000000 file comes first
        // and this 1000000 one is at position 1, so choosing 1 must install it.
        File older = file(qq, "无名杀完整包1.zip", 1000000L);
        file(qq, "无名杀完整包2.zip", 2000000L);
        file(qq, "无名杀离线包.zip", 500000L);
        file(qq, "其他.zip", 4000000L);
        // The install target expected for a full package is this folder, not noname.
        File nonameAndroid = folder("Android/data/org.example.noname_android");

        Activity activity = openFromMenu(R.id.main_install);
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("无名杀完整包2.zip", ((File) spinner.getItemAtPosition(0)).getName());
        choose(activity, R.id.spinner, 1);
        assertInstalls(install(activity), older, nonameAndroid);
    }

    @Test
    public void extensionGoesIntoChosenExtensionFolder() throws IOException {
        // Three extension folders exist, but packs exist only for abc and 玄武江湖. The expected
        // spinner order is 玄武江湖, then xyz, then abc.
        folder("Android/data/org.example.noname/extension/abc");
        folder("Android/data/org.example.noname/extension/xyz");
        File xuanwu = folder("Android/data/org.example.noname/extension/玄武江湖");
        File abcPack = file(qq, "abc v2.zip", 1000000L);
        File xuanwuPack = file(qq, "玄武江湖 v1.zip", 1000000L);

        Activity activity = openFromMenu(R.id.extension_install);
        Spinner created = activity.findViewById(R.id.created_spinner);
        assertEquals(xuanwu, created.getItemAtPosition(0));
        assertEquals("xyz", ((File) created.getItemAtPosition(1)).getName());
        assertEquals("abc", ((File) created.getItemAtPosition(2)).getName());
        // With no choice made, position 0 stays selected, so the 玄武江湖 pack is expected to go into
        // its folder.
        assertInstalls(install(activity), xuanwuPack, xuanwu);

        choose(activity, R.id.created_spinner, 2);
        assertInstalls(install(activity), abcPack, new File(noname, "extension/abc"));
        // No zip was made for xyz, so installing after choosing it must start nothing and toast
        // instead.
        choose(activity, R.id.created_spinner, 1);
        assertNull(install(activity));
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skinGoesIntoMadeSkinFolder() throws IOException {
        // By default the test expects this older pack to be installed, not the newer 皮肤.zip.
        File pack = file(qq, "安装器兼容皮肤.zip", 1000000L);
        file(qq, "皮肤.zip", 2000000L);

        Intent intent = install(openFromMenu(R.id.skin_install));
        assertInstalls(intent, pack, new File(noname, "image/skin"));
        // Robolectric only records started intents and never runs ZipActivity, so this folder must
        // have been made by the install screen itself.
        assertTrue(new File(noname, "image/skin").isDirectory());
    }

    @Test
    public void decadeCardGoesIntoDecadeUiCardFolder() throws IOException {
        File pack = file(qq, "安装器兼容十周年卡牌.zip", 1000000L);

        Intent intent = install(openFromMenu(R.id.decade_card_install));
        assertInstalls(intent, pack, new File(noname, "extension/十周年UI/image/card"));
    }

    @Test
    public void bigSkinGoesIntoImageAndAudioIntoAudio() throws IOException {
        File skins = file(qq, "安装器兼容换肤换音皮肤包.zip", 2000000L);
        File voices = file(qq, "安装器兼容换肤换音语音包.zip", 1000000L);

        Activity activity = openFromMenu(R.id.big_skin_install);
        // No extension folders are laid out under noname, and the test expects this warning toast
        // on opening while installing still works.
        assertEquals("你没有安装概念武将扩展！换肤换音暂且不可用。", ShadowToast.getTextOfLatestToast());
        assertInstalls(install(activity), skins, new File(noname, "image"));
        // In the expected order, position 0 holds the newer 2000000 skin pack and position 1 the
        // voice pack.
        choose(activity, R.id.skin_spinner, 1);
        assertInstalls(install(activity), voices, new File(noname, "audio"));
        assertTrue(new File(noname, "audio").isDirectory());
    }

    @Test
    public void emptyListsInstallNothing() {
        // No zips exist in qq, so every install tap here must start nothing.
        Activity activity = openFromMenu(R.id.main_install);
        assertNull(install(activity));
        assertEquals("未选择文件！", ShadowToast.getTextOfLatestToast());
        assertNull(install(openFromMenu(R.id.skin_install)));
        assertNull(install(openFromMenu(R.id.decade_card_install)));
        // Only the latest toast is checked, so this text comes from the decade card screen; the
        // skin screen's toast is not asserted.
        assertEquals("未选择文件", ShadowToast.getTextOfLatestToast());
    }
}

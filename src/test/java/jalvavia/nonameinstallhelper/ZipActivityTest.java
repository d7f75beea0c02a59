/*
 * Checks the unpacking screen and its static decompressFile. Packs are written into the qq folder
 * and ZipActivity is started with fromPath and toPath extras. The test polls the main looper until
 * the status reports completion, then checks the extracted files, the progress bar and the delayed
 * close. Bad extras must close the screen with a toast before anything is extracted. Direct calls
 * to decompressFile check the progress fractions and which entries are skipped.
 */
package jalvavia.nonameinstallhelper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ZipActivityTest extends InstallerTestBase {

    /** Writes a zip whose entries are named by the even arguments and hold the odd ones. */
    private static File zip(File file, Charset charset, String... namesAndTexts) throws IOException {
        // The charset given to ZipOutputStream encodes entry names only; contents are always
        // written as UTF-8. An odd argument count throws ArrayIndexOutOfBoundsException on the
        // last name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file), charset)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(UTF_8));
            }
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    private static ZipActivity unzip(String fromPath, String toPath) {
        // Uses the same fromPath and toPath extras that the install screens put on their intents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipActivity.class)
                .putExtra("fromPath", fromPath)
                .putExtra("toPath", toPath);
        return start(ZipActivity.class, intent);
    }

    @Test
    public void unpacksGbkNamedPackThenCloses() throws Exception {
        // The test expects the GBK-encoded Chinese entry name to come out as the same path under
        // noname.
        File pack = zip(new File(qq, "无名杀完整包.zip"), Charset.forName("GBK"),
                "image/skin/曹操.txt", "魏武", "game.js", "game");

        ZipActivity activity = unzip(pack.getAbsolutePath(), noname.getAbsolutePath());
        TextView status = activity.findViewById(R.id.status_text);
        // Polls at most 200 times, 50 ms apart, which is about 10 s. Each pass sleeps to give the
        // unpacking time and idles so posted status updates reach the view. The loop stops once
        // the status mentions the 3-second close.
        for (int i = 0; i < 200 && !status.getText().toString().contains("3秒后将自动关闭"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("魏武", read(new File(noname, "image/skin/曹操.txt")));
        assertEquals("game", read(new File(noname, "game.js")));
        // 100 means the bar was full after the last of the two entries.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        assertFalse(activity.isFinishing());
        // Advancing the looper clock by 3 seconds runs the delayed close, which the previous
        // assertion shows had not yet happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badExtrasToastAndClose() throws IOException {
        File pack = zip(new File(qq, "a.zip"), UTF_8, "a.txt", "a");
        // The three cases are a path without .zip, a zip that does not exist and an output folder
        // that does not exist, each with its own toast.
        String[][] cases = {
                {new File(qq, "a.rar").getAbsolutePath(), noname.getAbsolutePath(), "文件错误！"},
                {new File(qq, "b.zip").getAbsolutePath(), noname.getAbsolutePath(), "文件不存在！"},
                {pack.getAbsolutePath(), new File(noname, "missing").getAbsolutePath(), "输出路径错误！"},
        };
        for (String[] c : cases) {
            // isFinishing right after setup shows the screen closes itself during start.
            assertTrue(unzip(c[0], c[1]).isFinishing());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Even the valid pack in the third case must not have been unpacked into noname.
        assertFalse(new File(noname, "a.txt").exists());
    }

    @Test
    public void decompressFileReportsProgressUpToOne() throws Exception {
        File pack = zip(new File(qq, "p.zip"), UTF_8, "a.txt", "a", "b/c.txt", "c", "d.txt", "d");
        final List<Double> progress = new ArrayList<>();
        // The assertions right after this call expect decompressFile to have finished and called
        // back before it returns.
        ZipActivity.decompressFile(noname.getAbsolutePath(), pack.getAbsolutePath(), new ZipActivity.ProgressCallback() {
            @Override
            public void onProgress(double progressPercent, String fileName) {
                progress.add(progressPercent);
            }
        });
        // One call per entry, with entries done over total: after 2 of 3 entries it reports 2 /
        // 3.0, ending at exactly 1.0.
        assertEquals(Arrays.asList(1 / 3.0, 2 / 3.0, 1.0), progress);
        // The test never makes folder b, so extraction must create parent folders.
        assertEquals("c", read(new File(noname, "b/c.txt")));
    }

    @Test
    public void decompressFileSkipsMacMetadataAndEntriesOutsideTarget() throws Exception {
        // ../x.txt would resolve to noname's parent and __MACOSX/._a.txt is metadata, so only
        // a.txt is expected to be written.
        File pack = zip(new File(qq, "p.zip"), UTF_8, "../x.txt", "x", "__MACOSX/._a.txt", "m", "a.txt", "a");
        ZipActivity.decompressFile(noname.getAbsolutePath(), pack.getAbsolutePath(), new ZipActivity.ProgressCallback() {
            @Override
            public void onProgress(double progressPercent, String fileName) {
            }
        });
        assertEquals("a", read(new File(noname, "a.txt")));
        assertFalse(new File(noname.getParentFile(), "x.txt").exists());
        // Not even the __MACOSX folder may be created.
        assertFalse(new File(noname, "__MACOSX").exists());
    }
}

/*
 * Unpacks a zip archive named by the launching intent into an existing directory, reporting
 * progress and a scrolling status log on screen. onCreate validates both paths, then startZip runs
 * the extraction on a background thread. The worker tries ZIP4J first, then zt-zip, then a
 * java.util.zip routine, moving to the next only when the previous one neither succeeded nor was
 * cancelled. The filename charset detected during the ZIP4J attempt is kept in a field and reused
 * by zt-zip. On success the activity closes itself after three seconds.
 */
package jalvavia.nonameinstallhelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class ZipActivity extends BaseActivity {
    private TextView mMainText;
    private TextView mStatusText;
    private ProgressBar mProgressBar;
    private String fromPath;
    private String toPath;
    private File fromFile;
    private File toFile;
    /**
     * Filename charset for the extractors; it stays UTF-8 if detection throws before assigning it.
     */
    private String encoding = "UTF-8";
    /**
     * Newest-first status log shown in mStatusText, trimmed by updateText.
     */
    private StringBuilder statusBuffer = new StringBuilder();
    /**
     * Entries whose names contain this folder marker are skipped by decompressFile.
     */
    private static final String MAC_IGNORE = "__MACOSX/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip);
        initView();
        Intent intent = getIntent();
        fromPath = intent.getStringExtra("fromPath");
        toPath = intent.getStringExtra("toPath");
        // Checks run in order: the source must be non-null and end in ".zip", then be an existing
        // regular file, and the target must be non-null and an existing directory. Any failure
        // shows a toast and finishes before extraction starts.
        if (fromPath == null || !fromPath.endsWith(".zip")) {
            showShortToast("文件错误！");
            finish();
            return;
        } else {
            File file = new File(fromPath);
            if (!file.exists() || !file.isFile()) {
                showShortToast("文件不存在！");
                finish();
                return;
            } else if (toPath == null) {
                showShortToast("输出路径错误！");
                finish();
                return;
            } else {
                file = new File(toPath);
                if (file.exists() && file.isDirectory()) {
                    startZip();
                    return;
                } else {
                    showShortToast("输出路径错误！");
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Returns true if any character is U+FFFD (65533), the replacement character a decoder inserts
     * for bytes it cannot map.
     */
    private static boolean isMessyCode(String message) {
        for (int i = 0; i < message.length(); i++) {
            char c1 = message.charAt(i);
            if (c1 == 65533) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads every entry name as GBK and returns "UTF-8" once any name decodes with a replacement
     * character, otherwise "GBK". For example, a single garbled name is enough to switch the whole
     * archive to UTF-8.
     */
    private static String getEncoding(String path) throws Exception {
        String encoding = "GBK";
        ZipFile zipFile = new ZipFile(path);
        zipFile.setCharset(Charset.forName(encoding));
        List<FileHeader> fileHeaders = zipFile.getFileHeaders();
        for (int i = 0; i < fileHeaders.size(); i++) {
            if (isMessyCode(fileHeaders.get(i).getFileName())) {
                encoding = "UTF-8";
                break;
            }
        }
        return encoding;
    }

    /**
     * Throws on an empty target, but simply returns if the source does not exist. Entries are
     * listed from a ZipInputStream, while their bytes are read through a separate ZipFile handle
     * on the same archive. The callback must be non-null and is invoked after each written file.
     */
    public static void decompressFile(String outPath, String fromPath, ProgressCallback callback) throws Exception {
        if (TextUtils.isEmpty(outPath)) {
            throw new Exception("error target");
        }
        File fromFile = new File(fromPath);
        if (!fromFile.exists()) {
            return;
        }
        java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(fromFile);
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(fromFile));
        long extractedCount = 0L;
        long entryCount = zipFile.size();
        // The trailing separator stops a sibling such as "out2" from passing the prefix test for
        // "out".
        String outCanonicalPath = new File(outPath).getCanonicalPath() + File.separator;
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String fileName = zipEntry.getName();
            if (fileName == null || !fileName.contains(MAC_IGNORE)) {
                // A name containing "../" can resolve outside outPath, so the canonical form is
                // compared below.
                File file = new File(outPath + File.separator + fileName);
                // skip entries that would end up outside the output directory
                if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                } else {
                    // Files can appear before their directory entry, if there is one at all, so
                    // parents are created on demand.
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    OutputStream output = new FileOutputStream(file);
                    InputStream input = zipFile.getInputStream(zipEntry);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.close();
                    input.close();
                    extractedCount++;
                    // entryCount includes directories and skipped entries, so the fraction can end
                    // below 1. For example, with one directory and three files, the last file
                    // reports 3/4 = 0.75.
                    double progress = (double) extractedCount / entryCount;
                    callback.onProgress(progress, zipEntry.getName());
                }
            }
        }
        zipInputStream.close();
    }

    /**
     * Called from the worker thread. The text is captured before trimming and posted to the UI
     * thread. Once the buffer exceeds 5000 characters it is cut back to 5001, removing the oldest
     * lines at the end.
     */
    private void updateText(String text) {
        statusBuffer.insert(0, text + "\n");
        String showText = statusBuffer.toString();
        if (statusBuffer.length() > 5000) {
            statusBuffer.delete(5001, statusBuffer.length());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusText.setText(showText);
            }
        });
    }

    /**
     * Posts to the UI thread, because the worker cannot touch views directly.
     */
    private void updateProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }

    /**
     * Sets the File fields read by the runnable before the thread starts.
     */
    private void startZip() {
        fromFile = new File(fromPath);
        toFile = new File(toPath);
        new Thread(runnable).start();
    }

    /**
     * Receives a fraction between 0 and 1 and the entry name for each extracted file.
     */
    public interface ProgressCallback {
        void onProgress(double progressPercent, String fileName);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean success = false;
            // a cancelled task skips the fallback extractors
            boolean cancelled = false;

            //lingala version
            {
                try {
                    updateText("开始使用ZIP4J解压缩");
                    updateProgress(0);
                    // Detection stores into the shared field, so zt-zip uses the same charset if
                    // ZIP4J fails later.
                    encoding = getEncoding(fromFile.getPath());
                    ZipFile zipFile = new ZipFile(fromFile);
                    ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
                    // With runInThread, extractAll returns immediately. The loop below polls the
                    // monitor every 100 ms until it reports READY, then reads the result.
                    zipFile.setRunInThread(true);
                    zipFile.setCharset(Charset.forName(encoding));
                    zipFile.extractAll(toFile.getAbsolutePath());
                    while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                        updateProgress(progressMonitor.getPercentDone());
                        updateText("解压进度" + progressMonitor.getPercentDone() + "%");
                        Thread.sleep(100);
                    }
                    if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                        updateProgress(100);
                        success = true;
                        updateText("解压成功！请离开此页面。");
                    } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                        updateText("解压出现错误！可能是你手机" + Build.MODEL + "不兼容。" +
                                "请截图并在群里@示例作者 报告以下异常信息：\n" +
                                "解压工具：ZIP4J\n" +
                                progressMonitor.getException().getMessage());
                    } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                        updateText("解压任务被取消。");
                        // Setting this flag skips both fallback extractors, and the run ends with
                        // the failure message.
                        cancelled = true;
                    }
                } catch (Exception e) {
                    updateText("解压出现错误！可能是你手机" + Build.MODEL + "不兼容。" +
                            "请截图并在群里@示例作者 报告以下异常信息：\n" +
                            "解压工具：ZIP4J\n" +
                            e.getMessage());
                }
            }

            if (!success && !cancelled) {
                //zt-zip
                try {
                    updateText("将尝试使用zt-zip解压");
                    updateProgress(0);
                    // A one-element array lets the anonymous mapper modify the value. Each name
                    // multiplies it by 0.95, so the bar shows 100 − 100·0.95ⁿ; after 10 entries
                    // that is 0.95¹⁰ ≈ 0.599, giving 40. The bar only approaches 100 and never
                    // reaches it exactly.
                    final double[] progress = {1};
                    ZipUtil.unpack(fromFile, toFile, new NameMapper() {
                        @Override
                        public String map(String name) {
                            updateText("解压" + name);
                            progress[0] *= 0.95;
                            updateProgress((int) (100 - 100 * progress[0]));
                            return name;
                        }
                    }, Charset.forName(encoding));
                    success = true;
                    updateText("解压成功！");
                } catch (RuntimeException e) {
                    updateText("解压出现错误！可能是你手机" + Build.MODEL + "不兼容。" +
                            "请截图并在群里@示例作者 报告以下异常信息：\n" +
                            "解压工具：zt-zip\n" +
                            e.getMessage());
                }
            }

            if (!success && !cancelled) {
                //JAVA varient
                try {
                    updateText("将尝试使用JAVA自带的解压缩工具");
                    // The lambda scales the fraction to a percentage for the bar and logs each
                    // file name.
                    decompressFile(toFile.getAbsolutePath(), fromFile.getAbsolutePath(), (p, n) -> {
                        updateProgress((int) (p * 100));
                        updateText("解压文件：" + n);
                    });
                    success = true;
                } catch (Exception e) {
                    updateText("解压出现错误！可能是你手机" + Build.MODEL + "不兼容。" +
                            "请截图并在群里@示例作者 报告以下异常信息：\n" +
                            "解压工具：java.util\n" +
                            e.getMessage());
                }
            }

            if (!success) {
                updateText("解压失败！");
            } else {
                updateText("解压成功！3秒后将自动关闭，请打开游戏查看安装成果。");
                // The handler runs on the main looper, so finish happens on the UI thread. The
                // isDestroyed check covers the user leaving within the three-second delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ZipActivity.this.isDestroyed()) {
                            ZipActivity.this.finish();
                        }
                    }
                }, 3000);
            }
        }
    };

    /**
     * Binds the views that the update helpers post to.
     */
    private void initView() {
        mMainText = findViewById(R.id.main_text);
        mProgressBar = findViewById(R.id.progress_bar);
        mStatusText = findViewById(R.id.status_text);
    }
}

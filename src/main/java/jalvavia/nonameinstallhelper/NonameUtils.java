/*
 * Builds fixed paths under external storage for the game's data folder and a download folder, and
 * lists or filters directory contents. Most path getters chain through getNonameDirectory, which
 * checks the disk on each call, so the skin, audio, image and extension paths all follow whichever
 * data folder exists at that moment. The listing helpers share one pattern: call listFiles, return
 * an empty list when it gives null, and test each entry; the two fileFilter overloads also sort
 * newest first.
 */
package jalvavia.nonameinstallhelper;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NonameUtils {

    /**
     * Callback used by fileFilter(File, Filter); returning true keeps the entry.
     */
    public interface Filter<T> {
        boolean filter(T t);
    }

    public static boolean qqDownloadDirectoryExist() {
        File root = getQQDownloadDirectory();
        return root.exists() && root.isDirectory();
    }

    /**
     * Returns only the direct child directories, unsorted, in whatever order listFiles gives; an
     * unreadable or missing root yields an empty list rather than null.
     */
    public static ArrayList<File> getSubDirectories(File root) {
        File[] files = root.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        ArrayList<File> result = new ArrayList<>();
        for (File file : files) {
            if (file.exists() && file.isDirectory()) {
                result.add(file);
            }
        }
        return result;
    }

    public static ArrayList<File> fileFilter(File root, Filter<File> filter) {
        File[] files = root.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        ArrayList<File> result = new ArrayList<>();
        for (File file : files) {
            // The filter sees files and directories alike, so any type check is up to the caller.
            if (filter.filter(file)) {
                result.add(file);
            }
        }
        // newest first
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Arguments are swapped so larger timestamps sort first: with times 100 and 200,
                // compare returns positive for (100, 200), putting the 200 file ahead.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });
        return result;
    }

    public static ArrayList<File> fileFilter(File root, final String keyword, final String ending) {
        File[] files = root.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        ArrayList<File> result = new ArrayList<>();
        for (File file : files) {
            // An empty keyword or ending matches every name, since contains and endsWith accept
            // the empty string; directories are dropped by the isFile test.
            if (file.getName().contains(keyword) && file.getName().endsWith(ending) && file.isFile()) {
                result.add(file);
            }
        }
        // newest first
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });
        return result;
    }

    public static File getQQDownloadDirectory() {
        File sdcard = Environment.getExternalStorageDirectory();
        return new File(sdcard, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
    }

    public static File getNonameDataDirectory() {
        File sdcard = Environment.getExternalStorageDirectory();
        return new File(sdcard, "Android/data/org.example.noname");
    }

    public static File getNonameAndroidDataDirectory() {
        File sdcard = Environment.getExternalStorageDirectory();
        return new File(sdcard, "Android/data/org.example.noname_android");
    }

    public static File getNonameExtensionDirectory(String name){
        // The name is appended as a path segment, so an empty name gives the extension folder
        // itself.
        return new File(getNonameDirectory(), "extension/" + name);
    }

    public static boolean hasExtension(String name) {
        return getNonameExtensionDirectory(name).exists();
    }

    public static File getNonameDecadeCardDirectory(){
        return new File(getNonameExtensionDirectory("十周年UI"), "image/card");
    }

    public static File getNonameSkinDirectory() {
        return new File(getNonameDirectory(), "image/skin");
    }

    public static File getNonameAudioDirectory() {
        return new File(getNonameDirectory(), "audio");
    }

    public static File getNonameImageDirectory() {
        return new File(getNonameDirectory(), "image");
    }

    public static boolean nonameExtensionExist(String name){
        return getNonameExtensionDirectory(name).exists();
    }

    public static boolean nonameDirectoryExist() {
        File root = getNonameDirectory();
        return root.exists() && root.isDirectory();
    }

    public static File getNonameDirectory() {
        // prefer the noname_android directory, fall back to the noname one
        File androidDirectory = getNonameAndroidDataDirectory();
        // exists() is also true for a plain file, so a file at that path is still returned; the
        // fallback is returned without any existence check.
        if (androidDirectory.exists()) {
            return androidDirectory;
        }
        return getNonameDataDirectory();
    }

}

package ie.brisavia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

public class CacheUtils {

    /**
     * Returns the cache directory.
     *
     * @param context Application context
     * @return The cache directory
     */
    public static File getCacheFile(Context context) {
        return new File(getCachePath(context));
    }


    /**
     * Returns the internal app cache path
     * @return A cache directory
     */
    @SuppressWarnings("ConstantConditions")
    public static String getCachePath(Context context) {
        // Going through the application context means any context can be passed.
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }


    public static String getDatabasePath(Context context) {
        // getDir creates the private directory if it is missing, and Android stores it with an
        // "app_" prefix.
        File databaseFile = context.getDir("database",context.MODE_PRIVATE);
        return databaseFile.getPath();
    }

    /**
     * Deletes files older than the given number of days from the cache directory recursively
     * @param dir The directory
     * @param days Number of days to keep
     * @return The number of deleted files
     */
    @SuppressWarnings("ConstantConditions")
    public static int clearCacheFolder(final File dir, final int days) {

        int deletedFiles = 0;

        try {
            if (dir!= null && dir.isDirectory()) {
                // 86,400,000 ms per day. The long suffix keeps the product from overflowing int
                // beyond about 24 days. For example, 30 days gives 2,592,000,000 ms.
                long expirationDate   = new Date().getTime() - (days * 86400000l);
                File[] children = dir.listFiles();

                // Any exception, including a null listing, ends the whole sweep and returns the
                // count so far.
                for (File child : children) {
                    // Children are swept first so that an old directory emptied here can then be
                    // deleted. Directories are deleted and counted too.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, days);
                    }

                    if (child.lastModified() < expirationDate) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // We won't do anything with the exception
            return deletedFiles;
        }

        return deletedFiles;
    }

    /**
     * Deletes the entire legacy disk cache folder
     * @param packageName Package name of the app
     * @return The number of deleted files
     */
    @SuppressWarnings("ConstantConditions")
    public static int clearLegacyCacheFolder(final String packageName) {
        File cacheDir;

        // Without mounted external storage only the cache subfolder of the package folder is
        // cleared.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = new File("/data/data/" + packageName + "/cache");

            if (!cacheDir.exists()) {
                return 0;
            }
        } else {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageName + "/cache");

            if (!cacheDir.exists()) {
                return 0;
            }
        }

        return performClearLegacyCacheFolder(cacheDir);
    }

    @SuppressWarnings("ConstantConditions")
    private static int performClearLegacyCacheFolder(final File dir) {
        int deletedFiles = 0;
        try {
            if (dir!= null) {
                File[] children = dir.listFiles();

                // Deletes everything regardless of age, counting files and emptied directories.
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += performClearLegacyCacheFolder(child);
                    }

                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        } catch (Exception e) {
            // We won't do anything with the exception
        }

        return deletedFiles;
    }

}

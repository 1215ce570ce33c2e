package com.radaee.reader;

/**
 * What MainActivity reads when it is started to open a downloaded file: checkIntent says that the
 * launching intent carries the file's path as the extra named KEY. Nothing starts a screen here.
 */
public class DownloadingActivity {
    /**
     * Static, so there is one value per process, shared by every screen that reads it.
     */
    public static boolean checkIntent = false;
    public static String KEY = "PATH_FILE_DOWNLOAD";
}

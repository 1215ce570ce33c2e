/*
 * Registers one SharedPreferencesBackupHelper so Android's backup service saves and restores the
 * preferences file named by SHARED_PREFS_NAME, using that same name as the helper key.
 */
package com.jaldario.document.pdfhelper;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class AppBackupAgent extends BackupAgentHelper {

    public static final String SHARED_PREFS_NAME = "com.twansoftware.pdfconverterpro_preferences";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, SHARED_PREFS_NAME);
        addHelper(SHARED_PREFS_NAME, helper);
    }

}

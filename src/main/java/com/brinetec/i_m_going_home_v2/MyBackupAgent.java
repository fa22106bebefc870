/*
 * Hooks the app into Android key/value backup. Static helpers tell the BackupManager that data
 * changed or ask it to restore. When the system creates the agent, it registers two helpers: one
 * for a database file and one for several shared preference files.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.RestoreObserver;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.util.Log;

public class MyBackupAgent extends BackupAgentHelper {
    public static void requestBackup(Context context){
        Log.d("MyBackupAgent", "requestBackup");
        BackupManager bm = new BackupManager(context);
        // Only schedules a backup; the system later runs the agent, which uses the helpers
        // registered in onCreate.
        bm.dataChanged();
    }

    public static void requestRestore(Context context){
        Log.d("MyBackupAgent", "requestRestore");
        BackupManager bm = new BackupManager(context);
        // The observer only logs the start and result of the restore and otherwise keeps the
        // default behaviour.
        RestoreObserver ro = new RestoreObserver(){
            @Override
            public void onUpdate(int nowBeingRestored, String currentPackage) {
                super.onUpdate(nowBeingRestored, currentPackage);
            }

            @Override
            public void restoreFinished(int error) {
                Log.d("MyBackupAgent", "restoreFinished: " + error);
                super.restoreFinished(error);
            }

            @Override
            public void restoreStarting(int numPackages) {
                Log.d("MyBackupAgent", "restoreStarting: " + numPackages);
                super.restoreStarting(numPackages);
            }
        };

        bm.requestRestore(ro);
    }

    // Создание основного архива резервного копирования, использующего два класса Helper
    @Override
    public void onCreate() {
        // Создание хелпера файла БД
        BackupHelper dbs = new
                FileBackupHelper(this, "../databases/data");

        // FileBackupHelper paths are relative to the files directory, so this points at the app
        // database named data; the key "data" tags this helper's entries in the backup set.
        addHelper("data", dbs);

        BackupHelper prefs = new
                SharedPreferencesBackupHelper(this, "com.brinetec.settings",
                "EDUCATION_SETTING", "ZoomSharedPreferences", getPackageName() + "_preferences");

        // Preference files are named without the .xml suffix; the last name is this package's
        // default preferences file.
        addHelper("prefs", prefs);
    }

}

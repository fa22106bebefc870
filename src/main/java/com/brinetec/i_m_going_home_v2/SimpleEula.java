/*
 * Shows a license dialog at most once for each app version code, recording acceptance in the
 * default shared preferences under "eula_" plus the version code. OK saves that flag, so a new
 * version code brings the dialog back. Cancel finishes the host activity and stores nothing, so
 * the dialog appears again on the next call.
 */
package com.brinetec.i_m_going_home_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class SimpleEula {

	private String EULA_PREFIX = "eula_";
	Activity mActivity;

	public SimpleEula(Activity context) {
		mActivity = context;
	}

	/**
	 * Returns null when the package manager can't find this app's own package.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	public void show() {
		PackageInfo versionInfo = getPackageInfo();

		// Лицензионное соглашение
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// An unset key reads as false, so a version code never seen before, say 12 giving
		// "eula_12", shows the dialog.
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		if (!hasBeenShown) {
			// Показываем лицензионное соглашение

			String title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
			String message = mActivity.getString(R.string.updates) + "\n\n" + mActivity.getString(R.string.eula);
			
			new AlertDialog.Builder(mActivity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// commit writes synchronously, so the flag is stored before the dialog
							// closes.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean(eulaKey, true);
							editor.commit();
							dialogInterface.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Закрываем активити
							mActivity.finish();
						}
					})
					.create().show();
		}
	}
}

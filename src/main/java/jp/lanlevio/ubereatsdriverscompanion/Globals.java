/*
 * Application subclass that holds app-wide state: the default shared preferences and this
 * package's own PackageInfo. Both are loaded once in onCreate. Other code reaches them by casting
 * getApplication() to this type.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class Globals extends Application {
    public SharedPreferences mSharedPref;

    public PackageInfo mPackageInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

package jp.lanlevio.ubereatsdriverscompanion;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Application subclass that holds shared preferences and package info for the fragments.
 */
public class Globals extends Application {
    public SharedPreferences mSharedPref;

    public PackageInfo mPackageInfo;
}

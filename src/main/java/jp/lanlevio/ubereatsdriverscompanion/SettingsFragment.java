/*
 * Shows the preference screen and opens a Bluetooth device list in its place when that entry is
 * tapped. It disables the three Bluetooth switches on devices without an adapter. It also keeps
 * the client and server switches from both being on. A change listener registered in onCreate and
 * removed in onDestroy does that, acting on the switch objects looked up in onCreate.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so an
     * unreferenced listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListner;
    private SharedPreferences mSharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Preference prefBluetoothList = this.findPreference("pref_bluetooth_list");
        // Swaps this fragment for the list inside setting_content and adds the swap to the back
        // stack, so Back returns to the settings. Returning true marks the click as handled.
        prefBluetoothList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // フラグメント変更
                BluetoothFragment bluetoothFragment = new BluetoothFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.setting_content, bluetoothFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
        });

        // The casts assume these keys exist in the preference XML as SwitchPreferenceFixedBug; any
        // other type throws ClassCastException.
        SwitchPreferenceFixedBug prefBluetoothClient, prefBluetoothServer, prefVoiceNotification;
        prefBluetoothClient = (SwitchPreferenceFixedBug) this.findPreference("pref_bluetooth_client");
        prefBluetoothServer = (SwitchPreferenceFixedBug) this.findPreference("pref_bluetooth_server");
        prefVoiceNotification = (SwitchPreferenceFixedBug) this.findPreference("pref_bluetooth_voice_notification");

        // Bluetooth非対応端末ではBluetooth関連の設定を無効にする
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if ( adapter == null ) {
            // Device does not support Bluetooth
            prefBluetoothClient.setEnabled(false);
            prefBluetoothServer.setEnabled(false);
            prefVoiceNotification.setEnabled(false);
        } else {
            prefBluetoothClient.setEnabled(true);
            prefBluetoothServer.setEnabled(true);
            prefVoiceNotification.setEnabled(true);
        }

        // Acts only when a switch turns on. Turning server on calls setChecked(false) on client,
        // which saves false and fires this listener again for the client key. That value is false,
        // so nothing more happens and no loop forms.
        mSharedPreferenceChangeListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if ( key.equals("pref_bluetooth_server") ) {
                    if ( sharedPreferences.getBoolean("pref_bluetooth_server", false) ) {
                        // サーバーモードをオンにしたらクライアントモードをオフにする
                        prefBluetoothClient.setChecked(false);
                    }
                } else if ( key.equals("pref_bluetooth_client") ){
                    if ( sharedPreferences.getBoolean("pref_bluetooth_client", false) ) {
                        // クライアントモードをオンにしたらサーバーモードをオフにする
                        prefBluetoothServer.setChecked(false);
                    }
                }
            }
        };

        mSharedPref.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListner);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the listener stops touching this fragment's
        // switches once the fragment is destroyed.
        mSharedPref.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListner);
    }
}

/*
 * Robolectric tests of the settings screen and its Bluetooth device picker, each on a freshly
 * started MainActivity. Helpers fetch the SettingsFragment from setting_content and its switch
 * preferences by key. openPicker taps the first entry of the preference list and idles the main
 * looper so the tap takes effect. It expects a BluetoothFragment to have replaced the settings in
 * the same container. The tests require that the client and server switches are never on together,
 * and that with no adapter all three Bluetooth switches are disabled and the picker is empty.
 * Tapping a paired device must store its name and address, show a toast and return to the
 * settings.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SettingsFragment settings(MainActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.setting_content);
    }

    private static SwitchPreferenceFixedBug find(SettingsFragment settings, String key) {
        return (SwitchPreferenceFixedBug) settings.findPreference(key);
    }

    /** Taps the settings list's first entry and returns the device list of the picker it opens. */
    private static ListView openPicker(MainActivity activity) {
        // android.R.id.list is the ListView the framework preference screen draws its entries in.
        // Position 0 must be the entry that opens the picker.
        ListView preferences = settings(activity).getView().findViewById(android.R.id.list);
        preferences.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // This cast throws ClassCastException if the tap did not swap the settings for the picker.
        BluetoothFragment picker = (BluetoothFragment) activity.getFragmentManager().findFragmentById(R.id.setting_content);
        return picker.getView().findViewById(R.id.listView);
    }

    @Test
    public void clientAndServerModesExcludeEachOther() {
        SettingsFragment settings = settings(start());
        assertNotNull(settings.findPreference("pref_bluetooth_list"));
        SwitchPreferenceFixedBug client = find(settings, "pref_bluetooth_client");
        SwitchPreferenceFixedBug server = find(settings, "pref_bluetooth_server");
        // With Robolectric's default Bluetooth support, all three switches start enabled.
        assertTrue(client.isEnabled() && server.isEnabled() && find(settings, "pref_bluetooth_voice_notification").isEnabled());

        client.setChecked(true);
        // Turning server on while client is on must turn client off. Turning server off afterwards
        // must not turn client back on, and the same holds with the roles swapped.
        server.setChecked(true);
        assertFalse(client.isChecked());
        server.setChecked(false);
        assertFalse(client.isChecked());
        client.setChecked(true);
        assertFalse(server.isChecked());
        client.setChecked(false);
        assertFalse(server.isChecked());
    }

    @Test
    public void noAdapterDisablesBluetoothSwitches() {
        // Set before start so the settings already see no adapter when they are first built.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = start();
        SettingsFragment settings = settings(activity);
        assertFalse(find(settings, "pref_bluetooth_client").isEnabled());
        assertFalse(find(settings, "pref_bluetooth_server").isEnabled());
        assertFalse(find(settings, "pref_bluetooth_voice_notification").isEnabled());

        // Without an adapter the picker still opens but lists no devices.
        assertEquals(0, openPicker(activity).getCount());
    }

    @Test
    public void pickerStoresTappedDeviceAndReturns() {
        // A LinkedHashSet keeps insertion order, so the picker's rows can be checked by position.
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String address : new String[] {"00:11:22:33:44:55", "66:77:88:99:AA:BB"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            // Each name takes the first character of its address, giving Device 0 and Device 6.
            shadowOf(device).setName("Device " + address.charAt(0));
            paired.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        MainActivity activity = start();

        ListView devices = openPicker(activity);
        assertEquals(2, devices.getCount());
        // Each row is the device name, a newline, then the address.
        assertEquals("Device 0\n00:11:22:33:44:55", devices.getItemAtPosition(0));
        assertEquals("Device 6\n66:77:88:99:AA:BB", devices.getItemAtPosition(1));

        // Taps the second row, at position 1 with id 1.
        devices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        assertEquals("Device 6", globals.mSharedPref.getString("bluetooth_name", null));
        assertEquals("66:77:88:99:AA:BB", globals.mSharedPref.getString("bluetooth_address", null));
        assertEquals(activity.getString(R.string.bluetooth_client_setting_complete), ShadowToast.getTextOfLatestToast());
        // settings() casts the fragment in setting_content, so this fails unless the picker gave
        // the container back to a SettingsFragment.
        assertNotNull(settings(activity));
    }
}

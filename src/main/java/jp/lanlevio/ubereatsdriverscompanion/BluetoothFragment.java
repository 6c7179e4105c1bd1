/*
 * Lets the user pick one of the paired Bluetooth devices and saves it as the device to use.
 * onStart fills an adapter with one "name\naddress" line per bonded device and binds it to the
 * list. Tapping a line splits it back into name and address, stores both in the app-wide shared
 * preferences under bluetooth_name and bluetooth_address, shows a toast and pops the back stack.
 * The list is rebuilt on every onStart, so it picks up pairings made while the screen was hidden.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Set;

public class BluetoothFragment extends Fragment {
    Globals mGlobals;
    ArrayAdapter<String> mArrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout layout = (ConstraintLayout)inflater.inflate(R.layout.fragment_bluetooth, container, false);

        // The cast requires the app's Application class to be Globals.
        mGlobals = (Globals)getActivity().getApplication();

        ((ListView)layout.findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each item is "name\naddress"
                String[] split = mArrayAdapter.getItem(position).split("\n");
                SharedPreferences.Editor editor = mGlobals.mSharedPref.edit();
                editor.putString("bluetooth_name", split[0]);
                editor.putString("bluetooth_address", split[1]);
                editor.apply();

                Toast.makeText(getActivity(), R.string.bluetooth_client_setting_complete, Toast.LENGTH_SHORT).show();

                getFragmentManager().popBackStack();
            }
        });

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh adapter is created on each start so devices are not listed twice.
        mArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Without Bluetooth there is no default adapter, and the list stays empty.
        if (adapter != null) {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    mArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }

            adapter.cancelDiscovery();
        }

        // getView() returns the layout from onCreateView, which has already run by the time
        // onStart is called.
        ListView devices = getView().findViewById(R.id.listView);
        devices.setAdapter(mArrayAdapter);
    }
}

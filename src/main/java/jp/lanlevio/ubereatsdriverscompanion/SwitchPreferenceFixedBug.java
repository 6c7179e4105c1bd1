/*
 * A SwitchPreference subclass that adds no behaviour. Its three constructors pass straight to the
 * base, so preference XML can declare it and code can cast to it.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class SwitchPreferenceFixedBug extends SwitchPreference {
    public SwitchPreferenceFixedBug(Context context) {
        super(context);
    }

    public SwitchPreferenceFixedBug(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreferenceFixedBug(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}

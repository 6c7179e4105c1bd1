/*
 * Hands out view IDs from one shared atomic counter, cycling through 1 to 0x00FFFFFF.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import java.util.concurrent.atomic.AtomicInteger;

public class Util {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    //countは1から始まります
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // IDs stay within 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread changed the counter first, the loop rereads and retries. At
            // 0x00FFFFFF it returns that value and stores 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}

// Stand-in for the Play billing library's Purchase; the stand-in store makes none.
package com.android.billingclient.api;

public class Purchase {
}

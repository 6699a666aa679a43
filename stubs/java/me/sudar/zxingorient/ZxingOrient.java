/*
 * Stand-in for the me.sudar:zxing-orient barcode scanner library, which no registry serves. The
 * scanner is the device's camera: this only sends the scan request and reads back the text that
 * the scanning activity returns under "SCAN_RESULT".
 */
package me.sudar.zxingorient;

import android.app.Activity;
import android.content.Intent;

public class ZxingOrient {

    private static final int REQUEST_CODE = 0x0000c0de;
    private static final String SCAN_ACTION = "me.sudar.zxingorient.SCAN";
    private static final String SCAN_RESULT = "SCAN_RESULT";

    private final Activity activity;

    public ZxingOrient(Activity activity) {
        this.activity = activity;
    }

    public void initiateScan() {
        activity.startActivityForResult(new Intent(SCAN_ACTION), REQUEST_CODE);
    }

    /**
     * Null for another request's result; a result whose contents are null when the scan was
     * cancelled.
     */
    public static ZxingOrientResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new ZxingOrientResult(null);
        }
        return new ZxingOrientResult(intent.getStringExtra(SCAN_RESULT));
    }
}

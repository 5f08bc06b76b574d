// Stand-in for zxing's Barcode Scanner CaptureActivity (not served by any registry): no camera here, so it returns
// no scan, unless the run says what the camera sees (the system property "scan").
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** A real scan would finish with RESULT_OK and the decoded text in the extra "rawResultText". */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String seen = System.getProperty("scan");
        if (seen == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("rawResultText", seen));
        }
        finish();
    }
}

/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.document.ChromeLauncherActivity: the
 * entry point of the browser. It passes the intent's URL (if any) to the main activity,
 * ChromeTabbedActivity, which opens it in a new tab, and closes itself.
 */
package org.chromium.chrome.browser.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.chromium.chrome.browser.ChromeTabbedActivity;

public class ChromeLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ChromeTabbedActivity.class);
        Intent incoming = getIntent();
        if (incoming != null && incoming.getData() != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(incoming.getData());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}

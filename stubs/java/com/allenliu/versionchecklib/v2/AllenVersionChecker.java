// Stand-in for the version-check library's AllenVersionChecker: makes the DownloadBuilder for an
// upgrade whose details are already known, and cancels running upgrade missions.
package com.allenliu.versionchecklib.v2;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Closes a showing upgrade dialog and stops a running download; no listener hears from them again. */
    public void cancelAllMission(Context context) {
        DownloadBuilder.cancelAll();
    }
}

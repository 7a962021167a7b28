// Stand-in for the version-check library's ForceUpdateListener: set for an upgrade the user may
// not skip; told when the user turns the upgrade down.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {

    void onShouldForceUpdate();
}

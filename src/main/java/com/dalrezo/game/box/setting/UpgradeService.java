/*
 * Declares an Android Service that overrides only onBind, which throws
 * UnsupportedOperationException for every bind request.
 */
package com.dalrezo.game.box.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpgradeService extends Service {

    public UpgradeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}

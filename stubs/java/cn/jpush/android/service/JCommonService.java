// Stand-in for the JPush (JCore) SDK's JCommonService, the service the app subclasses and declares
// so the push core can run in its process. The stand-in has no push core, so nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * An Android service with no work of its own; onBind returns null, so clients cannot bind and it
 * is only started and stopped.
 */
package com.quavolin.android.closureLib.logService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The player's log service. The play screen stops it once the first frame is shown; nothing binds to it.
 */
public class ClosureLogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

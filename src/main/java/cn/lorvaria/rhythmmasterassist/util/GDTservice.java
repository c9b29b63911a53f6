package cn.lorvaria.rhythmmasterassist.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the ad service: it does nothing.
 */
public class GDTservice extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package cn.lorvaria.rhythmmasterassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the HandlerMission carried in a message's obj on this handler's looper.
 */
public class MessageHandler extends Handler {

    public interface HandlerMission {
        void exec();
    }

    public MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof HandlerMission) {
            ((HandlerMission) msg.obj).exec();
        }
    }
}

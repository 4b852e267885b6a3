/*
 * Service connection that hands the connected IBinder over through a one-slot blocking queue, so
 * code reading binderQueue receives the binder once the system calls onServiceConnected.
 */
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final public class BinderConnection implements ServiceConnection {
    public BinderConnection(Placeholder placeholder) {
        super();
    }

    public final LinkedBlockingQueue<IBinder> binderQueue= new LinkedBlockingQueue<IBinder>(1);

    public boolean isConnected = false;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The queue holds one binder, so put blocks the calling thread if an earlier binder
            // was not taken; an interruption there drops this binder silently.
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}

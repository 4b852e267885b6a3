/*
 * Background thread that creates its own Looper and processes its messages until the looper quits.
 */
package app.ads.looper;

import android.os.Looper;

public class LooperThread extends Thread {

    public LooperThread(LooperHost host) {
    }

    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}

/*
 * Single callback that tells a listener an ad has closed.
 */
package app.callback;

public interface AdClosedListener {
    void onAdClosed();
}

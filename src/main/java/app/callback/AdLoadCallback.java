package app.callback;

/**
 * Told when an ad starts loading and when the load ends.
 */
public interface AdLoadCallback {
    void onLoadStart();
    void onLoadEnd();
}

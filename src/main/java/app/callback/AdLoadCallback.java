package app.callback;

/**
 * Callback with one method per outcome, confirm or cancel.
 */
public interface AdLoadCallback {
    void onConfirm();
    void onCancel();
}

/*
 * Callbacks for a dialog host: show a URL, dismiss, confirm, cancel, report payment status.
 */
package app.util;

public interface DialogControl {
    void showUrl(String url);
    void dismiss();
    void onConfirm();
    void onPayStatus(int status);
    void onCancel();
}

/*
 * Single-method callback that receives one string message.
 */
package app.service.ipc;

public interface NotifyCallback {
    void onMessage(String message);
}

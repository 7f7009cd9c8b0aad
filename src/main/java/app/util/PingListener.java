package app.util;

/**
 * Receives an AutoLoginFallback, not a PingResult.
 */
public interface PingListener {
  void onResult(AutoLoginFallback loginFallback);
}

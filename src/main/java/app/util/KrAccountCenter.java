package app.util;

/**
 * The Korean account center (KrAccountHandler): shows the agreement page, if one is configured,
 * before login goes on.
 */
public interface KrAccountCenter {
  void checkAgreement(ConfirmListener onAgreed);
}

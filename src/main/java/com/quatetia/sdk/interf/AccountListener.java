/*
 * Callbacks for login, logout, binding and account deletion, carrying the account id and, where
 * one applies, the token.
 */
package com.quatetia.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String accountId, String token);

    void didLogout();

    void didBindSuccess(String accountId, String token);

    void didAccountDeleted(String accountId);
}

/*
 * A bound service that gives the system an account authenticator's binder. onCreate builds one
 * Authenticator and onBind returns its binder, relying on the platform running onCreate before any
 * bind. The inner Authenticator returns null from addAccount and confirmCredentials. It throws
 * UnsupportedOperationException from the other five overrides.
 */
package com.briratro.client;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Owns the account type com.briratro.server.model.user.type (res/xml/authenticator.xml), so that
 * InitialLoading may add the app's account with addAccountExplicitly and LogoutTask may remove it.
 * The account carries no credentials: the authenticator offers nothing beyond that.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Built once in onCreate and reused for every bind, so all clients share one authenticator
     * instance.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The intent is not inspected, so every bind gets this same binder, through which
        // AccountManager reaches the authenticator.
        return authenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        // Accounts are added by the app itself after login, not from the system settings.
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            // Unlike the unsupported calls below, this returns null instead of throwing.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            // A token request that reaches the authenticator ends here with an exception, since
            // the account holds nothing to issue a token from.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}

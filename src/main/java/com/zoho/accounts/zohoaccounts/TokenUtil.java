package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class TokenUtil {

    /**
     * When forWMS is true, the expiry moves 420000 ms (7 minutes) earlier, so the token counts as
     * expired before the server expires it. A null expiry or forWMS throws on unboxing.
     */
    static Long offSetIfNeeded(Long expiry, Boolean forWMS) {
        if (forWMS) {
            return expiry - 420000L;
        }
        return expiry;
    }


    /**
     * Returns the first account of the given type whose name matches, ignoring case. It returns
     * null when none matches or when the AccountManager call throws.
     */
    private static Account getAccountFromAccountManager(Context context, String accountType, String accountName) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(accountType);
            for (Account account : accounts) {
                //Check in Account Manager to get the Account by name
                if (account.name.equalsIgnoreCase(accountName)) {
                    return account;
                }
            }
            return null;
        } catch (Exception exception) {
            LogUtil.sendLogs(exception, context);
            return null;
        }
    }

    /**
     * First looks under the package type from getSsoPackageName(true) using the account-manager
     * name. If nothing is found, it retries under the getSsoPackageName(false) type using the
     * user's email.
     */
    static Account getAccountFromAccountManager(Context context, UserData user) {
        Account accountFromAccountManager = getAccountFromAccountManager(context, IAMConfig.getInstance().getSsoPackageName(true), user.getAccountManagerAccName());
        if (accountFromAccountManager == null) {
            accountFromAccountManager = TokenUtil.getAccountFromAccountManager(context, IAMConfig.getInstance().getSsoPackageName(false), user.getEmail());
        }
        return accountFromAccountManager;
    }

}

// Stand-in for the maker's sign-in SDK (not available): the profile photo sizes its URLs ask for.
package com.zoho.accounts.zohoaccounts.constants;

public enum PhotoSize {
    ORIGINAL, MEDIUM, NORMAL, THUMB, STAMP
}

// Stand-in for the maker's sign-in SDK (not available): resource types looked up in the host app by name.
package com.zoho.accounts.zohoaccounts.constants;

public enum ResourceType {
    string, drawable, color, layout, bool, integer, array
}

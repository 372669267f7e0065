package com.Renrivo.android.sdk.login;

/**
 * Stand-in for the maker's login SDK enum, with the values that the app uses.
 */
public enum LoginTypes {
    TOBIT, FACEBOOK
}

// Stand-in for the maker's licence library, which can't be had: it always refuses.
// NEED_INSTALL when the user Preferences node at the path does not exist, else NG; never OK.
package net.dallefen.auth;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class AuthenticationImpl {

    public enum Auth { OK, NG, NEED_INSTALL }

    private final String path;

    public AuthenticationImpl(String path) {
        this.path = path;
    }

    public Auth check(int trialDays, String inDesignVer) {
        try {
            return Preferences.userRoot().nodeExists(path) ? Auth.NG : Auth.NEED_INSTALL;
        } catch (BackingStoreException e) {
            return Auth.NG;
        }
    }
}

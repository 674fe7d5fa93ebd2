/**
 * Declares the auth module, exporting its package; its readers also read desktop and prefs.
 */
module net.dallefen.auth {
    exports net.dallefen.auth;

    requires transitive java.desktop;
    requires java.datatransfer;
    requires java.logging;
    requires transitive java.prefs;
}

// Stand-in for the maker's InDesign bridge: the exception of a script run.
package net.dallefen.dtp;

public class JsxScriptException extends Exception {

    public JsxScriptException(String message) {
        super(message);
    }
}

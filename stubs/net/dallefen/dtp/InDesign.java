// Stand-in for Adobe InDesign, a host program that can't run here: doScript runs nothing,
// it prints the application's name, the script file's name and the arguments.
package net.dallefen.dtp;

import java.io.File;
import java.util.List;

public class InDesign {
    private final String name;

    InDesign(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // InDesign's major version for the name's year: InDesign2025 is 20.0
    public double getVersion() {
        return Integer.parseInt(name.replaceAll("\\D", "")) - 2005;
    }

    public void doScript(File script, List<Object> args) throws JsxScriptException {
        if (!script.isFile()) {
            throw new JsxScriptException("Script not found: " + script);
        }
        System.out.println(name + "\t" + script.getName() + "\t" + args);
    }
}

/*
 * Holds one find/change query as a bean: a name, a type and the XML text to write out. DataLinkCnv
 * saves each query under the folder from getQueryPath, in the subfolder named by its type, with
 * the file name formed from the name plus .xml. Every field starts as an empty string.
 */
package net.dallefen.datalinkcnv;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.dallefen.dtp.DtpApplicationFactory;
import net.dallefen.dtp.InDesign;

public class InDesignQuery {
    private String name = "";
    private String type = "";
    private String contents = "";

    public InDesignQuery() {
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getFileName() {
        return getName() + ".xml";
    }

    /**
     * Writes the contents as UTF-8 with no added newline, creating or truncating the file; the
     * parent folder must already exist.
     */
    public void save(File saveFile) throws IOException {
        try (PrintWriter pw = new PrintWriter(saveFile, "UTF-8")) {
            pw.print(this.getContents());
        }
    }

    /**
     * Creates an InDesign object for the given string only to read its version. It then builds the
     * Japanese-locale preset folder under the user's home: AppData/Roaming on Windows and
     * Library/Preferences on every other system. The version folder is named "Version", then the
     * version value, then -J.
     */
    public static Path getQueryPath(String inDesignVer) {
        String home = System.getProperty("user.home");
        InDesign indesign = DtpApplicationFactory.createInDesign(inDesignVer);
        String ver = String.valueOf(indesign.getVersion());
        if (System.getProperty("os.name").startsWith("Windows")) {
            return Paths.get(home, "AppData", "Roaming", "Adobe", "InDesign", "Version " + ver + "-J", "ja_JP", "Find-Change Queries");
        } else {
            return Paths.get(home, "Library", "Preferences", "Adobe InDesign", "Version " + ver + "-J", "ja_JP", "Find-Change Queries");
        }
    }
}

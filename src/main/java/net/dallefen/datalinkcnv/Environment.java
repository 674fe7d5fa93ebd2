/*
 * Holds the persisted environment, an InDesign version name and a selected data path, as a
 * JavaBean written with XMLEncoder and read with XMLDecoder. Both rely on the public no-arg
 * constructor and the getter/setter pairs. The constructor's values act as the defaults.
 */
package net.dallefen.datalinkcnv;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Environment {
    private String inDesignVer;
    private String selectedDataPath;

    public Environment() {
        inDesignVer = "InDesign2025";
        selectedDataPath = "";
    }

    public String getInDesignVer() {
        return inDesignVer;
    }

    public void setInDesignVer(String inDesignVer) {
        this.inDesignVer = inDesignVer;
    }

    public String getSelectedDataPath() {
        return selectedDataPath;
    }

    public void setSelectedDataPath(String selectedDataPath) {
        this.selectedDataPath = selectedDataPath;
    }

    public static Environment create(File file) throws IOException {
        try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)))) {
            // Reads only the first object in the file and throws ClassCastException if it is not
            // an Environment.
            return (Environment) d.readObject();
        }
    }

    public static void save(Environment data, File file) throws IOException {
        // XMLEncoder leaves out properties whose values equal those of a freshly constructed
        // instance.
        try (XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))) {
            e.writeObject(data);
        }
    }
}

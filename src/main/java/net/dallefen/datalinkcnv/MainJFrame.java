/*
 * Loads saved state at startup: the environment from DataLinkCnv/Environment.xml under user.home,
 * then the settings file that environment names, falling back to defaults when either file is
 * absent or the path is empty.
 */
package net.dallefen.datalinkcnv;

import java.io.File;
import java.io.IOException;

public class MainJFrame {

    public static Environment loadEnv() throws IOException {
        File envFile = new File(System.getProperty("user.home"), "DataLinkCnv/Environment.xml");
        if (envFile.exists()) {
            return Environment.create(envFile);
        }
        return new Environment();
    }

    public static SettingData loadSettingData() throws IOException {
        String dataPath = loadEnv().getSelectedDataPath();
        if (!dataPath.equals("") && new File(dataPath).exists()) {
            return SettingData.createSettingData(new File(dataPath));
        }
        return new SettingData();
    }
}

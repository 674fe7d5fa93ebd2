/*
 * Runs a bundled InDesign script over either the active document or a list of .indd files, feeding
 * it tab-separated setup files written to a temp folder. doRun first clears the temp folder and
 * extracts the script. It then moves the user's star-prefixed find/change queries aside, writes
 * the queries from the settings into the same preset folders, and calls the script once per
 * target. A finally block moves the original queries back, so the script sees this run's queries
 * only while it runs. main checks the license, loads settings, lets one command-line argument
 * override them and calls doRun.
 */
package net.dallefen.datalinkcnv;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dallefen.dtp.DtpApplicationFactory;
import net.dallefen.dtp.InDesign;
import net.dallefen.dtp.JsxScriptException;
import net.dallefen.util.Utilities;

public class DataLinkCnv {

    /**
     * InDesign handle built from the version string; its name also selects the query preset folder
     * used when saving, backing up and restoring queries.
     */
    private final InDesign indesign;

    public DataLinkCnv(String indesignVersion) {
        indesign = DtpApplicationFactory.createInDesign(indesignVersion);
    }

    // ドキュメントまたはIndDファイル群への適用処理
    public void doRun(SettingData sd) throws IOException, JsxScriptException {
        // 作業用フォルダを作成し、すべてのファイルを削除する
        File tempFolder = new File(System.getProperty("java.io.tmpdir"),"DataLinkCnv");
        // The folder is shared by every run, so leftovers from an earlier run are deleted before
        // new files are written.
        if (!tempFolder.exists()) tempFolder.mkdir();
        clearFolder(tempFolder);

        // InDesign用のJSXスクリプトファイルを作成する
        File jsxFile = new File(tempFolder, "DataLinkCnv.jsxbin");
        // Copies the bundled script out of the class path when no copy is present.
        if (!jsxFile.exists()) {
            createJsxFile(jsxFile);
        }

        // ID to Dataで使用していたクエリのバックアップ
        backupQueries();

        try {
            // クエリファイルの保存
            Path qPath = InDesignQuery.getQueryPath(indesign.getName());
            List<InDesignQuery> indQueries = sd.getIndQueries();
            for (InDesignQuery indQuery : indQueries) {
                // The query's type names the subfolder, so a type of Text lands in the Text preset
                // folder; any query file with the same name is overwritten.
                Path path = qPath.resolve(Paths.get(indQuery.getType(), indQuery.getFileName()));
                indQuery.save(path.toFile());
            }

            // 「テキスト項目の並び」ファイルの作成
            String processType = sd.getProcessType();
            String itemOrderFilePath = "";
            // Skipped when only frames are created; the path then stays an empty string, and the
            // script receives it that way.
            if (!processType.equals("コマ枠だけ作成する")) {
                // LinkedHashSet keeps first-seen order and drops repeats. For example, names
                // ★Title_01, Title_02 and Price become Title and Price.
                Set<String> set = new LinkedHashSet<>();
                for (InDesignQuery indQuery : indQueries) {
                    String nm = indQuery.getName();
                    int lastIdx = nm.lastIndexOf("_");
                    if (-1 < lastIdx) {
                        nm = nm.substring(0, lastIdx);
                    }
                    // Strips any run of leading stars but leaves a name made only of stars
                    // unchanged, because the group needs at least one more character.
                    set.add(nm.replaceAll("^★+(.+)", "$1"));
                }
                File itemOrderFile = new File(tempFolder, "ItemOrder.tsv");
                try (PrintWriter pw = new PrintWriter(itemOrderFile, "UTF-8")) {
                    for (String itemNm : set) {
                        pw.println(itemNm);
                    }
                }
                // Backslashes become forward slashes before the path is passed to the script.
                itemOrderFilePath = itemOrderFile.getPath().replace("\\", "/");
            }

            // 「コマ枠情報」ファイルの作成
            String wakuInfoFilePath = "";
            // Skipped when only data link styles are applied; each line holds a key, a tab and the
            // setting's value.
            if (!processType.equals("データ接続スタイルの適用だけ行う")) {
                File wakuInfoFile = new File(tempFolder, "WakuInfo.tsv");
                try (PrintWriter pw = new PrintWriter(wakuInfoFile, "UTF-8")) {
                    pw.println("layer" + "\t" + sd.getWakuLayer());
                    pw.println("width" + "\t" + sd.getWakuWidth());
                    pw.println("height" + "\t" + sd.getWakuHeight());
                    pw.println("xOffset" + "\t" + sd.getWakuXOffset());
                    pw.println("yOffset" + "\t" + sd.getWakuYOffset());
                    pw.println("basePosition" + "\t" + sd.getWakuBasePosition());
                    pw.println("wakuQuery" + "\t" + sd.getWakuQuery());
                }
                wakuInfoFilePath = wakuInfoFile.getPath().replace("\\", "/");
            }

            // The argument order is fixed: document path, item order file, frame info file, save
            // path. For the active document, the first and last are empty strings.
            if (sd.isActiveDoc()) {
                List<Object> args = new ArrayList<>();
                args.add("");
                args.add(itemOrderFilePath);
                args.add(wakuInfoFilePath);
                args.add("");
                indesign.doScript(jsxFile, args);
            } else {
                // One script call per file. Each output keeps its input's file name inside the
                // output folder, so two inputs with the same name get the same save path.
                for (String inddFilePath : sd.getInddFilePaths()) {
                    List<Object> args = new ArrayList<>();
                    File inddFile = new File(inddFilePath);
                    File saveFile = new File(sd.getOutFolderPath(), inddFile.getName());
                    args.add(inddFile.getPath().replace("\\", "/"));
                    args.add(itemOrderFilePath);
                    args.add(wakuInfoFilePath);
                    args.add(saveFile.getPath().replace("\\", "/"));
                    indesign.doScript(jsxFile, args);
                }
            }
        } finally {
            // Text,GREP,Object3フォルダのIDtoData_Bakに、保存された既存のIDtoData用クエリを戻す
            restoreQueries();
        }
    }

    /**
     * Lists plain files whose names start with ★ and end in .xml in any letter case. A folder that
     * cannot be listed yields an empty array instead of null.
     */
    private File[] getQueryFiles(File folder) {
        File[] listFiles = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String nm = file.getName().toLowerCase();
                return file.isFile() && nm.startsWith("★") && nm.endsWith(".xml");
            }
        });
        if (listFiles == null) return new File[0];
        return listFiles;
    }

    /**
     * Empties or creates the three IDtoData_Bak subfolders, then moves the star-prefixed queries
     * from Text, GREP and Object into them, replacing files with the same name.
     */
    private void backupQueries() throws IOException {
        Path qPath = InDesignQuery.getQueryPath(indesign.getName());

        Path bakTextDir = qPath.resolve("IDtoData_Bak/Text");
        if (Files.exists(bakTextDir)) {
            clearFolder(bakTextDir.toFile());
        } else {
            Files.createDirectories(bakTextDir);
        }
        Path bakGrepDir = qPath.resolve("IDtoData_Bak/GREP");
        if (Files.exists(bakGrepDir)) {
            clearFolder(bakGrepDir.toFile());
        } else {
            Files.createDirectories(bakGrepDir);
        }
        Path bakObjDir = qPath.resolve("IDtoData_Bak/Object");
        if (Files.exists(bakObjDir)) {
            clearFolder(bakObjDir.toFile());
        } else {
            Files.createDirectories(bakObjDir);
        }

        File[] textFiles = getQueryFiles(qPath.resolve("Text").toFile());
        File[] grepFiles = getQueryFiles(qPath.resolve("GREP").toFile());
        File[] objFiles = getQueryFiles(qPath.resolve("Object").toFile());
        for (File srcFile : textFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, bakTextDir.resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        for (File srcFile : grepFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, bakGrepDir.resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        for (File srcFile : objFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, bakObjDir.resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes every star-prefixed query now in the three folders, which includes those doRun
     * saved, then moves the backed-up ones back. Queries without the star prefix are touched by
     * neither step.
     */
    private void restoreQueries() throws IOException {
        Path qPath = InDesignQuery.getQueryPath(indesign.getName());
        File[] textFiles = getQueryFiles(qPath.resolve("Text").toFile());
        File[] grepFiles = getQueryFiles(qPath.resolve("GREP").toFile());
        File[] objFiles = getQueryFiles(qPath.resolve("Object").toFile());
        for (File file : textFiles) {
            file.delete();
        }
        for (File file : grepFiles) {
            file.delete();
        }
        for (File file : objFiles) {
            file.delete();
        }

        Path bakTextDir = qPath.resolve("IDtoData_Bak/Text");
        Path bakGrepDir = qPath.resolve("IDtoData_Bak/GREP");
        Path bakObjDir = qPath.resolve("IDtoData_Bak/Object");
        File[] bakTextFiles = getQueryFiles(bakTextDir.toFile());
        for (File srcFile : bakTextFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, qPath.resolve("Text").resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        File[] bakGrepFiles = getQueryFiles(bakGrepDir.toFile());
        for (File srcFile : bakGrepFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, qPath.resolve("GREP").resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        File[] bakObjFiles = getQueryFiles(bakObjDir.toFile());
        for (File srcFile : bakObjFiles) {
            Path srcPath = srcFile.toPath();
            Files.move(srcPath, qPath.resolve("Object").resolve(srcPath.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes only the folder's direct entries. File.delete fails without an exception on
     * non-empty subfolders, and a null listing for a missing folder is ignored.
     */
    private static File clearFolder(File folder) {
        File[] listFiles = folder.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                f.delete();
            }
        }
        return folder;
    }

    private File createJsxFile(File jsxFile) throws IOException {
        // The resource path is relative to this class's package, so the script must sit in a
        // resources folder beside the class.
        InputStream jsxResource = getClass().getResourceAsStream("resources/" + jsxFile.getName());
        Utilities.createFileByResource(jsxResource, "UTF-8", jsxFile);
        // Removes the extracted script when the JVM shuts down normally.
        jsxFile.deleteOnExit();
        return jsxFile;
    }

    public static void main(String[] args) throws IOException, JsxScriptException {
        // With a null frame, dialogs open without a parent and with an empty title; the check may
        // end the JVM.
        new LaunchChecker().check(null);

        Environment env = MainJFrame.loadEnv();
        String inDesignVer = env.getInDesignVer();

        SettingData sData = MainJFrame.loadSettingData();

        // With exactly one argument, an .indd path replaces the file list and an .xml path
        // replaces all settings; any other value is ignored.
        if (args.length == 1) {
            String filePath = args[0];
            if (!filePath.equals("")) {
                if (filePath.toLowerCase().endsWith(".indd")) {
                    List<String> files = new ArrayList<>();
                    files.add(filePath);
                    sData.setInddFilePaths(files);
                } else if (filePath.toLowerCase().endsWith(".xml")) {
                    sData = SettingData.createSettingData(new File(filePath));
                }
            }
        }

        DataLinkCnv itd = new DataLinkCnv(inDesignVer);
        itd.doRun(sData);
    }
}

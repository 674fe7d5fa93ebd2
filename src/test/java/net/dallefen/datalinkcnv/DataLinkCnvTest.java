/*
 * JUnit 5 tests that drive DataLinkCnv.doRun and MainJFrame's loading with user.home and
 * java.io.tmpdir pointed at a temporary folder for each test. The run helper captures standard
 * output, where each script run prints one line with the application name, the script file name
 * and the argument list. The tests check those lines together with the TSV files doRun leaves
 * under DataLinkCnv. They also check the query folders, to confirm that a run's own ★ queries are
 * removed and that a user's existing query keeps its content.
 */
package net.dallefen.datalinkcnv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataLinkCnvTest {
    @TempDir
    Path home;
    Path qPath;
    Path work;

    @BeforeEach
    void setUp() throws Exception {
        // Both properties point at the temporary folder, so MainJFrame's Environment.xml and
        // DataLinkCnv's work files resolve there, and each test starts with no saved files.
        System.setProperty("user.home", home.toString());
        System.setProperty("java.io.tmpdir", home.toString());
        qPath = InDesignQuery.getQueryPath("InDesign2025");
        for (String type : List.of("Text", "GREP", "Object")) {
            // The Text, GREP and Object folders must exist before doRun can save queries of each
            // type into them.
            Files.createDirectories(qPath.resolve(type));
        }
        work = home.resolve("DataLinkCnv");
    }

    private static InDesignQuery query(String type, String name) {
        InDesignQuery q = new InDesignQuery();
        q.setType(type);
        q.setName(name);
        q.setContents("<Query/>");
        return q;
    }

    // runs doRun and returns the stand-in's printed script runs
    private static List<String> run(SettingData sd) throws Exception {
        // System.out is put back in finally because doRun may throw, as in the failing-save case,
        // and later output would otherwise go into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // UTF-8 on both ends keeps ★ and the Japanese text intact when the buffer is decoded
        // below.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            new DataLinkCnv("InDesign2025").doRun(sd);
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8").lines().toList();
    }

    @Test
    void convertsEachFileAndRestoresUserQueries() throws Exception {
        Files.writeString(qPath.resolve("Text/★Mine.xml"), "mine");
        SettingData sd = new SettingData();
        sd.setIndQueries(List.of(query("Text", "★Title_1"), query("GREP", "★Title_2"), query("Text", "★Price_1")));
        sd.setInddFilePaths(List.of("/in/a.indd", "/in/b.indd"));
        sd.setOutFolderPath("/out");
        sd.setWakuLayer("waku");
        sd.setWakuWidth(10);
        sd.setWakuQuery("★Waku");

        List<String> runs = run(sd);

        // Traced: ★Title_1 and ★Title_2 both give Title, and ★Price_1 gives Price, so the names
        // appear once each, in first-seen order.
        assertEquals(List.of("Title", "Price"), Files.readAllLines(work.resolve("ItemOrder.tsv")));
        List<String> waku = Files.readAllLines(work.resolve("WakuInfo.tsv"));
        assertEquals(List.of("layer\twaku", "width\t10.0"), waku.subList(0, 2));
        // wakuQuery is expected on the seventh line, after the layer, the width and four more
        // lines.
        assertEquals("wakuQuery\t★Waku", waku.get(6));
        String itemOrder = work.resolve("ItemOrder.tsv").toString();
        String wakuInfo = work.resolve("WakuInfo.tsv").toString();
        // Each input file gets one run, whose arguments are the input path, the two TSV paths, and
        // the output folder joined with the input's file name.
        assertEquals(List.of(
                "InDesign2025\tDataLinkCnv.jsxbin\t[/in/a.indd, " + itemOrder + ", " + wakuInfo + ", /out/a.indd]",
                "InDesign2025\tDataLinkCnv.jsxbin\t[/in/b.indd, " + itemOrder + ", " + wakuInfo + ", /out/b.indd]"), runs);
        assertEquals("mine", Files.readString(qPath.resolve("Text/★Mine.xml")));
        assertFalse(Files.exists(qPath.resolve("Text/★Title_1.xml")));
        assertFalse(Files.exists(qPath.resolve("GREP/★Title_2.xml")));

        // a query that can't be saved stops the run, and the user's query is still put back
        Files.delete(qPath.resolve("GREP"));
        // With the GREP folder gone, ★Title_2 cannot be saved, so doRun must fail with
        // IOException.
        assertThrows(IOException.class, () -> run(sd));
        assertEquals("mine", Files.readString(qPath.resolve("Text/★Mine.xml")));
        assertFalse(Files.exists(qPath.resolve("Text/★Title_1.xml")));
    }

    @Test
    void processTypesAndActiveDocument() throws Exception {
        SettingData sd = new SettingData();
        sd.setIndQueries(List.of(query("Text", "★Title_1")));
        sd.setInddFilePaths(List.of("/in/a.indd"));
        sd.setOutFolderPath("/out");

        sd.setProcessType("コマ枠だけ作成する");
        List<String> runs = run(sd);
        assertFalse(Files.exists(work.resolve("ItemOrder.tsv")));
        // An empty string takes the place of the ItemOrder.tsv argument when that step is skipped.
        assertTrue(runs.get(0).endsWith("[/in/a.indd, , " + work.resolve("WakuInfo.tsv") + ", /out/a.indd]"));

        sd.setProcessType("データ接続スタイルの適用だけ行う");
        sd.setActiveDoc(true);
        runs = run(sd);
        assertFalse(Files.exists(work.resolve("WakuInfo.tsv")));
        // With activeDoc set, the one configured path is ignored, and a single run gets empty
        // input and output paths.
        assertEquals(List.of("InDesign2025\tDataLinkCnv.jsxbin\t[, " + work.resolve("ItemOrder.tsv") + ", , ]"), runs);
    }

    @Test
    void loadsSettingsNamedByEnvironment() throws Exception {
        // No Environment.xml exists yet, so this checks the default InDesign version of a new
        // Environment.
        assertEquals("InDesign2025", MainJFrame.loadEnv().getInDesignVer());

        File dataFile = home.resolve("settings.xml").toFile();
        SettingData sd = new SettingData();
        sd.getIndQueries().add(query("GREP", "★Price_1"));
        sd.setOutFolderPath("/out");
        try (XMLEncoder e = new XMLEncoder(new FileOutputStream(dataFile))) {
            e.writeObject(sd);
        }
        Environment env = new Environment();
        env.setSelectedDataPath(dataFile.getPath());
        Files.createDirectories(work);
        // The file is saved at the path loadEnv reads, so loadSettingData follows its selected
        // path to dataFile.
        Environment.save(env, work.resolve("Environment.xml").toFile());

        SettingData loaded = MainJFrame.loadSettingData();
        assertEquals("/out", loaded.getOutFolderPath());
        assertEquals("★Price_1", loaded.getIndQueries().get(0).getName());
        assertEquals("GREP", loaded.getIndQueries().get(0).getType());
    }
}

/*
 * Mutable bean holding one run's settings: the process type, the queries to install, the input
 * document paths or active-document flag, the output folder, and the waku layer, size, offsets,
 * base position and query. The public no-argument constructor and the getter/setter pairs are what
 * java.beans.XMLDecoder uses to rebuild an instance in createSettingData, and what XMLEncoder uses
 * to save one. The list getters hand out the stored list itself, so callers can change it in
 * place, as the test does with getIndQueries().add.
 */
package net.dallefen.datalinkcnv;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingData {
    private String processType;
    private List<InDesignQuery> indQueries;
    private boolean activeDoc;
    private List<String> inddFilePaths;
    private String outFolderPath;
    private String wakuLayer;
    /**
     * The double fields are not set in the constructor and so start at 0.0, while the String
     * fields start at "".
     */
    private double wakuWidth;
    private double wakuHeight;
    private double wakuXOffset;
    private double wakuYOffset;
    private String wakuBasePosition;
    private String wakuQuery;

    /**
     * XMLEncoder writes only properties that differ from a freshly constructed instance, and on
     * decoding the rest take these defaults, so changing a default here changes what existing
     * saved files mean.
     */
    public SettingData() {
        // With this default, doRun writes both ItemOrder.tsv and WakuInfo.tsv, as the first test
        // shows.
        processType = "データ接続スタイルの適用とコマ枠の作成を行う";
        // A mutable ArrayList, so that getIndQueries().add works on a new instance; a list given
        // through setIndQueries is stored as given, and may be immutable, such as List.of.
        indQueries = new ArrayList<>();
        activeDoc = false;
        inddFilePaths = new ArrayList<>();
        outFolderPath = "";
        wakuLayer = "";
        wakuBasePosition = "";
        wakuQuery = "";
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public List<InDesignQuery> getIndQueries() {
        return indQueries;
    }

    public void setIndQueries(List<InDesignQuery> indQueries) {
        this.indQueries = indQueries;
    }

    public boolean isActiveDoc() {
        return activeDoc;
    }

    public void setActiveDoc(boolean activeDoc) {
        this.activeDoc = activeDoc;
    }

    public List<String> getInddFilePaths() {
        return inddFilePaths;
    }

    public void setInddFilePaths(List<String> inddFilePaths) {
        this.inddFilePaths = inddFilePaths;
    }

    public String getOutFolderPath() {
        return outFolderPath;
    }

    public void setOutFolderPath(String outFolderPath) {
        this.outFolderPath = outFolderPath;
    }

    public String getWakuLayer() {
        return wakuLayer;
    }

    public void setWakuLayer(String wakuLayer) {
        this.wakuLayer = wakuLayer;
    }

    public double getWakuWidth() {
        return wakuWidth;
    }

    public void setWakuWidth(double wakuWidth) {
        this.wakuWidth = wakuWidth;
    }

    public double getWakuHeight() {
        return wakuHeight;
    }

    public void setWakuHeight(double wakuHeight) {
        this.wakuHeight = wakuHeight;
    }

    public double getWakuXOffset() {
        return wakuXOffset;
    }

    public void setWakuXOffset(double wakuXOffset) {
        this.wakuXOffset = wakuXOffset;
    }

    public double getWakuYOffset() {
        return wakuYOffset;
    }

    public void setWakuYOffset(double wakuYOffset) {
        this.wakuYOffset = wakuYOffset;
    }

    public String getWakuBasePosition() {
        return wakuBasePosition;
    }

    public void setWakuBasePosition(String wakuBasePosition) {
        this.wakuBasePosition = wakuBasePosition;
    }

    public String getWakuQuery() {
        return wakuQuery;
    }

    public void setWakuQuery(String wakuQuery) {
        this.wakuQuery = wakuQuery;
    }

    /**
     * A missing file fails with FileNotFoundException before decoding; if the top object in the
     * file is not a SettingData, the cast throws ClassCastException, and the decoder is closed in
     * every case.
     */
    public static SettingData createSettingData(File file) throws IOException {
        try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)))) {
            return (SettingData) d.readObject();
        }
    }
}

// Replacement for the maker's utility library, which can't be had: only what the converter calls.
package net.dallefen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class Utilities {

    // Writes the resource's content into the file in the given charset.
    public static void createFileByResource(InputStream in, String charsetName, File file) throws IOException {
        try (Reader r = new InputStreamReader(in, charsetName);
             Writer w = new OutputStreamWriter(new FileOutputStream(file), charsetName)) {
            r.transferTo(w);
        }
    }
}

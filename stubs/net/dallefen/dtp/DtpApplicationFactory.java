// Stand-in for the maker's InDesign bridge, which can't be had: it makes the InDesign stand-in.
package net.dallefen.dtp;

public class DtpApplicationFactory {

    public static InDesign createInDesign(String name) {
        return new InDesign(name);
    }
}

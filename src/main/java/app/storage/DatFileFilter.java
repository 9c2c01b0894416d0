/*
 * Accepts files whose names end in .dat, except the one named meta.dat.
 */
package app.storage;

import java.io.File;
import java.io.FileFilter;

public final class DatFileFilter implements FileFilter {
    public final boolean accept(File file) {
        String n = file.getName();
        return n.endsWith(".dat") && !n.equals("meta.dat");
    }
}

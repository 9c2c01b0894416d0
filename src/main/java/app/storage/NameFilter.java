/*
 * Filters file names by mode: 0 keeps "data" and .obb names, 1 keeps "data" and .dat names, 2
 * keeps all but meta.dat, and any other mode keeps .dat names except meta.dat.
 */
package app.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class NameFilter implements FilenameFilter {
    private final int mode;

    public NameFilter(int mode) {
        this.mode = mode;
    }

    public final boolean accept(File dir, String name) {
        switch (mode) {
            case 0:
                return name.equals("data") || name.endsWith(".obb");
            case 1:
                return name.equals("data") || name.endsWith(".dat");
            case 2:
                return !name.equals("meta.dat");
            default:
                return name.endsWith(".dat") && !name.equals("meta.dat");
        }
    }
}

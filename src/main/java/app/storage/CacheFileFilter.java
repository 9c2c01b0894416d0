/*
 * Keeps only .dat files other than meta.dat whose base name is a key in the given map.
 */
package app.storage;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public final class CacheFileFilter implements FileFilter {
    public final Map keys;
    public CacheFileFilter(HashMap map) {
        keys = map;
    }

    @Override
    public final boolean accept(File dir) {
        String name = dir.getName();
        // The base name is the text before the first ".dat", so "x.dat" is looked up as "x".
        return name.endsWith(".dat") && !name.equals("meta.dat") && keys.containsKey(name.substring(0, name.indexOf(".dat")));
    }
}

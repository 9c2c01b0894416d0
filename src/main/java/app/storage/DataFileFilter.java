/*
 * Accepts a file only when LocalFiles.isImageName returns true for its name; the directory
 * argument is ignored.
 */
package app.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class DataFileFilter implements FilenameFilter {
    public final LocalFiles provider;

    public DataFileFilter(LocalFiles provider) {
        this.provider = provider;
    }

    @Override
    public final boolean accept(File dir, String name) {
        provider.getClass();
        return LocalFiles.isImageName(name);
    }
}

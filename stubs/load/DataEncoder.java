// Stand-in for Glide's resource encoder (the part this app calls).
package load;

import java.io.File;

public interface DataEncoder {
    /** Writes data to file; false when it could not. */
    boolean encode(Object data, File file, LoadOptions options);

    int getEncodeStrategy(LoadOptions options);
}

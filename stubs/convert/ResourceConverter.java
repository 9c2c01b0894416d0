// Stand-in for Glide's resource transcoder (the part this app calls).
package convert;

import engine.ResourceHandle;
import load.LoadOptions;

public interface ResourceConverter {
    ResourceHandle convert(ResourceHandle resource, LoadOptions options);
}

// Stand-in for Glide's model loader factory argument (the part this app calls).
package loader;

public final class ByteArrayResource {
}

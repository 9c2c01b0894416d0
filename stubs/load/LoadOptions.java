// Stand-in for Glide's load options (the part this app calls).
package load;

/**
 * This holds no options, unlike Glide's Options, which maps Option keys to values.
 */
public final class LoadOptions {
}

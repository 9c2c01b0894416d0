// Stand-in for datatransport's injection provider (the part this app calls).
package inject;

public interface ValueProvider {
    Object get();
}

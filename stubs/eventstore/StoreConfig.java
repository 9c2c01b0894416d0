// Stand-in for datatransport's event store configuration (the part this app calls).
package eventstore;

public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig();

    private StoreConfig() {
    }
}

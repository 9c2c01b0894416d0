// Stand-in for datatransport's event store singleton (the part this app calls).
package eventstore;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}

// Stand-in for a Glide object factory (the part this app calls).
package factory;

public interface ObjectCreator {
    Object createObject();
}

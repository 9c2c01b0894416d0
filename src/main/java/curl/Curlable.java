package curl;

/** A page the pager's transformer can curl. */
public interface Curlable {
    /** 0 is a flat page; (0, 1) curls in from the right, (-1, 0) curls away to the left. */
    void setCurlFactor(float factor);
}

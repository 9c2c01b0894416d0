/*
 * A matcher whose fallback answer is the fixed boolean given to the constructor.
 */
package text.matcher;

public final class ConstantMatcher extends CharMatcher {
    public final boolean value;
    public ConstantMatcher(AppMatcherSource source, boolean value) {
        super(source);
        this.value = value;
    }

    @Override
    public final boolean evaluate() {
        return value;
    }
}

/*
 * Shared matchers: two with a null target, so matchesAt returns their fixed value, and two on
 * AppMatcherSource.DEFAULT, consulted before that value.
 */
package text.matcher;

public abstract class MatcherConstants {
    public static final ConstantMatcher ALWAYS_FALSE = new ConstantMatcher(null, false);
    public static final ConstantMatcher ALWAYS_TRUE  = new ConstantMatcher(null, true);
    public static final ConstantMatcher CASE_SENSITIVE   = new ConstantMatcher(AppMatcherSource.DEFAULT, false);
    public static final ConstantMatcher CASE_INSENSITIVE = new ConstantMatcher(AppMatcherSource.DEFAULT, true);
}

/*
 * Base for matchers whose target field serves several roles: a CharClassifier consulted first by
 * matchesAt, a bounded queue of pool entries, and a loader source given to created loaders.
 * Subclasses supply evaluate, the answer used when there is no classifier or it returns neither 0
 * nor 1.
 */
package text.matcher;

import java.util.ArrayDeque;
import java.util.Queue;

import loader.ByteArrayResource;
import loader.IndexedLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderSource;
import pool.PoolEntry;
import util.CharArrays;

public abstract class CharMatcher implements LoaderFactory {
    public Object target;

    public CharMatcher(Object target) {
        this.target = target;
    }

    public CharMatcher(int kind) {
        // Kind 4 leaves target null, so matchesAt goes straight to evaluate.
        if (kind != 4) {
            // Reading the field makes sure the utility class is initialised.
            char[] chars = CharArrays.CHARS;
            target = new ArrayDeque<>(20);
        }
    }

    public abstract boolean evaluate();

    public final boolean matchesAt(CharSequence s, int offset) {
        // offset may equal s.length() but not exceed it.
        if (s == null || offset < 0 || 0 > s.length() - offset) {
            throw new IllegalArgumentException();
        }
        if (target == null) {
            return evaluate();
        }
        // 0 means a match, 1 means no match, anything else falls back to the default.
        int result = ((CharClassifier) target).classify(s, offset);
        return result == 0 || (result == 1 ? false : evaluate());
    }

    public final void offer(PoolEntry entry) {
        // Entries past 20 are dropped without notice.
        if (((Queue) target).size() < 20) {
            ((Queue) target).offer(entry);
        }
    }

    @Override
    public final Loader create(ByteArrayResource resource) {
        return new IndexedLoader(2, (LoaderSource) target);
    }
}

/*
 * Robolectric tests of small utility parts. They cover the toArray helpers, which follow a
 * collection's iterator rather than its reported size, ClassReference equality, SyncLruCache
 * eviction order, TransitionOptions cloning, a ValueSupplier that keeps one view model,
 * ParcelWriter seeking by key, and the text direction matchers.
 */
package app.collections;

import android.os.Parcel;

import app.sync.SyncLruCache;
import os.parcel.ParcelWriter;
import text.matcher.MatcherConstants;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** app.collections and the other small merged library parts with public calls. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPartsTest {
    /** size() claims {@code size}; the iterator gives {@code items}. */
    private static AbstractCollection<Object> claiming(int size, Object... items) {
        // size() and the iterator are set separately, so a test can make them disagree in either
        // direction.
        return new AbstractCollection<Object>() {
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            public int size() {
                return size;
            }
        };
    }

    @Test
    public void collectionsFollowTheIteratorAndCompareByClass() {
        // Nothing is iterated, so the shared empty array comes back even though size() claims 3.
        assertSame(CollectionToArrayKt.getEMPTY_ARRAY(), CollectionToArrayKt.toArray(claiming(3)));
        assertArrayEquals(new Object[]{"a", "b"}, CollectionToArrayKt.toArray(claiming(5, "a", "b")));
        // The result length follows the iterator: 2 items for a claimed 5, and 4 items for a
        // claimed 1.
        assertArrayEquals(new Object[]{"a", "b", "c", "d"}, CollectionToArrayKt.toArray(claiming(1, "a", "b", "c", "d")));
        String[] out = {"x", "x", "x"};
        assertSame(out, CollectionToArrayKt.toArray(claiming(2, "a", "b"), out));
        // A given array that is large enough is reused, and the slot after the last item is set to
        // null, so "x" at index 2 becomes null.
        assertArrayEquals(new String[]{"a", "b", null}, out);
        Object[] grown = CollectionToArrayKt.toArray(claiming(3, "a", "b", "c"), new String[1]);
        assertArrayEquals(new String[]{"a", "b", "c"}, grown);
        // A too-small array is replaced by a larger one of the same runtime component type, here
        // String[].
        assertEquals(String[].class, grown.getClass());

        ClassReference ref = new ClassReference(String.class);
        assertEquals(new ClassReference(String.class), ref);
        assertNotEquals(new ClassReference(Integer.class), ref);
    }

    @Test
    public void cacheOptionsSuppliersParcelAndMatchers() {
        SyncLruCache cache = new SyncLruCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        assertFalse(cache.contains("a"));
        // With capacity 2, putting "c" evicts the oldest key "a", and the snapshot lists the
        // remaining keys oldest first.
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(((Map<?, ?>) cache.snapshot()).keySet().toArray()));

        com.bumptech.glide.TransitionOptions options = new com.bumptech.glide.TransitionOptions() {
        };
        com.bumptech.glide.TransitionOptions copy = options.clone();
        assertEquals(options, copy);
        copy.transitionFactory = null;
        // The clone starts equal; once its transitionFactory changes they differ, so equals
        // compares that field.
        assertNotEquals(options, copy);

        // ValueSupplier kind 0 keeps one view model in the owner's store.
        HashMap<String, Object> store = new HashMap<>();
        // The owner's store is a plain map the test keeps, so what the supplier stores in it stays
        // visible here.
        androidx.lifecycle.ViewModelStoreOwner owner = () -> store;
        Object vm = new androidx.lifecycle.ValueSupplier(0, owner).get();
        assertTrue(vm instanceof androidx.lifecycle.SavedStateHandlesVM);
        // A second supplier on the same owner finds the view model already stored instead of
        // making a new one.
        assertSame(vm, new androidx.lifecycle.ValueSupplier(0, owner).get());

        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        for (int key : new int[]{1, 3, 5}) {
            writer.writeKey(key);
            // Each int is written right after its key: 1 → 11, 3 → 33, 5 → 55.
            parcel.writeInt(key * 11);
        }
        parcel.setDataPosition(0);
        ParcelWriter reader = new ParcelWriter(parcel);
        assertTrue(reader.seekKey(1));
        assertEquals(11, parcel.readInt());
        // No key 2 is found; the seek for key 5 that follows still finds its value, 55.
        assertFalse(reader.seekKey(2));
        assertTrue(reader.seekKey(5));
        assertEquals(55, parcel.readInt());
        parcel.recycle();

        // Right-to-left text matches, left-to-right not; with neither the matcher's own value counts.
        assertTrue(MatcherConstants.CASE_SENSITIVE.matchesAt("12 \u05e9\u05dc\u05d5\u05dd", 0));
        assertFalse(MatcherConstants.CASE_INSENSITIVE.matchesAt("\u05e9abc", 1));
        // "123" has no text direction, so the matcher's own value decides, and that value is false
        // here.
        assertFalse(MatcherConstants.CASE_SENSITIVE.matchesAt("123", 0));
        // Index 3 is the end of "abc", so there is no text left and CASE_INSENSITIVE gives its own
        // value, true; index 4 is past the end and throws.
        assertTrue(MatcherConstants.CASE_INSENSITIVE.matchesAt("abc", 3));
        assertThrows(IllegalArgumentException.class, () -> MatcherConstants.ALWAYS_FALSE.matchesAt("abc", 4));
    }
}

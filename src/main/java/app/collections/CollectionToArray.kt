/*
 * Copies a collection into an array by walking its iterator, either into a fresh Array<Any?> or
 * into a caller-supplied typed array. Both overloads size the buffer from the collection's size
 * but trust the iterator. Extra elements grow the buffer, and missing ones trim it or end it with
 * a null.
 */
package app.collections

val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val iter = iterator()
    if (!iter.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            if (!iter.hasNext()) return result
            // Grows by about half, e.g. i = 10 gives 31 ushr 1 = 15. If the arithmetic wraps so
            // the new size is not above i, the length is pinned to 2147483645, and the code throws
            // OutOfMemoryError once i has reached that length.
            var newSize = (i * 3) + 1 ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else if (!iter.hasNext()) {
            return result.copyOf(i)
        }
    }
}

fun <T> Collection<*>.toArray(output: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        if (output.isNotEmpty()) output[0] = null
        return output
    }
    val iter = iterator()
    if (!iter.hasNext()) {
        if (output.isNotEmpty()) output[0] = null
        return output
    }
    // The caller's array is reused only when it can hold size elements. Otherwise reflection
    // creates one with output's component type, so the result keeps the caller's element type.
    var result: Array<T?> =
        if (size <= output.size) {
            output
        } else {
            val clazz = output.javaClass.componentType
            java.lang.reflect.Array.newInstance(clazz, size) as Array<T?>
        }
    var i = 0
    while (true) {
        result[i++] = iter.next() as T?
        if (i >= result.size) {
            if (!iter.hasNext()) return result
            var newSize = (i * 3) + 1 ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize) as Array<T?>
        } else if (!iter.hasNext()) {
            // Mark the end in the caller's array, or trim a newly allocated one to size
            if (result === output) {
                output[i] = null
                return output
            }
            return result.copyOf(i) as Array<T?>
        }
    }
}

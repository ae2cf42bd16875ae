/*
 * Copies a collection's elements into an array, tolerating a collection whose iterator yields more
 * or fewer elements than its size reported. Both functions presize from size, fill from the
 * iterator, grow the buffer by about half when it is full and more elements remain, and trim it
 * when iteration ends early. The second variant fills the caller's array when it is large enough
 * and otherwise allocates one with the same component type.
 */
package collections

/**
 * Zero-length result shared by every empty call, so no array is allocated for it.
 */
private val EMPTY: Array<Any?> = arrayOfNulls(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // The size can be stale, so the iterator decides whether anything is there.
    if (!iterator.hasNext()) {
        return EMPTY
    }
    var index = 0
    var objectsBuffer: Array<Any?> = arrayOfNulls(size)

    while (true) {
        objectsBuffer[index++] = iterator.next()
        if (index >= objectsBuffer.size) {
            if (!iterator.hasNext()) {
                return objectsBuffer
            }
            // Grow by about half; on overflow cap just below Int.MAX_VALUE.
            val newCapacity = (index * 3 + 1) ushr 1
            val newSize = if (newCapacity <= index) {
                if (index >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                Int.MAX_VALUE - 2
            } else {
                newCapacity
            }
            objectsBuffer = java.util.Arrays.copyOf(objectsBuffer, newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than size were delivered, so the result is trimmed to the count
            // actually read.
            return java.util.Arrays.copyOf(objectsBuffer, index)
        }
    }
}

/**
 * Empty input leaves the caller's array in place and writes null at index 0 when there is room,
 * marking where the contents end.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    var index = 0
    var objectsBuffer: Array<Any?> = if (size <= array.size) {
        array
    } else {
        // Allocating by the caller's component type keeps the runtime array type of the argument.
        val componentType = array.javaClass.componentType
        val newArray = java.lang.reflect.Array.newInstance(componentType, size)
        @Suppress("UNCHECKED_CAST")
        newArray as Array<Any?>
    }

    while (true) {
        objectsBuffer[index++] = iterator.next()
        if (index >= objectsBuffer.size) {
            if (!iterator.hasNext()) {
                return objectsBuffer
            }
            // Grow by about half; on overflow cap just below Int.MAX_VALUE.
            val newCapacity = (index * 3 + 1) ushr 1
            val newSize = if (newCapacity <= index) {
                if (index >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                Int.MAX_VALUE - 2
            } else {
                newCapacity
            }
            // After growing, the buffer is no longer the caller's array, so a later early end
            // returns a trimmed copy.
            objectsBuffer = java.util.Arrays.copyOf(objectsBuffer, newSize)
        } else if (!iterator.hasNext()) {
            // When the caller's array was filled in place, mark the end with null.
            if (objectsBuffer === array) {
                array[index] = null
                return array
            }
            return java.util.Arrays.copyOf(objectsBuffer, index)
        }
    }
}

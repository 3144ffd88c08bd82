/*
 * Keeps key/value pairs in insertion order on a doubly linked list of Node entries, with lookups
 * done by a linear scan using equals. Every iterator handed out is registered in a WeakHashMap of
 * SupportRemove listeners. Before remove unlinks a node, it tells all of them, so an iterator
 * whose cursor or end sits on that node moves off it and keeps working. Registered iterators are
 * released once nothing else refers to them. Entries are fixed once added: put never replaces a
 * value and setValue throws.
 */
package app.livedata;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Only the keys matter here; each value is written as false and never read.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> listeners = new WeakHashMap<>();
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Counts linked nodes: put raises it only for a new key, and remove lowers it only when the
     * key was found.
     */
    public int size = 0;

    /**
     * An existing key returns its current value and keeps it: put("a", 1) then put("a", 2) returns
     * 1 and "a" still maps to 1. A new key is appended at the tail and returns null.
     */
    public V put(K key, V value) {
        Node<K, V> e = head;
        while (e != null && !e.key.equals(key))
            e = e.next;
        if (e != null) {
            return e.value;
        }

        Node<K, V> newEntry = new Node<>(key, value);
        ++size;
        // A null tail means the list is empty, so the new node becomes both head and tail.
        if (tail == null) {
            head = newEntry;
            tail = newEntry;
        } else {
            tail.next = newEntry;
            newEntry.previous = tail;
            tail = newEntry;
        }

        return null;
    }

    /**
     * Returns the removed value, or null when the key is absent.
     */
    public V remove(K key) {
        Node<K, V> e = head;
        while (e != null && !e.key.equals(key))
            e = e.next;
        if (e == null) {
            return null;
        }
        --size;
        // Live iterators step past the node while its links are still intact.
        for (SupportRemove<K, V> iterator : listeners.keySet())
            iterator.supportRemove(e);
        // A node without a predecessor was the head, so the head moves to its successor; the tail
        // is handled the same way on the next line.
        if (e.previous != null) e.previous.next = e.next;
        else head = e.next;
        if (e.next != null) e.next.previous = e.previous;
        else tail = e.previous;
        e.next = null;
        e.previous = null;
        return e.value;
    }

    /**
     * Compares sizes first, then entries pair by pair in insertion order, so maps with the same
     * entries added in a different order are not equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator captures the current head and tail, so entries added during iteration are
        // not visited. For example, iterating [a, b] and putting c still stops after b. An empty
        // map yields an iterator whose hasNext is false at once.
        SearchIterator searchIterator = new AscendingIterator<>(head, tail);
        // Registration is what lets remove move this iterator off a node before it is unlinked.
        listeners.put(searchIterator, false);
        return searchIterator;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Produces text such as "[a=1, b=2]" from each entry's key=value form.
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> previous;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Two entries are equal when both key and value match by equals, whichever node objects
         * hold them.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }
    }

    public interface SupportRemove<K, V> {
        void supportRemove(Node<K, V> entry);
    }

    /**
     * Walks from cursor to cursorEnd inclusive; stopping at a fixed end node is what keeps later
     * additions out of the walk.
     */
    public static abstract class SearchIterator<K, V> implements Iterator, SafeIterableMap.SupportRemove<K, V> {

        public Node<K, V> cursorEnd;
        public Node<K, V> cursor;

        public SearchIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.cursor = start;
            this.cursorEnd = expectedEnd;
        }

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // Removing the only node left to visit clears both markers, which ends the iteration.
            if (cursorEnd == entry && entry == cursor) {
                cursor = null;
                cursorEnd = null;
            }
            // If the end node goes away, the end moves back to its predecessor, so the walk stops
            // one node earlier.
            if (cursorEnd == entry) {
                cursorEnd = cursorEnd.previous;
            }

            // A removed cursor moves to its successor unless it was the end. For example, with [a,
            // b, c] and the cursor on b, removing b moves the cursor to c.
            if (cursor == entry) {
                cursor = cursor != cursorEnd && cursorEnd != null ? cursor.next : null;
            }
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Object next() {
            Node<K, V> result = cursor;
            // Once the node equal to cursorEnd has been returned, the cursor becomes null and
            // hasNext turns false.
            cursor = cursor != cursorEnd && cursorEnd != null ? cursor.next : null;
            return result;
        }
    }

    /**
     * Adds nothing to SearchIterator and walks from the given start toward the given end.
     */
    public static class AscendingIterator<K, V> extends SearchIterator<K, V> {

        public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }
    }

    /**
     * Has no fixed end and follows current.next live, so unlike SearchIterator it also reaches
     * nodes appended while it runs.
     */
    public class ListIteratorWithoutEnd implements Iterator, SupportRemove<K, V> {

        public Node<K, V> current;
        public boolean beforeStart = true;

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // Stepping back to the predecessor makes the next call of next() land on the removed
            // node's successor. If the head was removed, the iterator returns to its before-start
            // state and restarts at the new head.
            if (entry == current) {
                current = current.previous;
                beforeStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            // Before the first call of next(), whether anything is left depends only on whether
            // the map has a head.
            if (beforeStart) {
                return head != null;
            } else {
                return current != null && current.next != null;
            }
        }

        @Override
        public Object next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }
}

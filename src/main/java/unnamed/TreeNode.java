/*
 * Entry node for a map that keeps its entries both in a balanced tree, through parent, left and
 * right links and a height, and in a circular doubly linked list. A sentinel starts as a
 * one-element ring pointing to itself, and each later node is spliced into the ring between the
 * given prev and next when it is constructed.
 */
package unnamed;

import java.util.Map;

/** A map entry node with tree links and list links. */
public final class TreeNode<K, V> implements Map.Entry<K, V> {
    public final K key;
    /**
     * Only a node built with isSentinel true may take a null value through setValue.
     */
    public final boolean isSentinel;
    public V value;
    public TreeNode<K, V> parent;
    public TreeNode<K, V> left;
    public TreeNode<K, V> right;
    /**
     * Nodes from the linking constructor start at height 1, a leaf; the sentinel constructor
     * leaves it at 0.
     */
    public int height;
    /** next and prev link the nodes into a circular list */
    public TreeNode<K, V> next;
    public TreeNode<K, V> prev;

    public TreeNode(boolean isSentinel) {
        this.key = null; // sentinel node
        this.isSentinel = isSentinel;
        this.next = this;
        this.prev = this;
    }

    /**
     * prev and next must be neighbours in an existing ring; this node is placed between them, so
     * the ring grows by one.
     */
    public TreeNode(boolean isSentinel, TreeNode<K, V> parent, K key, TreeNode<K, V> prev, TreeNode<K, V> next) {
        this.parent = parent;
        this.key = key;
        this.isSentinel = isSentinel;
        this.height = 1;
        this.prev = prev;
        this.next = next;
        // The neighbours are updated last to complete the splice; with prev and next both the
        // sentinel, the ring becomes sentinel, node, sentinel.
        next.prev = this;
        prev.next = this;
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
    public V setValue(V newValue) {
        // A null value on a regular node goes to ValueChecks.failNull and returns null without
        // storing anything.
        if (newValue == null && !isSentinel) {
            ValueChecks.failNull("value == null");
            return null;
        }
        V oldValue = value;
        value = newValue;
        return oldValue;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
            // Follows the Map.Entry contract against any entry type: keys and values must both be
            // equal, with null equal only to null.
            return (key == null ? other.getKey() == null : key.equals(other.getKey()))
                    && (value == null ? other.getValue() == null : value.equals(other.getValue()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the key and value hashes, as Map.Entry requires, so equal entries of other
        // classes hash alike.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

/*
 * Stores key-value pairs as a doubly linked list in insertion order, where each Node is itself the
 * Map.Entry handed out by iteration. putIfAbsent and append add at the tail. remove unlinks a node
 * only after notifying every live iterator registered in the weak-keyed iterators map, so a walk
 * in progress can step past the removed node instead of following its cleared links. iterator()
 * walks from head to the tail captured when it was created, while iteratorFromStart follows next
 * links at each step and so also reaches nodes appended later. equals, hashCode and toString are
 * all built on iterator().
 */
package app.collections;

import text.StringBuilderFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * safeIterableMap
 * 双向链表实现的简单键值映射，迭代过程中允许插入和删除
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Both are null when the list is empty; append and remove keep head.prev and tail.next null.
     */
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * WeakHashMap 弱键散列映射，如果对键不是强有力的引用，就可以被垃圾收集器回收，而其对应的键值对也会从映射中删除。
     * 其采用弱引用管理键的存储则可以自动删除不在需要的键值对。
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;//链表节点数量

    /**
     * Linear scan from head using the stored key's equals; returns the first match, or null once
     * the loop runs off the tail, so a duplicate key added through append is shadowed by the
     * earlier node.
     */
    public Node<K, V> find(K k) {
        // 遍历所有IteratorNode，寻找转入数据的键与其中任何一个数据的键相同
        // 相同就说明重复插入，直接返回Node数据结构即可
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(k)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * Registers the iterator before returning it so remove can notify it; the weak key lets the
     * entry disappear once the caller drops the iterator.
     */
    public SafeIterableMap<K, V>.SupportRemoveIterator iteratorFromStart() {
        SupportRemoveIterator iterator = new SupportRemoveIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * 尾插法插入一个value，返回插入后value的键值对
     *
     * @param k 键 值
     * @param v 数据 值
     */
    public Node<K, V> append(K k, V v) {
        // 新建Node数据结构
        Node<K, V> newNode = new Node<>(k, v);
        // No duplicate check happens here; putIfAbsent calls find first when keys must stay
        // unique.
        size++;
        if (tail == null) {//链表为空
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
        }
        tail = newNode;
        return newNode;
    }

    /**
     * Returns the existing value and leaves the map unchanged when the key is present; otherwise
     * appends at the tail and returns null.
     */
    public V putIfAbsent(K k, V v) {
        SafeIterableMap.Node<K, V> entry = find(k);//查找节点k，有则返回，无则null
        if (entry != null) {
            return entry.value;//节点k的值
        }
        append(k, v);//无k则尾插法插入值v
        return null;
    }

    public V remove(K k) {
        // 遍历链表，删除转入数据键所在的Node
        Node<K, V> toRemove = find(k);
        if (toRemove == null) {
            return null;
        }
        size--;
        // 遍历所有的迭代器Iterators，调用onNodeRemoved方法接过链表中移除的Node选择
        // 将迭代过程中的获取下一个Node置空或者移动下一个Node，和移除的Node的上一个Node
        // 这就是Map迭代器实现的核心步骤
        if (!iterators.isEmpty()) {
            // Listeners run while the node is still linked, so their nextNode and backwardNode
            // calls can still read its prev and next.
            for (NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }
        // 实际上做了一个双向链表Node删除操作
        Node<K, V> prev = toRemove.prev;
        Node<K, V> next = toRemove.next;
        // A null prev means the node was head, so head moves to its successor; the mirror case
        // below moves tail back to its predecessor. Example: removing B from A,B,C links A
        // directly to C.
        if (prev != null) {
            prev.next = next;
        } else {
            head = next;
        }
        if (toRemove.next != null) {
            toRemove.next.prev = prev;
        } else {
            tail = prev;
        }
        // The detached node no longer points into the list once it is returned.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap<K, V> map = (SafeIterableMap<K, V>) obj;
        // Size is compared first, then entries pairwise in list order, so the same pairs inserted
        // in a different order compare unequal.
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<Map.Entry<K, V>> iterator2 = map.iterator();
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
    public int hashCode() {
        // Sums each Node hash, so the result ignores order even though equals does not.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Starts at head and stops at the tail captured now; this class's backwardNode follows
        // next, so the walk runs head to tail and nodes appended afterwards are not visited.
        DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(head, tail);
        iterators.put(descendingIterator, false);
        return descendingIterator;
    }

    @Override
    public String toString() {
        // Example: pairs a=1 then b=2 render as [a=1, b=2]; an empty map gives [].
        StringBuilder builder = StringBuilderFactory.create("[");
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

    /**
     * 实现链表迭代器的总父类
     */
    public static abstract class ListIteratorBase<K, V> implements Iterator, NodeRemovalListener<K, V> {
        /**
         * progress is the node the next call to next returns; regress is the last node to visit,
         * after which progress becomes null.
         */
        public Node<K, V> regress;
        public Node<K, V> progress;

        public ListIteratorBase(Node<K, V> start, Node<K, V> expectedEnd) {
            regress = expectedEnd;
            progress = start;
        }

        public abstract Node<K, V> nextNode(Node<K, V> node);

        public abstract Node<K, V> backwardNode(Node<K, V> node);

        @Override
        public boolean hasNext() {
            return progress != null;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the node that is both pending and last ends the walk at once.
            if (regress == node && node == progress) {
                // 待返回的节点同时是终点，直接结束迭代
                progress = null;
                regress = null;
            }
            // 终点被删除时，将终点移到相邻节点
            if (regress == node) {
                // The end steps one node back toward the start via nextNode, which points opposite
                // to the direction of travel, so the walk still stops before the removed node.
                regress = nextNode(regress);
            }

            if (progress == node) {
                // A removed pending node is skipped by moving on along the walk. Example: walking
                // A,B,C with B pending, removing B makes C pending.
                progress = (progress == regress || regress == null) ? null : backwardNode(progress);
            }
        }

        @Override
        public Object next() {//下一个
            Node<K, V> result = progress;
            // Advances before returning the saved node; reaching regress, or having no end at all,
            // ends the walk. Example: A,B,C from A returns A, B, then C, and hasNext turns false.
            progress = (progress == regress || regress == null) ? null : backwardNode(progress);
            return result;
        }
    }

    /**
     * Travels by prev links, from start toward expectedEnd.
     */
    public static class AscendingIterator<K, V> extends ListIteratorBase<K, V> {
        public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> nextNode(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> backwardNode(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Travels by next links, the head-to-tail order that iterator() uses.
     */
    public static class DescendingIterator<K, V> extends ListIteratorBase<K, V> {
        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> nextNode(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> backwardNode(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * 从头结点开始的迭代器，迭代过程中追加的节点也会被访问
     */
    public class SupportRemoveIterator implements Iterator, NodeRemovalListener<K, V> {
        public Node<K, V> current;
        /**
         * While true, next returns head as it stands at that call, so a list that was empty when
         * the iterator was made is still walked from its first node.
         */
        public boolean beforeStart = true;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // If current is removed, the iterator steps back to its predecessor, whose next
            // becomes the removed node's successor once unlinking finishes; if current was head,
            // beforeStart restarts from the new head. Example: A,B with current A, removing A
            // makes the next call return B.
            if (node == current) {
                // 当前节点被删除时退回上一个节点；没有上一个节点则回到起始状态
                current = current.prev;
                beforeStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {//仅在调第一次会生效
                return head != null;
            }
            // Reads current.next at each call, so nodes appended during iteration are reached.
            return current != null && current.next != null;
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

    /**
     * node
     */
    public static class Node<K, V> implements Map.Entry<K, V> {

        /**
         * key and value are final and setValue throws, so handed-out entries cannot change; equals
         * and hashCode call methods on both, so they must be non-null.
         */
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        /**
         * 判断两个节点是否相等
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SafeIterableMap.Node)) {
                return false;
            }
            SafeIterableMap.Node<?, ?> node = (SafeIterableMap.Node<?, ?>) obj;
            return key.equals(node.key) && value.equals(node.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        /**
         * 禁止使用修改,unsupported
         */
        @Override
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash; the map's hashCode sums these.
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * Implemented by every iterator the map hands out; remove calls it once per registered
     * iterator for the node being removed.
     */
    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

}

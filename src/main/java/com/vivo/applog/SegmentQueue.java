/*
 * Holds event segments in two stages, each a DualPriorityQueue ordered by lastId through
 * EventSegment.compareTo. add places segments in reverseQueue, and pollFirst takes the smallest
 * lastId from it. addToForward, peekFirst and remove work only on forwardQueue, where peekFirst
 * returns the largest lastId. containsSegment searches both stages by session.
 */
package com.vivo.applog;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

public final class SegmentQueue {


    public final DualPriorityQueue<EventSegment> forwardQueue = new DualPriorityQueue<>();
    public final DualPriorityQueue<EventSegment> reverseQueue = new DualPriorityQueue<>();

    public boolean add(EventSegment segment) {
        return reverseQueue.offer(segment);
    }

    /**
     * 取出lastId最小的一组事件
     */
    public EventSegment pollFirst() {
        EventSegment segment = null;
        if (reverseQueue.size() > 0) {
            segment = reverseQueue.pollMin();
        }
        return segment;
    }

    /**
     * Removes only from forwardQueue; a segment still in reverseQueue stays there.
     */
    public boolean remove(EventSegment segment) {
        return segment != null && forwardQueue.remove(segment);
    }

    public EventSegment peekFirst() {
        EventSegment segment = null;
        if (forwardQueue != null && forwardQueue.size() > 0) {
            segment = forwardQueue.peekMax();
        }
        return segment;
    }

    public boolean addToForward(EventSegment segment) {
        return forwardQueue.offer(segment);
    }

    public boolean containsSegment(EventEntity session) {
        return containsIn(reverseQueue, session) || containsIn(forwardQueue, session);
    }

    /**
     * Linear scan with PriorityQueue's unordered iterator; a null session or an empty queue
     * returns false.
     */
    private boolean containsIn(DualPriorityQueue<EventSegment> queue, EventEntity session) {
        if (session != null && queue != null && queue.size() > 0) {
            Iterator<EventSegment> iterator = queue.iterator();
            while (iterator.hasNext()) {
                EventSegment segment = iterator.next();
                if (session.equals(segment.session)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps each element in both a min-heap and a max-heap, so either end can be read or polled.
     * Polling one heap removes the matching element from the other by equals, which takes time
     * linear in the size.
     */
    public static class DualPriorityQueue<T extends Comparable<T>> {
        public final PriorityQueue<T> minQueue = new PriorityQueue<>();
        /**
         * Reverses the natural order so the head holds the largest lastId; 11 is PriorityQueue's
         * usual initial capacity.
         */
        public final PriorityQueue<T> maxQueue = new PriorityQueue<>(11, new Comparator<T>() {
            @Override
            public int compare(T obj1, T obj2) {
                return obj2 != null ? obj2.compareTo(obj1) : -1;
            }
        });

        public boolean offer(T t) {
            // PriorityQueue.offer returns true or throws, for example on null, so each accepted
            // element reaches both heaps.
            return minQueue.offer(t) && maxQueue.offer(t);
        }

        public T peekMax() {
            return maxQueue.peek();
        }

        public T peekMin() {
            return minQueue.peek();
        }

        public T pollMax() {
            T result = maxQueue.poll();
            if (result != null) {
                minQueue.remove(result);
            }
            return result;
        }

        public T pollMin() {
            T result = minQueue.poll();
            if (result != null) {
                maxQueue.remove(result);
            }
            return result;
        }

        /**
         * minQueue's count stands for both heaps, because each insert and poll touches both.
         */
        public int size() {
            return minQueue.size();
        }

        public Iterator<T> iterator() {
            return minQueue.iterator();
        }

        public boolean remove(T obj) {
            return minQueue.remove(obj) && maxQueue.remove(obj);
        }
    }

}

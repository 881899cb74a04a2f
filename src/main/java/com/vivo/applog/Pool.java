/*
 * Recycles objects through lock-free stacks, one per slot, where each slot is an AtomicReference
 * to the top Poolable, and nodes link through next. A caller picks its slot by masking its thread
 * id, or in thread-local mode the id stored on the item, so an item returns to the slot of the
 * thread that acquired it. The EMPTY sentinel, a factory-made instance, is swapped into a slot to
 * claim it while acquire or a clear works on it. Callers that find EMPTY fall back to building a
 * fresh object or dropping the release, and trimToLevel sheds pooled objects.
 */
package com.vivo.applog;

import java.util.concurrent.atomic.AtomicReference;

public final class Pool<T extends Pool.Poolable<T>> {
    public static final boolean ENABLE_REUSE = false;
    public static final boolean ENABLE_TRIM = true;
    public static final String POOL_TAG = "Pool";
    public static final int MODE_SHARED = 0;
    public static final int MODE_THREAD_LOCAL = 1;
    public final int SLOT_COUNT;
    public final String name;
    public final AtomicReference<T>[] slots;
    public final T EMPTY;
    public final PoolFactory<T> factory;
    public final int maxSize;
    public final int threadMode;


    public Pool(int maxSize, String name, PoolFactory<T> factory) {
        this(MODE_SHARED, maxSize, name, factory);
    }

    public Pool(int threadMode, int maxSize, String name, PoolFactory<T> factory) {
        // Rounds processors*2-1 down to a power of two, capped at 4, so SLOT_COUNT-1 works as a
        // bit mask: 1 core gives 1, 2 cores give 3 then 2, and 4 or more cores give 4.
        this.SLOT_COUNT = Math.min(Integer.highestOneBit(
                Runtime.getRuntime().availableProcessors() * 2 - 1), 4);
        this.slots = new AtomicReference[SLOT_COUNT];
        this.threadMode = threadMode;
        this.maxSize = maxSize;
        this.name = name;
        this.factory = factory;
        // EMPTY is only compared by identity and is never handed out.
        this.EMPTY = factory != null ? factory.create() : (T) null;
        for (int i = 0; i < SLOT_COUNT; i++) {
            slots[i] = new AtomicReference<T>(null);
        }
    }

    public final T acquire() {
        AtomicReference<T> s = slotFor(0L);
        // Swapping in EMPTY claims the slot, so no other acquire or release changes this stack
        // until the slot is restored below.
        T item = s.getAndSet(EMPTY);

        // Another caller already holds the slot, so a new object is built and the slot is left to
        // that holder.
        if (item == EMPTY) {
            return factory != null ? factory.create() : null;
        } else if (item == null) {
            // The stack was empty: putting null back ends the claim before a new object is built.
            s.set(null);
            return factory != null ? factory.create() : null;
        }

        // Storing the next node both pops the item and ends the claim.
        s.set(item.next);
        item.next = null;
        item.poolCount = 0;
        // In thread-local mode the acquiring thread's id is kept so that release finds the same
        // slot.
        item.ownerThreadId = (threadMode == MODE_THREAD_LOCAL)
                ? Thread.currentThread().getId() : 0L;
        item.pooled = false;
        return item;
    }

    public final void release(T item) {
        if (item == null || item.pooled) {
            return;
        }

        long threadId = (threadMode == MODE_THREAD_LOCAL) ? item.ownerThreadId : 0L;
        AtomicReference<T> s = slotFor(threadId);
        T head = s.get();

        // The slot is claimed by an acquire or a clear, so the item is dropped rather than
        // waiting.
        if (head == EMPTY) {
            return;
        }

        int currentCount = head != null ? head.poolCount : 0;
        // Depth comes from the head's poolCount; with maxSize 8, a head whose count is 8 makes the
        // item be discarded.
        if (currentCount >= maxSize) {
            return;
        }

        item.reset();
        item.ownerThreadId = 0L;
        item.next = head;
        item.poolCount = currentCount + 1;
        item.pooled = true;

        // If another thread changed the head in between, the push is abandoned.
        if (!s.compareAndSet(head, item)) {
            item.next = null;
        }
    }

    public final int size() {
        // Counts only the calling thread's slot, not the whole pool.
        T head = slotFor(0L).get();
        return head != null ? head.poolCount : 0;
    }

    public void trimToLevel(int trimLevel) {
        // Levels of 60 and up empty every slot; 40 to 59 target half of maxSize, such as 5 for
        // maxSize 10; lower levels do nothing.
        if (trimLevel >= 60) {
            clear();
        } else if (trimLevel >= 40) {
            clearTo(maxSize / 2);
        }
    }

    private AtomicReference<T> slotFor(long threadId) {
        // A threadId of zero or below means the calling thread's own id; id 13 with 4 slots maps
        // to 13 & 3 = 1.
        long id = threadId <= 0 ? Thread.currentThread().getId() : threadId;
        int index = (int) (id & (SLOT_COUNT - 1));
        return slots[index];
    }

    public void clear() {
        clearTo(0);
    }

    private void clearTo(int targetSize) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Each slot is claimed with EMPTY; a slot that was empty gets null back, and a slot
            // already claimed elsewhere is skipped.
            T head = slots[i].getAndSet(EMPTY);
            if (head == null || head == EMPTY) {
                if (head == null) {
                    slots[i].set(null);
                }
                continue;
            }

            int currentCount = head.poolCount;
            T current = head.next;
            while (currentCount > targetSize) {
                current = head.next;
                head.next = null;
                // Detached nodes have their links and flags reset so a later release can pool them
                // again.
                head.poolCount = 0;
                head.ownerThreadId = 0L;
                head.pooled = false;
                currentCount = current != null ? current.poolCount : 0;
            }
            slots[i].set(current);
        }
    }

    public abstract static class Poolable<T> {
        public T next;
        /**
         * Number of nodes from this one to the bottom of its stack, read from the head to enforce
         * maxSize.
         */
        public int poolCount;
        public long ownerThreadId;
        public boolean pooled;

        {
            next = null;
            poolCount = 0;
            // A newly built object starts out owned by the thread that created it.
            ownerThreadId = Thread.currentThread().getId();
            pooled = false;
        }

        public abstract void reset();
    }

    public interface PoolFactory<T> {
        T create();
    }
}

/*
 * Keeps marquee messages in first-in, first-out order. enQueue rejects any message whose id is
 * already waiting, and deQueue returns null once the queue is empty.
 */
package com.seldalor.dlhm_float_marquee.internal;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_float_marquee.entity.FloatMarqueeEntity;

import java.util.LinkedList;

public class NoticeQueueManager {

    private LinkedList<FloatMarqueeEntity> mLinkedList;

    public static NoticeQueueManager getInstance() {
        return NoticeQueueManagerHolder.INSTANCE;
    }

    /**
     * The JVM builds the instance when this holder class is first loaded by getInstance, so
     * exactly one instance is created.
     */
    private static class NoticeQueueManagerHolder {
        private static volatile NoticeQueueManager INSTANCE = new NoticeQueueManager();
    }

    private NoticeQueueManager() {
        mLinkedList = new LinkedList<>();
    }

    /**
     * 清空所有消息
     */
    public void clearQueueAll() {
        if (mLinkedList != null) {
            mLinkedList.clear();
        }
    }

    /**
     * 返回判断是否为空
     */
    public boolean isQueueEmpty() {
        if (mLinkedList != null) {
            return mLinkedList.isEmpty();
        }
        return true;
    }

    /**
     * 入队
     */
    public void enQueue(FloatMarqueeEntity o) {
        if (mLinkedList != null) {
            // Duplicates are checked only against entries still waiting. An id that was already
            // dequeued can be queued again. o must not be null, because isExists calls getId on
            // it.
            if (isExists(o)) {
                HmLogUtils.i("isExists：" + o.toString());
                return;
            }
            mLinkedList.addLast(o);
            HmLogUtils.d("queue size:" + mLinkedList.size());
        }
    }

    /**
     * 判断是否存在
     */
    public boolean isExists(FloatMarqueeEntity messageCommonEntity) {
        // This is a linear scan, so its cost grows with the queue length.
        for (FloatMarqueeEntity entity : mLinkedList) {
            if (entity.getId() == messageCommonEntity.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 出队
     */
    public FloatMarqueeEntity deQueue() {
        if (!isQueueEmpty()) {
            return mLinkedList.removeFirst();
        }
        return null;
    }

}

/*
 * A ByteArrayOutputStream whose backing array is borrowed from a shared BufferPool and handed back
 * to it. Construction borrows an array of at least 256 bytes. Each write first checks for room
 * and, when short, borrows a larger array, copies the written bytes over and returns the old
 * array. close and finalize hand the current array back. The pool keeps returned arrays in two
 * lists: in return order for eviction, and sorted by length for lookup.
 */
package com.vivo.applog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 基于系统ByteArrayOutputStream改造，通过字节缓冲池分配内存
 */
public class ByteBuffer extends ByteArrayOutputStream {

    public static class BufferPool {

        public final int maxSize;

        public final List<byte[]> buffers = new ArrayList<byte[]>();
        public final List<byte[]> sortedBuffers = new ArrayList<byte[]>(32);

        public int currentSize = 0;

        public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
            @Override
            public int compare(byte[] object1, byte[] object2) {
                return object1.length - object2.length;
            }
        };

        public BufferPool(int maxSize) {
            this.maxSize = maxSize;
        }

        /**
         * Takes the shortest pooled array whose length is at least minSize, or allocates a new one
         * of exactly minSize; a reused array may hold old bytes, but ByteArrayOutputStream exposes
         * nothing past count.
         */
        public synchronized byte[] getBuffer(int minSize) {
            byte[] buffer = null;
            for (int i = 0; i < sortedBuffers.size(); i++) {
                buffer = sortedBuffers.get(i);
                if (buffer.length >= minSize) {
                    currentSize -= buffer.length;
                    sortedBuffers.remove(i);
                    buffers.remove(buffer);
                    return buffer;
                }
            }
            return new byte[minSize];
        }

        public synchronized void returnBuffer(byte[] buffer) {
            // Null and arrays longer than maxSize are dropped instead of pooled.
            if (buffer == null || buffer.length > this.maxSize) {
                return;
            }

            buffers.add(buffer);
            int pos = Collections.binarySearch(sortedBuffers, buffer, SIZE_COMPARATOR);
            if (pos < 0) {
                pos = -pos - 1;
            }

            sortedBuffers.add(pos, buffer);
            currentSize += buffer.length;
            trimToSize();
        }

        private synchronized void trimToSize() {
            // Evicts from the front of buffers, the oldest returned arrays, until the pooled total
            // fits maxSize.
            while (currentSize > maxSize) {
                byte[] buffer = buffers.remove(0);
                sortedBuffers.remove(buffer);
                currentSize -= buffer.length;
            }
        }
    }

    public static final int DEFAULT_BUFFER_SIZE = 256;
    public final BufferPool bufferPool;

    public ByteBuffer(BufferPool bufferPool) {
        this(bufferPool, DEFAULT_BUFFER_SIZE);
    }

    public ByteBuffer(BufferPool bufferPool, int size) {
        this.bufferPool = bufferPool;
        buf = bufferPool.getBuffer(Math.max(size, DEFAULT_BUFFER_SIZE));
    }

    /**
     * 检测剩余空间，不足则扩容
     * @param length 需要写入的字节数
     */
    private void ensureSpace(int length) {
        int newLength = count + length;
        if (newLength > buf.length) {
            // Doubles the needed length to cut later regrowth: with count 250 in a 256-byte array,
            // writing 10 bytes asks the pool for at least 520.
            byte[] data = bufferPool.getBuffer(newLength * 2);
            System.arraycopy(buf, 0, data, 0, count);
            bufferPool.returnBuffer(buf);
            buf = data;
        }
    }

    @Override
    public void close() throws IOException {
        bufferPool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        bufferPool.returnBuffer(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureSpace(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureSpace(len);
        super.write(buffer, offset, len);
    }
}

/*
 * Drives a chunked stream transformation: the public entry wraps the input in a
 * PushbackInputStream, runs the start hook, then repeatedly asks c for a block length and feeds
 * that block to the abstract per-piece method in pieces of at most a() bytes, running hook d after
 * each block. The loop ends only when a c exception escapes, and then the end hook b runs.
 * Subclasses supply the piece size, the default block length and the per-piece handling, and every
 * hook defaults to doing nothing.
 */
package com.cmic.sso.wy.h.a0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 数据流转换
 */
public abstract class d {
    // 转换开始前调用
    protected void a(PushbackInputStream in, OutputStream out) throws IOException {
    }

    // 输入流读完后调用
    protected void b(PushbackInputStream in, OutputStream out) throws IOException {
    }

    // 每一块处理完后调用
    protected void d(PushbackInputStream in, OutputStream out) throws IOException {
    }

    // 每次处理的字节数
    protected abstract int a();

    // 每一块的默认长度
    protected abstract int b();

    protected abstract void a(PushbackInputStream in, OutputStream out, int length) throws IOException;

    // 读取下一块的长度
    protected int c(PushbackInputStream in, OutputStream out) throws IOException {
        // Subclasses that read a length prefix from the stream override this; by default every
        // block has the same length.
        return b();
    }

    // 读取最多 length 个字节，流已结束且未读到数据时返回 -1
    protected int a(InputStream in, byte[] bts, int start, int length) throws IOException {
        // Reads one byte at a time, so a stream with fewer bytes returns a short count: asking for
        // 4 with 2 left gives 2, and with none left gives -1.
        for (int i = 0; i < length; ++i) {
            int ch = in.read();
            if (ch == -1) {
                return i != 0 ? i : -1;
            }
            bts[i + start] = (byte) ch;
        }

        return length;
    }

    /**
     * 转换成内存流
     */
    public byte[] a(String inputString) throws IOException {
        byte[] inputBuffer = new byte[inputString.length()];
        // This getBytes overload keeps only the low eight bits of each char, giving exactly one
        // byte per char.
        inputString.getBytes(0, inputString.length(), inputBuffer, 0);
        ByteArrayInputStream inStream = new ByteArrayInputStream(inputBuffer);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        this.a(inStream, outStream);
        return outStream.toByteArray();
    }

    public void a(InputStream input,
                  OutputStream out) throws IOException {
        PushbackInputStream in = new PushbackInputStream(input);
        a(in, out);
        try {
            // 循环处理直到抛出 c 表示数据已读完
            while (true) {
                int length = c(in, out);
                int i = 0;
                // Splits a block into full pieces, then sends the remainder: with a()=3 and
                // length=7, pieces are 3, 3, then 1; with length=6, pieces are 3 and 3; with
                // length=0, the piece method is still called once with 0.
                while (i + a() < length) {
                    a(in, out, a());
                    i += a();
                }

                if (i + a() == length) {
                    a(in, out, a());
                } else {
                    a(in, out, length - i);
                }
                d(in, out);
            }
        } catch (c endofDataException) {
            // The end hook runs only on this path; any other IOException propagates without it.
            b(in, out);
        }
    }
}

/*
 * Declares a buffered byte sink built on Sink and exposing its Buffer through buffer(). Its write
 * methods take byte arrays, ByteStrings, Sources, text in UTF-8 or another charset, and
 * fixed-width numbers, and each returns a BufferedSink so calls can be chained. flush, emit and
 * emitCompleteSegments govern when buffered bytes are handed on, and outputStream offers the sink
 * to java.io code.
 */
package com.seldalor.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface BufferedSink extends Sink {

  Buffer buffer();


  BufferedSink write(ByteString byteString) throws IOException;


  BufferedSink write(Source source, long byteCount) throws IOException;


  BufferedSink write(byte[] source) throws IOException;


  BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;


  /**
   * Unlike the chaining writes, this returns a long, the count of bytes taken from the source.
   */
  long writeAll(Source source) throws IOException;



  BufferedSink writeUtf8(String string) throws IOException;


  BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;


  BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;


  BufferedSink writeString(String string, Charset charset) throws IOException;

  BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
          throws IOException;


  BufferedSink writeByte(int b) throws IOException;

  /**
   * Plain numeric writes are big-endian, and each Le variant writes the same value little-endian.
   */
  BufferedSink writeShort(int s) throws IOException;

  BufferedSink writeShortLe(int s) throws IOException;


  BufferedSink writeInt(int i) throws IOException;

  BufferedSink writeIntLe(int i) throws IOException;


  BufferedSink writeLong(long v) throws IOException;

  BufferedSink writeLongLe(long v) throws IOException;


  /**
   * Writes the number as text digits, not as raw bytes.
   */
  BufferedSink writeDecimalLong(long v) throws IOException;


  BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

  @Override
  void flush() throws IOException;

  BufferedSink emit() throws IOException;

  BufferedSink emitCompleteSegments() throws IOException;

  OutputStream outputStream();
}

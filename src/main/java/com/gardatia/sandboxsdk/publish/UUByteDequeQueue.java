/*
 * Fixed-size circular byte buffer: addBuffer appends at writePos, removeBuffer takes from readPos,
 * and both positions wrap modulo capacity. One slot always stays free so that equal positions mean
 * empty, leaving capacity - 1 usable bytes. Adding more than remaining() or removing more than
 * size() throws IllegalArgumentException.
 */
package com.gardatia.sandboxsdk.publish;

import java.util.Arrays;

public class UUByteDequeQueue {
    private final int capacity;
    private final byte[] buffer;

    private int readPos;
    private int writePos;


    public UUByteDequeQueue(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
    }

    public void addBuffer(final byte[] addBuffer, final int offset, final int length) {
        if (length > remaining() || offset + length > addBuffer.length)
            throw new IllegalArgumentException("add length too large");

        // Split case: with capacity 8, writePos 6 and length 4, 2 bytes go to slots 6-7 and the
        // other 2 to slots 0-1, leaving writePos at (6 + 4) % 8 = 2.
        if (capacity - writePos >= length) {
            System.arraycopy(addBuffer, offset, buffer, writePos, length);
        } else {
            System.arraycopy(addBuffer, offset, buffer, writePos, capacity - writePos);
            System.arraycopy(addBuffer, offset + capacity - writePos, buffer, 0, length - (capacity - writePos));
        }

        writePos = (writePos + length) % capacity;
    }

    public boolean isEmpty() {
        return readPos == writePos;
    }

    public int remaining() {
        return capacity - 1 - size();
    }

    public byte[] removeBuffer(int length) {
        if (length > size())
            throw new IllegalArgumentException("remove length too large");

        byte[] removeBuf;
        if(capacity - readPos >= length) {
            removeBuf = Arrays.copyOfRange(buffer, readPos, readPos + length);
        } else {
            removeBuf = new byte[length];
            System.arraycopy(buffer, readPos, removeBuf, 0, capacity - readPos);
            System.arraycopy(buffer, 0, removeBuf, capacity - readPos, length - (capacity - readPos));
        }

        readPos = (readPos + length) % capacity;

        return removeBuf;
    }

    public int size() {
        // When writePos has wrapped behind readPos the data spans the array's end; for example
        // capacity 8, readPos 6 and writePos 2 give 2 + 8 - 6 = 4 bytes.
        if (writePos >= readPos) {
            return writePos - readPos;
        } else {
            return writePos + capacity - readPos;
        }
    }
}

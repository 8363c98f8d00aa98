package com.mivorio.dev86290.app231943;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] buffer;
    int count;
    int head;
    int mask;

    public CharRingBuffer(int initialCapacity) {
        // Round the capacity up to a power of two, at least 4
        if (initialCapacity < 4) {
            initialCapacity = 4;
        } else {
            initialCapacity--;
            initialCapacity |= initialCapacity >>> 1;
            initialCapacity |= initialCapacity >>> 2;
            initialCapacity |= initialCapacity >>> 4;
            initialCapacity |= initialCapacity >>> 8;
            initialCapacity = (initialCapacity | (initialCapacity >>> 16)) + 1;
        }
        this.buffer = new char[initialCapacity];
        this.mask = this.buffer.length - 1;
    }

    public final int remaining() {
        return this.buffer.length - this.count;
    }

    public final void addFirst(char e) {
        this.head = (this.head - 1) & this.mask;
        this.buffer[this.head] = e;
        if (this.count != this.buffer.length) {
            this.count++;
        }
    }

    public final boolean endsWith(CharSequence suffix) {
        if (this.count >= suffix.length()) {
            int suffixLen = suffix.length();
            int bufferIndex = (this.head + this.count) - suffix.length();
            for (int suffixIndex = 0; suffixIndex < suffixLen; suffixIndex++) {
                if (this.buffer[(bufferIndex + suffixIndex) & this.mask] != suffix.charAt(suffixIndex)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final boolean endsWith(char[] end) {
        if (this.count >= end.length) {
            int endLen = end.length;
            int bufferIndex = (this.head + this.count) - end.length;
            for (int suffixIndex = 0; suffixIndex < endLen; suffixIndex++) {
                if (this.buffer[(bufferIndex + suffixIndex) & this.mask] != end[suffixIndex]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final char removeFirst() {
        if (this.count == 0) {
            throw new NoSuchElementException();
        }
        char value = this.buffer[this.head];
        this.head = (this.head + 1) & this.mask;
        this.count--;
        return value;
    }

    public final boolean addLast(char e) {
        this.buffer[(this.head + this.count) & this.mask] = e;
        if (this.count == this.buffer.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.count++;
        }
        return true;
    }

    public final char first() {
        if (this.count == 0) {
            return '\u0000';
        }
        return this.buffer[this.head];
    }

    public final char last() {
        if (this.count == 0) {
            return '\u0000';
        }
        return this.buffer[((this.head + this.count) - 1) & this.mask];
    }

    @Override
    public final String toString() {
        char[] result = new char[this.count];
        if (this.count > 0) {
            int end = (this.head + this.count) & this.mask;
            if (this.head < end) {
                System.arraycopy(this.buffer, this.head, result, 0, this.count);
            } else if (this.head == 0) {
                System.arraycopy(this.buffer, 0, result, 0, this.count);
            } else if (this.head >= end) {
                int rightLen = this.buffer.length - this.head;
                System.arraycopy(this.buffer, this.head, result, 0, rightLen);
                System.arraycopy(this.buffer, 0, result, rightLen, end);
            }
        }
        return new String(result);
    }
}

/*
 * A character source for the lexer, built on a circular buffer with parallel arrays that record
 * the line and column of each buffered character. beginToken marks where a token starts and reads
 * its first character. readChar either replays characters that backup pushed back or reads more
 * from the reader. The getImage and begin/end getters then read the token's text and position
 * between tokenBegin and bufferPos. When reading more would overwrite the current token, the
 * buffer either wraps to index 0 or grows by 2048.
 */
package com.taldatec.smiparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class CharStream {
    /**
     * This is the buffer index of the current token's first character. It is -1 while beginToken
     * reads that character.
     */
    int tokenBegin;
    int charsRead = 0;
    /**
     * Index of the last character returned. It starts at -1 so that the first read lands at 0.
     */
    public int bufferPos = -1;
    private int column = 0;
    private int line = 1;
    private boolean prevCharIsCR = false;
    private boolean prevCharIsLF = false;
    /**
     * One past the last slot filled from the reader. readChar fetches more input when bufferPos
     * reaches it.
     */
    private int maxNextCharInd = 0;
    /**
     * Count of characters stepped back over by backup, which readChar returns again from the
     * buffer before it reads new input.
     */
    private int inBuf = 0;
    private Reader inputStream;
    int bufferSize;
    /**
     * Upper limit for the next reader fill. It is below bufferSize after a wrap, so new input
     * stops at the token start and does not overwrite it.
     */
    int available;
    private char[] buffer;
    private int[] bufLines;
    private int[] bufColumns;

    private CharStream(InputStream stream) {
        this((Reader)(new InputStreamReader(stream)));
    }

    public CharStream(InputStream stream, byte flag) {
        // The flag is ignored, and the stream is decoded with InputStreamReader's default charset.
        this((InputStream)stream);
    }

    private CharStream(Reader reader) {
        this((Reader)reader, (byte)0);
    }

    private CharStream(Reader reader, byte flag) {
        this.inputStream = reader;
        this.line = 1;
        this.column = 0;
        this.charsRead = 0;
        // Starts with 4096 slots in each of the three parallel arrays.
        this.bufferSize = 4096;
        this.available = this.bufferSize;
        this.buffer = new char[this.bufferSize];
        this.bufLines = new int[this.bufferSize];
        this.bufColumns = new int[this.bufferSize];
    }

    /**
     * Grows all three arrays by 2048 and moves the current token to index 0. With wrapAround the
     * token runs from tokenBegin to the end and then continues from 0, so both pieces are copied
     * in order. For example, size 4096, tokenBegin 4000 and bufferPos 50 copy 96 then 50 slots,
     * and bufferPos becomes 146.
     */
    private void expandBuffer(boolean wrapAround) {
        char[] newBuffer = new char[this.bufferSize + 2048];
        int[] newLines = new int[this.bufferSize + 2048];
        int[] newColumns = new int[this.bufferSize + 2048];

        try {
            if (wrapAround) {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.buffer, 0, newBuffer, this.bufferSize - this.tokenBegin, this.bufferPos);
                this.buffer = newBuffer;
                System.arraycopy(this.bufLines, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufLines, 0, newLines, this.bufferSize - this.tokenBegin, this.bufferPos);
                this.bufLines = newLines;
                System.arraycopy(this.bufColumns, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufColumns, 0, newColumns, this.bufferSize - this.tokenBegin, this.bufferPos);
                this.bufColumns = newColumns;
                this.maxNextCharInd = this.bufferPos += this.bufferSize - this.tokenBegin;
            } else {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
                this.buffer = newBuffer;
                System.arraycopy(this.bufLines, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                this.bufLines = newLines;
                System.arraycopy(this.bufColumns, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                this.bufColumns = newColumns;
                // With no wrap, every index shifts down by tokenBegin, so bufferPos still points
                // at the same character.
                this.maxNextCharInd = this.bufferPos -= this.tokenBegin;
            }
        } catch (Throwable t) {
            // A failed copy is turned into an Error that carries the same message.
            throw new Error(t.getMessage());
        }

        this.bufferSize += 2048;
        this.available = this.bufferSize;
        this.tokenBegin = 0;
    }

    public final char beginToken() throws IOException {
        // The -1 tells readChar that no token is in progress, so the buffer may restart at index 0
        // during this read.
        this.tokenBegin = -1;
        char c = this.readChar();
        this.tokenBegin = this.bufferPos;
        return c;
    }

    /**
     * The stepped-back characters are counted in inBuf so readChar replays them. A position below
     * zero wraps to the buffer end, for example -2 in a 4096 buffer becomes 4094.
     */
    public final void backup(int amount) {
        this.inBuf += amount;
        this.charsRead -= amount;
        if ((this.bufferPos -= amount) < 0) {
            this.bufferPos += this.bufferSize;
        }

    }

    public final char readChar() throws IOException {
        // Replayed characters skip the line and column update, because their positions were stored
        // when they were first read.
        if (this.inBuf > 0) {
            --this.inBuf;
            ++this.charsRead;
            if (++this.bufferPos == this.bufferSize) {
                this.bufferPos = 0;
            }

            return this.buffer[this.bufferPos];
        } else {
            if (++this.bufferPos >= this.maxNextCharInd) {
                int read;
                // The fill limit has been reached, so choose where the next read may write.
                if (this.maxNextCharInd == this.available) {
                    if (this.available != this.bufferSize) {
                        // After a wrap, once the token start is below the limit, the slots up to
                        // the end are free again.
                        if (this.available > this.tokenBegin) {
                            this.available = this.bufferSize;
                        } else if (this.tokenBegin - this.available < 2048) {
                            this.expandBuffer(true);
                        } else {
                            this.available = this.tokenBegin;
                        }
                    } else if (this.tokenBegin > 2048) {
                        this.maxNextCharInd = this.bufferPos = 0;
                        this.available = this.tokenBegin;
                    } else if (this.tokenBegin < 0) {
                        this.maxNextCharInd = this.bufferPos = 0;
                    } else {
                        // The token starts within the first 2048 slots, so wrapping would leave
                        // too little room and the buffer grows instead.
                        this.expandBuffer(false);
                    }
                }

                try {
                    // End of input closes the reader and is reported as an IOException.
                    if ((read = this.inputStream.read(this.buffer, this.maxNextCharInd, this.available - this.maxNextCharInd)) == -1) {
                        this.inputStream.close();
                        throw new IOException();
                    }

                    this.maxNextCharInd += read;
                } catch (IOException ex) {
                    // Undoes the advance so that a retry uses the same slot. backup(0) only wraps
                    // a position of -1 to the last slot. A token begun by beginToken is anchored
                    // at that position.
                    --this.bufferPos;
                    this.backup(0);
                    if (this.tokenBegin == -1) {
                        this.tokenBegin = this.bufferPos;
                    }

                    throw ex;
                }
            }

            int ch = this.buffer[this.bufferPos];
            ++this.column;
            // A line break after the previous character moves to the next line at column 1. After
            // a CR, an LF postpones the line change to the following character, so CRLF counts as
            // a single break.
            if (this.prevCharIsLF) {
                this.prevCharIsLF = false;
                this.line++;
                this.column = 1;
            } else if (this.prevCharIsCR) {
                this.prevCharIsCR = false;
                if (ch == 10) {
                    this.prevCharIsLF = true;
                } else {
                    this.line++;
                    this.column = 1;
                }
            }

            ++this.charsRead;
            switch(ch) {
                // Tabs are measured from the column before the tab. After column 2 a tab gets
                // column 8, and after column 8 it gets 16.
                case 9:
                    // tabs advance to the next multiple of 8
                    --this.column;
                    this.column += 8 - (this.column & 7);
                    break;
                case 10:
                    this.prevCharIsLF = true;
                    break;
                case 13:
                    this.prevCharIsCR = true;
            }

            // Positions are stored per slot, so replays and the token getters can look them up
            // later.
            this.bufLines[this.bufferPos] = this.line;
            this.bufColumns[this.bufferPos] = this.column;
            return (char)ch;
        }
    }

    public final int getEndColumn() {
        return this.bufColumns[this.bufferPos];
    }

    public final int getEndLine() {
        return this.bufLines[this.bufferPos];
    }

    public final int getBeginColumn() {
        return this.bufColumns[this.tokenBegin];
    }

    public final int getBeginLine() {
        return this.bufLines[this.tokenBegin];
    }

    public final String getImage() {
        // A token that wraps past the end of the buffer is joined from its tail and head. For
        // example, tokenBegin 4090 and bufferPos 3 in a 4096 buffer give 6 + 4 characters.
        return this.bufferPos >= this.tokenBegin ? new String(this.buffer, this.tokenBegin, this.bufferPos - this.tokenBegin + 1) : new String(this.buffer, this.tokenBegin, this.bufferSize - this.tokenBegin) + new String(this.buffer, 0, this.bufferPos + 1);
    }
}

/*
 * A Writer that gathers all characters in an in-memory StringBuilder, whose text toString returns.
 * close and flush do nothing, so the text can still be read and appended to after close.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable
{
    private final StringBuilder builder;
    
    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }
    
    public void close() {
    }
    
    public void flush() {
    }
    
    @Override
    public void write(final String s) {
        // A null string is skipped instead of being written.
        if (s != null) {
            this.builder.append(s);
        }
    }
    
    @Override
    public void write(final char[] array, final int off, final int len) {
        // A null array is skipped. An off/len range outside the array makes StringBuilder.append
        // throw.
        if (array != null) {
            this.builder.append(array, off, len);
        }
    }
    
    @Override
    public Writer append(final CharSequence charSequence) {
        // A null sequence is appended as the text null, as StringBuilder.append does.
        this.builder.append(charSequence);
        return this;
    }
    
    @Override
    public Writer append(final CharSequence charSequence, final int start, final int end) {
        this.builder.append(charSequence, start, end);
        return this;
    }
    
    @Override
    public Writer append(final char c) {
        this.builder.append(c);
        return this;
    }
    
    public String toString() {
        return this.builder.toString();
    }
}

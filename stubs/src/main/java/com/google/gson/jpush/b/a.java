// Stand-in for the JSON stream reader bundled in the JPush SDK, which no registry serves.
// It is not the real thing: it has no tokenizer, only the state and calls that
// com.google.gson.jpush.b.JsonSkipper uses.
package com.google.gson.jpush.b;

import java.io.Reader;

public class a {
    /** Kind of the token already peeked; 0 when nothing has been peeked yet. */
    int i = 0;
    /** 1-based position of the reader, for messages. */
    int line = 1;
    int column = 1;
    /** Path of the current value, for messages. */
    String path = "$";

    private final Reader in;

    public a(Reader in) {
        this.in = in;
    }

    /** Peeks the next token kind. The stand-in reader cannot tokenize. */
    static int peekInternal(a reader) {
        throw new UnsupportedOperationException("stand-in JSON reader: no tokenizer");
    }

    static String locationOf(a reader) {
        return reader.path;
    }

    /** The peeked token, as text. */
    public String f() {
        return String.valueOf(i);
    }

    /** Line of the reader. */
    public int u() {
        return line;
    }

    /** Column of the reader. */
    public int q() {
        return column;
    }
}

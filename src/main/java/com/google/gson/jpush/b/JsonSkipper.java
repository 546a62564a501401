/*
 * Supplies a reader hook that changes the reader's pending state before the next read, and builds
 * its error text from four masked fragments that the static initialiser unmasks once.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class JsonSkipper extends u {
    private static final String[] TEXTS;

    static {
        String[] texts = new String[4];
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        TEXTS = texts;
    }

    // Removes the rolling XOR mask from a stored message fragment
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, chosen by index modulo 5; applying the same
            // XOR twice gives back the input.
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // Re-marks a pending property name so that it is read as a string value
    @Override
    public final void a(a reader) {
        // Readers of type h take their own path through o() and skip the mapping below.
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A zero in reader.i makes a.peekInternal compute the value first; then 13 becomes 9, 12
        // becomes 8 and 14 becomes 10, and any other value throws IllegalStateException with a
        // message joined from the fragments and values read from the reader.
        int i = reader.i;
        if (i == 0) {
            i = a.peekInternal(reader);
        }
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            throw new IllegalStateException(new StringBuilder(TEXTS[1]).append(reader.f()).append(TEXTS[0]).append(a.locationOf(reader)).append(TEXTS[2]).append(reader.u()).append(TEXTS[3]).append(reader.q()).toString());
        }
    }
}

// Stand-in for the tree reader of the JSON code bundled in the JPush SDK, which no registry serves.
// It is not the real thing: it reads already-built values from a stack, and offers only the call
// that com.google.gson.jpush.b.JsonSkipper makes.
package com.google.gson.jpush.internal.a;

import java.util.ArrayDeque;
import java.util.Map;

public class h extends com.google.gson.jpush.b.a {
    private final ArrayDeque<Object> stack = new ArrayDeque<Object>();

    public h(Object root) {
        super(null);
        stack.push(root);
    }

    /** Re-marks the pending property name (a map entry on top) so that it is read as a string value. */
    public void o() {
        Object top = stack.peek();
        if (!(top instanceof Map.Entry)) {
            throw new IllegalStateException("no property name pending");
        }
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) stack.pop();
        stack.push(entry.getValue());
        stack.push(String.valueOf(entry.getKey()));
    }
}

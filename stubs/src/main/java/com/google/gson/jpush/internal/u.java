// Stand-in for a class of the JSON code bundled in the JPush SDK, which no registry serves.
// It is not the real thing: it only declares what com.google.gson.jpush.b.JsonSkipper overrides.
package com.google.gson.jpush.internal;

import java.io.IOException;

/**
 * Internal hook into the JSON reader: turns a pending property name into a string value.
 */
public abstract class u {
    public abstract void a(com.google.gson.jpush.b.a reader) throws IOException;
}

/*
 * Holds a package-private compile-time flag, LOG, fixed to true.
 */
package com.renrevex.camarelibs.view;

class MyDebug {
    final static boolean LOG = true;
}

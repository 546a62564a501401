/*
 * Subclasses the library's snapshot search screen without changing it; onCreate only calls the
 * superclass.
 */
package com.symetix.xue.activity;

import android.os.Bundle;

import com.renrevex.androidlib.RenreVexLibSnapshotSearchActivity;

public class MyRenreVexLibSnapshotSearchActivity extends RenreVexLibSnapshotSearchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

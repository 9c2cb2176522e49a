/*
 * Launch activity that only forwards onCreate to ewanGameActivity and takes all its behaviour from
 * that base class.
 */
package com.ixtefen.badland;

import android.os.Bundle;

import com.mibetia.android.ewanGameActivity;

public class XOriginGame extends ewanGameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

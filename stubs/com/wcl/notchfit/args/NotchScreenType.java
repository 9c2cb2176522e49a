/* Stand-in for the NotchFit library: how the game's screen meets the notch. */
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN, TRANSLUCENT, CUSTOM
}

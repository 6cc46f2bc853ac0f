package com.google.android.ump;

/**
 * Stand-in for the consent SDK's (UMP) ConsentDebugSettings: debug geography for testing. The app
 * passes none.
 */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }
}

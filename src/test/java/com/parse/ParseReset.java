package com.parse;

/** Test helper: drops the Parse SDK's static state, so the next test can initialize Parse again. */
public final class ParseReset {
    private ParseReset() {
    }

    public static void reset() {
        Parse.destroy();
        Parse.disableLocalDatastore();
    }
}

/*
 * Reports the start and end of an item by id through ServerApi.reportUserAction; both use the code
 * 106, with second argument 1 for start and 2 for end.
 */
package com.priratra.globallibs.business;

public class EventReporter {
    private static EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void reportStart(int id) {
        ServerApi.getInstance().reportUserAction(106, 1, id);
    }

    public void reportEnd(int id) {
        ServerApi.getInstance().reportUserAction(106, 2, id);
    }
}

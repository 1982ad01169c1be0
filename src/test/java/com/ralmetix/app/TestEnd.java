package com.ralmetix.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Run by surefire after each test: the calls that the test's application still has on the wire are cancelled, so
 * that no late answer runs while Robolectric sets up the next test (its main looper runs before that test's
 * application exists).
 */
public class TestEnd extends RunListener {

    @Override
    public void testFinished(Description description) {
        Object cancel = System.getProperties().get(TestSupport.CANCEL_KEY);
        if (cancel instanceof Runnable) {
            ((Runnable) cancel).run();
        }
    }
}

/*
 * Pairs a message id with the code that answers it; run passes each message straight to the
 * TaskRunnable and returns its result unchanged.
 */
package com.quavolin.core.messagebus.task;

import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;

/**
 * A handler registered on the message bus for one message id.
 */
public class BBMessageTask {

    public interface TaskRunnable {
        BBResponseMessage run(BBMessage message);
    }

    private final int mId;
    private final TaskRunnable mRunnable;

    public BBMessageTask(int id, TaskRunnable runnable) {
        mId = id;
        mRunnable = runnable;
    }

    public int getId() {
        return mId;
    }

    public BBResponseMessage run(BBMessage message) {
        return mRunnable.run(message);
    }
}

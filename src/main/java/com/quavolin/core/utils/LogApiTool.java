/*
 * One shared writer for the exception log: createExceptionInfo formats a request failure and
 * saveExceptionInfo appends it under the instance lock.
 */
package com.quavolin.core.utils;

import com.quavolin.core.BloomBaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends timestamped exception and diagnostic lines to a log file in the app's files folder;
 * feedback uploads that file.
 */
public class LogApiTool {
    private static final String FILE_NAME = "exception_log.txt";
    /**
     * 512 KB limit, checked before each write.
     */
    private static final long MAX_SIZE = 512 * 1024;
    private static LogApiTool sInstance;

    /**
     * Lazy singleton; synchronized so two threads cannot each create one.
     */
    public static synchronized LogApiTool getInstance() {
        if (sInstance == null) {
            sInstance = new LogApiTool();
        }
        return sInstance;
    }

    /** The log file, created empty if nothing was logged yet (feedback uploads it). */
    public File getExceptionFile() {
        File file = new File(BloomBaseApplication.getInstance().getFilesDir(), FILE_NAME);
        try {
            // createNewFile does nothing when the file already exists, so earlier lines are kept.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Appends one line; a file past MAX_SIZE is started afresh.
     */
    public synchronized void saveExceptionInfo(String info) {
        File file = getExceptionFile();
        // The append flag turns false once the file has reached MAX_SIZE: at 524288 bytes the next
        // line overwrites the file and becomes its first line. The writer is closed after every
        // line.
        try (FileWriter writer = new FileWriter(file, file.length() < MAX_SIZE)) {
            writer.write(StringUtils.getTimeStamp() + " " + info + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a failed request: its data type, the error, the URL and the raw answer.
     */
    public static void createExceptionInfo(int dataType, String message, String url, Object sourceData) {
        // Objects are rendered with their toString, and null values appear as "null".
        getInstance().saveExceptionInfo("dataType=" + dataType + " error=" + message + " url=" + url
                + " data=" + sourceData);
    }
}

/*
 * Reports an uncaught exception through Analystics.Send and then ends the process. crashInfo
 * builds the report text from a formatted local time, the millisecond timestamp, the thread's name
 * and ID, and the stack traces of the exception and its causes.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.analysis.Analystics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GMGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{


    /**
     * Returns an empty buffer when either argument is null; otherwise the first line is the
     * formatted time, a colon, then the raw epoch milliseconds.
     */
    private StringBuffer crashInfo(Thread thread, Throwable ex) {
        StringBuffer exceptionStr = new StringBuffer();
        if (thread == null || ex == null) {
            return exceptionStr;
        }
        long timestamp = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        exceptionStr.append(time + ":").append(timestamp).append("\n");
        exceptionStr.append("problem at thread:").append(thread.getName() + ",its ID:"
                + thread.getId() + "\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, appending each cause's full trace after the main one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        exceptionStr.append(writer.toString());
        return exceptionStr;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex == null)
        {
            return;
        }
        // Picks one of three reports: no message sends "NoMessage" with the full text, a null
        // stack trace sends the message with "NoStack", and otherwise the message goes with the
        // full text.
        if (ex.getMessage() == null)
        {
            Analystics.Send("Exception", "NoMessage", crashInfo(thread,ex).toString());
        }
        else if (ex.getStackTrace() == null)
        {
            Analystics.Send("Exception", ex.getMessage(), "NoStack");
        }
        else
        {
            Analystics.Send("Exception", ex.getMessage(), crashInfo(thread,ex).toString());
        }
        // Ends the process with status 0 once the report call returns.
        System.exit(0);
    }
}

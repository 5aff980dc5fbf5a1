/*
 * Keeps an in-memory list of timestamped log entries that a logger screen can print whole or
 * filtered, and can echo each entry to the Android log. One eagerly created instance is reached
 * through getInstance; nothing is recorded until setEnabled(true), and echoing also needs
 * setPipeToConsole(true). The debug, warn and error methods all pass into log, which builds the
 * entry, appends it and picks the matching Log call.
 */
package ie.brisavia.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Used to log messages to be shown in the logger window. Adds a date to incoming tags and messages.
 */
public class Logger {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * message list.
     */
    private static final Logger instance = new Logger();

    Boolean enabled = false;
    Boolean pipeToConsole = false;

    enum Level{
        Debug,
        Warn,
        Error;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getPipeToConsole() {
        return pipeToConsole;
    }

    public void setPipeToConsole(Boolean pipeToConsole) {
        this.pipeToConsole = pipeToConsole;
    }

    /**
     * One entry; its date is set at construction, which is the moment log accepts the message.
     */
    class LogMessage {
        Date date = new Date();
        String tag = "App Logger";
        String message = "";
        Level level = Level.Debug;

        public LogMessage(String tag, String message, Level level) {
            this.tag = tag;
            this.message = message;
            this.level = level;
        }

        @Override
        public String toString() {
            // Produces e.g. "<date>[Feed] [Warn] timeout", with no space between the date and the
            // first bracket.
            return date.toString() + "["+ tag +"] [" + level + "] " + message;
        }
    }

    /**
     * Grows without limit; 100 is only the starting capacity, and only clear empties it.
     */
    ArrayList<LogMessage> messages = new ArrayList<>(100);

    private Logger(){}

    public static Logger getInstance(){
        return instance;
    }

    public void debug(String tag, String message) {
        log(tag, message, Level.Debug);
    }

    public void warn(String tag, String message) {
        log(tag, message, Level.Warn);
    }

    public void error(String tag, String message) {
        log(tag, message, Level.Error);
    }

    public void clear(){
        this.messages.clear();
    }

    public String logsAsString(){
        return logsToString(messages);
    }

    /**
     * Case-insensitive match against the whole formatted line, so a filter can hit the date, tag,
     * level or text, e.g. "warn" matches every Warn entry.
     */
    public String logsAsStringFilteredBy(String filter) {
        StringBuilder response = new StringBuilder();
        for(LogMessage message : messages){
            String messageStr = message.toString().toLowerCase();
            String filterLower = filter.toLowerCase();
            if(messageStr.contains(filterLower)){
                response.append(message.toString() + "\n");
            }
        }
        return response.toString();
    }

    private String logsToString(ArrayList<LogMessage> messages) {
        StringBuilder response = new StringBuilder();
        for(LogMessage message : messages){
            response.append(message.toString() + "\n");
        }
        return response.toString();
    }

    /**
     * Messages logged while disabled are dropped, not held back, so enabling later shows nothing
     * from before.
     */
    private void log(String tag, String message, Level level) {
        if(enabled) {
            LogMessage logMessage = new LogMessage(tag, message, level);
            messages.add(logMessage);

            if(this.pipeToConsole){
                if(level == Level.Debug){
                    Log.d(tag, message);
                } else if(level == Level.Warn){
                    Log.w(tag, message);
                } else if(level == Level.Error){
                    Log.e(tag, message);
                }
            }
        }
    }
}

// Stand-in for the platform's log: warnings and errors go to standard error, "{}" takes the arguments.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    /**
     * Debug and info text is dropped in this stub, while the platform log writes these levels when
     * they are enabled.
     */
    public void debug(String msg, Object... args) {
    }

    public void info(String msg, Object... args) {
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }

    public void error(String msg, Object... args) {
        write("ERROR", msg, args);
    }

    private void write(String level, String msg, Object... args) {
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at >= 0 && !(arg instanceof Throwable)) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(level + " " + name + " - " + text);
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            System.err.println("  " + args[args.length - 1]);
        }
    }
}

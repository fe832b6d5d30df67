package obvovik.picoevo.toolbox;

/**
 * Console output of the framework: information to standard output, errors to standard error.
 */
public class Display {

    public static void info(String message) {
        System.out.println(message);
    }

    public static void error(String message) {
        System.err.println(message);
    }
}

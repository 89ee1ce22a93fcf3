package de.sysaria.fengl.console;

/**
 * Line based console that Main talks to. Closing it flushes what is still buffered.
 */
public interface SimpleConsole extends AutoCloseable {
    /**
     * Wraps the terminal of this JVM; the program is meant for an interactive terminal.
     */
    static SimpleConsole getInstance() {
        return new ConsoleWrapper(System.console());
    }

    void print(String text);

    void println(String text);

    void println();

    String readLine();
}

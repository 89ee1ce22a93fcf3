/*
 * Adapts a java.io.Console to SimpleConsole: each print method writes through the console's own
 * writer and flushes at once, so a prompt appears before readLine blocks.
 */
package de.sysaria.fengl.console;

import java.io.Console;

import org.jetbrains.annotations.NotNull;

class ConsoleWrapper implements SimpleConsole {
    private @NotNull Console console;

    public ConsoleWrapper(@NotNull Console console) {
        this.console = console;
    }

    @Override
    public void println(String text) {
        // the console's writer is shared and must stay open
        var writer = console.writer();
        writer.println(text);
        writer.flush();
    }

    @Override
    public void println() {
        var writer = console.writer();
        writer.println();
        writer.flush();
    }

    @Override
    public void print(String text) {
        var writer = console.writer();
        writer.print(text);
        writer.flush();
    }

    @Override
    public String readLine() {
        return console.readLine();
    }

    /**
     * Closing only flushes; the underlying console and its writer stay open and usable.
     */
    @Override
    public void close() throws Exception {
        console.flush();
    }
}

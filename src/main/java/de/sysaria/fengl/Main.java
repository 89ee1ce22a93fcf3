/*
 * Runs an interactive loop that reads one expression per line, parses it into a Node tree,
 * evaluates it against a single Context, and prints the result together with the time spent
 * parsing and evaluating. The Context lives across iterations, so a variable assigned on one line
 * can be read on later lines. A parse or evaluation failure prints the exception message between
 * banners and moves on to the next line instead of ending the loop.
 */
package de.sysaria.fengl;

import de.sysaria.fengl.console.SimpleConsole;
import de.sysaria.fengl.evaluator.Context;
import de.sysaria.fengl.parser.Node;
import de.sysaria.fengl.parser.Value;

import java.time.Duration;
import java.time.Instant;

public final class Main {
    private Main() {
        // no instance
    }

    public static void main(String[] args) {
        System.out.println("https://www.google.de");

        // Created once outside the loop so that variables stored by assignments survive between
        // input lines.
        final var context = new Context();
        try (final var console = SimpleConsole.getInstance()) {
            console.print("Hello");
            while (true) {
                System.gc();

                console.print("Enter your expression (type 'q' to quit.)\n:: ");
                final String line = console.readLine();

                // Only the exact line "q" or the end of input (null) quits. Returning here still
                // closes the console through the try-with-resources.
                if (line == null || line.equals("q")) {
                    console.println("\nAde!");
                    return;
                }

                // The timestamps bracket only Node.parse, so the parse duration excludes reading
                // input and printing.
                final var beforeNodeParse = Instant.now();
                final Node expr;
                try {
                    expr = Node.parse(line);
                } catch (Exception e) {
                    console.println();
                    console.println("=== FAILED TO PARSE INPUT ===");
                    console.println(e.getMessage());
                    console.println("=== FAILED TO PARSE INPUT ===");
                    console.println();
                    continue;
                }
                final var afterNodeParse = Instant.now();

                // Printing expr goes through Node.toString, which renders the tree back as infix
                // text.
                console.println("Recognized expression: " + expr);

                final var beforeExprEval = Instant.now();
                final Value result;
                try {
                    result = expr.evaluate(context);
                } catch (Exception e) {
                    console.println();
                    console.println("=== FAILED TO EVALUATE INPUT ===");
                    console.println(e.getMessage());
                    console.println("=== FAILED TO EVALUATE INPUT ===");
                    console.println();
                    continue;
                }
                final var afterExprEval = Instant.now();

                // A number is printed directly; a Str result is a variable name passed through
                // unresolved from an assignment, so resolve looks up the value now stored under
                // it.
                switch (result) {
                    case Value.Float64(var value) -> console.println("Your result is: " + value);
                    case Value.Int64(var value) -> console.println("Your result is: " + value);
                    case Value.Str s ->
                            console.println("Your result " + s.resolve(context) + " is stored at: '" + s + "'");
                }

                final var parse = Duration.between(beforeNodeParse, afterNodeParse);
                final var eval = Duration.between(beforeExprEval, afterExprEval);
                // Formats as hours:minutes:seconds:milliseconds with zero padding, e.g. a duration
                // of 1.5 s prints 0:00:01:500; anything below a millisecond is dropped.
                final var parseStr = "%d:%02d:%02d:%03d".formatted(parse.toHours(), parse.toMinutesPart(), parse.toSecondsPart(), parse.toMillisPart());
                final var evalStr = "%d:%02d:%02d:%03d".formatted(eval.toHours(), eval.toMinutesPart(), eval.toSecondsPart(), eval.toMillisPart());
                console.println("Needed " + parseStr + " for parsing and " + evalStr + " for eval.");
            }
        } catch (Exception e) {
            // Exceptions that escape the loop, including one thrown while closing the console, are
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}

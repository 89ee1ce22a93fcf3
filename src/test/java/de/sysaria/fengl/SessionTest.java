/*
 * Feeds lines through Node.parse and evaluation with one shared Context, checking arithmetic, how
 * assignment stores and returns values, and which exceptions bad input raises.
 */
package de.sysaria.fengl;

import de.sysaria.fengl.evaluator.Context;
import de.sysaria.fengl.parser.Node;
import de.sysaria.fengl.parser.Value;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Each line is handled as Main does: Node.parse, then evaluate with the session's one Context.
 */
class SessionTest {
    private final Context context = new Context();

    private Value line(String line) {
        return Node.parse(line).evaluate(context);
    }

    @Test
    void evaluatesLinesWithOneContext() {
        assertEquals(Value.Int64.of(7), line("1 + 2 * 3"));
        // Two Int64 operands divide as integers, truncating 7 / 2 to 3; a Float64 operand gives
        // 3.5.
        assertEquals(Value.Int64.of(3), line("7 / 2"));
        assertEquals(Value.Float64.of(3.5), line("7 / 2.0"));
        // A comma marks decimals: 1,5 plus Int64 1 yields Float64 2.5.
        assertEquals(Value.Float64.of(2.5), line("1,5 + 1"));
    }

    @Test
    void assignmentEvaluatesToTheNameAndStoresTheValue() {
        // Assignment returns the variable name as a Str; the value goes into the context.
        assertEquals(Value.Str.of("x"), line("x = 4"));
        assertEquals(Value.Int64.of(4), context.getVariable("x"));
        // Chains bind from the right: x gets 10, then y gets the same value.
        assertEquals(Value.Str.of("y"), line("y = x = 10"));
        assertEquals(Value.Int64.of(10), context.getVariable("x"));
        assertEquals(Value.Int64.of(10), context.getVariable("y"));
        assertEquals(Value.Int64.of(6), line("(x = 3) * 2"));
    }

    @Test
    void reportsParseAndEvaluationFailures() {
        // A dot is not a decimal separator, and this input fails inside parsing.
        assertThrows(NullPointerException.class, () -> Node.parse("1.2.3"));
        assertEquals("Missing RBrace!", assertThrows(IllegalStateException.class, () -> Node.parse("(1 + 2")).getMessage());
        assertEquals("Too many ) braces!", assertThrows(IllegalStateException.class, () -> Node.parse("1 + 2)")).getMessage());
        assertEquals("z is unknown!", assertThrows(NullPointerException.class, () -> line("z")).getMessage());
        assertThrows(ArithmeticException.class, () -> line("1 / 0"));
    }
}

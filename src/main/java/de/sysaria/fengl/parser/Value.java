/*
 * Models parsed operands that evaluate to a number. The two numeric records resolve to themselves
 * through the default resolve. Str holds a variable name and resolves it by a lookup in a Context
 * at evaluation time. Each record can be built from the matching tokenizer token and can print
 * itself as Java source through toCode, which builds code that recreates the same value.
 */
package de.sysaria.fengl.parser;

import de.sysaria.fengl.evaluator.Context;
import de.sysaria.fengl.tokenizer.Token;
import de.sysaria.fengl.toolkit.SupportsToCode;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A value that resolves to a number, either directly or by a variable lookup in the context */
public sealed interface Value extends SupportsToCode {

    /**
     * Must yield a number; for a name the lookup runs on every call, so the result reflects the
     * context's state at that moment.
     */
    @NotNull
    SupportsArithmeticOperations resolve(@NotNull Context context);

    /**
     * Numeric view shared by both number records; callers check isLong or isDouble to choose
     * integer or floating arithmetic, and both conversions are always available.
     */
    sealed interface SupportsArithmeticOperations extends Value {
        boolean isLong();

        boolean isDouble();

        long as_long();

        double as_double();

        @Override
        default @NotNull SupportsArithmeticOperations resolve(@NotNull Context context) {
            return this;
        }
    }

    record Int64(long value) implements Value, SupportsArithmeticOperations {
        /**
         * Shared instances handed out by of for 0 and 1; records compare by value, so reusing them
         * does not change equality.
         */
        @SuppressWarnings("PublicField")
        public static final @NotNull Int64 ZERO = new Int64(0);
        @SuppressWarnings("PublicField")
        public static final @NotNull Int64 ONE  = new Int64(1);

        @Override
        public boolean isLong() {
            return true;
        }

        @Override
        public boolean isDouble() {
            return false;
        }

        @Override
        public long as_long() {
            return value;
        }

        /**
         * Widening to double can round large magnitudes, e.g. 9007199254740993 becomes
         * 9007199254740992.0.
         */
        @Override
        public double as_double() {
            return value;
        }

        public static @NotNull Int64 of(long value) {
            if (value == 0) {
                return ZERO;
            } else if (value == 1) {
                return ONE;
            } else {
                return new Int64(value);
            }
        }

        public static @NotNull Int64 of(Token.Int64 value) {
            return of(value.value());
        }

        @Override
        public String toCode() {
            // Emits Java source that rebuilds this value, e.g. 42 becomes "Value.Int64.of(42L)".
            // The long suffix keeps literals beyond the int range compilable.
            return "Value.Int64.of(" + value + "L)";
        }

        @Override
        public String toString() {
            return Long.toString(value);
        }
    }

    record Float64(double value) implements Value, SupportsArithmeticOperations {

        public static @NotNull Float64 of(double value) {
            return new Float64(value);
        }

        public static @NotNull Float64 of(Token.Float64 value) {
            return new Float64(value.value());
        }

        @Override
        public boolean isLong() {
            return false;
        }

        @Override
        public boolean isDouble() {
            return true;
        }

        /**
         * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and values
         * outside the long range clamp to its limits.
         */
        @Override
        public long as_long() {
            return (long) value;
        }

        @Override
        public double as_double() {
            return value;
        }

        /**
         * Double.toString always keeps a decimal point or an exponent, e.g. 2.5 gives
         * Value.Float64.of(2.5) and 1e10 gives Value.Float64.of(1.0E10), both valid Java literals.
         */
        @Override
        public String toCode() {
            return "Value.Float64.of(" + value + ")";
        }

        @Override
        public String toString() {
            return Double.toString(value);
        }
    }

    record Str(String value) implements Value {

        public static @NotNull Str of(String value) {
            return new Str(value);
        }

        public static @NotNull Str of(Token.Str value) {
            return new Str(value.value());
        }

        @Override
        public String toCode() {
            return "Value.Str.of(\"" + value + "\")";
        }

        /**
         * The text is used as a variable name: an unknown name fails with a NullPointerException
         * whose message is the name followed by "is unknown!", and a stored value that is not a
         * number fails the cast with ClassCastException.
         */
        @Override
        public @NotNull SupportsArithmeticOperations resolve(@NotNull Context context) {
            var value = Objects.requireNonNull(context.getVariable(this.value), () -> this.value + " is unknown!");
            return (SupportsArithmeticOperations) value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}

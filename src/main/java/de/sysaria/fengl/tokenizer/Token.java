/*
 * Defines the complete tokens the tokenizer emits and how text or partial tokens become them.
 * Single characters map to operator or brace enums, text matching a number pattern becomes Int64
 * or Float64, and any other text becomes Str; of(String) applies these checks in that order.
 * of(NonSpacePartialToken) bridges from the partial-token stage. isRightSided and isAssign let
 * later stages tell operands and closing braces apart from operators and assignment.
 */
package de.sysaria.fengl.tokenizer;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Every element of the language that is not broken */
public sealed interface Token permits Token.Str, Token.UnAmbiguousToken, Token.Int64, Token.NumericToken, Token.Float64, Token.Opt, Token.Brace {

    @NotNull Object getValue();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);

    @Override
    String toString();

    /**
     * True for numbers, strings and ')'. False for operators and '('.
     */
    boolean isRightSided();

    /**
     * Only Opt.Eq overrides this to return true.
     */
    default boolean isAssign() {
        return false;
    }

    @NotNull
    static Token of(@NotNull String value) {
        Objects.requireNonNull(value);
        assert !value.isEmpty() : "Can not process an empty value!";

        // Only one-character strings can be operators or braces; "+" yields Opt.Plus, while "++"
        // skips ahead to the numeric check and ends as a Str.
        if (value.length() == 1) {
            final var unambiguous = Token.of(value.charAt(0));
            if (unambiguous != null) {
                return unambiguous;
            }
        }

        var numeric = NumericToken.of(value);
        if (numeric != null) {
            return numeric;
        }

        return Token.Str.of(value);
    }

    @Nullable
    static UnAmbiguousToken of(char value) {
        // Operators are tried before braces; null means the character is neither, e.g. 'a' or '7'.
        UnAmbiguousToken opt = Opt.of(value);
        if (opt != null) {
            return opt;
        }

        return Brace.of(value);
    }

    static @NotNull Token of(@NotNull PartialToken.NonSpacePartialToken partialToken) {
        // Unambiguous tokens are unwrapped unchanged, digit runs must parse as a number, and
        // string runs go through of(String) again.
        return switch (Objects.requireNonNull(partialToken)) {
            case PartialToken.UnambiguousToken(Token token) -> token;
            // A digit run that matches neither number pattern, e.g. "1.2.3" or ".", makes
            // requireNonNull throw a NullPointerException with this message.
            case PartialToken.DigitToken(var value) -> Objects.requireNonNull(
                NumericToken.of(value),
                "A digit token has to lead to a numeric token!"
            );
            case PartialToken.StringToken(var value) -> of(value);
        };
    }

    sealed interface NumericToken extends Token permits Int64, Float64 {

        @Nullable
        static NumericToken of(@NotNull String value) {
            // The float pattern is tried first and needs a separator followed by at least one
            // digit, so "12" falls to Int64, ",5" becomes 0.5 once the comma is replaced by a dot,
            // and "3." matches neither.
            if (Float64.PATTERN.matcher(value).matches()) {
                return Float64.of(Double.parseDouble(value.replace(',', '.')));
            }
            if (Int64.PATTERN.matcher(value).matches()) {
                // Long.parseLong throws NumberFormatException for a digit run too large for a
                // long.
                return Int64.of(Long.parseLong(value));
            }

            return null;
        }

        static @NotNull NumericToken of(@NotNull Number n) {
            // Dispatches on the boxed type to the primitive overloads: byte, short, int and long
            // give Int64, while float and double give Float64; any other Number, such as
            // BigInteger, throws AssertionError.
            return switch (n) {
                case Byte d -> of(d.byteValue());
                case Short d -> of(d.shortValue());
                case Integer d -> of(d.intValue());
                case Long d -> of(d.longValue());
                case Float d -> of(d.floatValue());
                case Double d -> of(d.doubleValue());
                default -> throw new AssertionError("Unexpected numeric value: " + n);
            };
        }

        static @NotNull Int64 of(byte b) {
            return Int64.of(b);
        }

        static @NotNull Int64 of(short s) {
            return Int64.of(s);
        }

        static @NotNull Int64 of(int i) {
            return Int64.of(i);
        }

        static @NotNull Int64 of(long l) {
            return Int64.of(l);
        }

        /**
         * The float widens to double, so 0.1f becomes 0.10000000149011612.
         */
        static @NotNull Float64 of(float f) {
            return Float64.of(f);
        }

        static @NotNull Float64 of(double d) {
            return Float64.of(d);
        }
    }

    record Int64(long value) implements Token, NumericToken {
        /**
         * matches() tests the whole text, so "12a" is not a number.
         */
        private static final @NotNull Pattern PATTERN = Pattern.compile("\\d+");

        public static @NotNull Int64 of(byte b) {
            return new Int64(b);
        }

        public static @NotNull Int64 of(short s) {
            return new Int64(s);
        }

        public static @NotNull Int64 of(int i) {
            return new Int64(i);
        }

        public static @NotNull Int64 of(long value) {
            return new Int64(value);
        }

        @Override
        public @NotNull Long getValue() {
            return value;
        }

        @Override
        public String toString() {
            return Long.toString(value);
        }

        @Override
        public boolean isRightSided() {
            return true;
        }
    }

    record Float64(double value) implements Token, NumericToken {
        private static final @NotNull Pattern PATTERN = Pattern.compile("\\d*[.,]\\d+");

        public static @NotNull Float64 of(float f) {
            return new Float64(f);
        }

        public static @NotNull Float64 of(double value) {
            return new Float64(value);
        }

        @Override
        public @NotNull Double getValue() {
            return value;
        }

        @Override
        public String toString() {
            return Double.toString(value);
        }

        @Override
        public boolean isRightSided() {
            return true;
        }
    }

    record Str(@NotNull String value) implements Token {
        public Str {
            Objects.requireNonNull(value);
        }

        @NotNull
        public static Str of(@NotNull String value) {
            return new Str(value);
        }

        @Override
        public @NotNull String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }

        @Override
        public boolean isRightSided() {
            return true;
        }
    }

    /**
     * Tokens whose kind is fixed by a single character, so the tokenizer never merges them with
     * neighbours.
     */
    sealed interface UnAmbiguousToken extends Token permits Opt, Brace {}

    enum Opt implements Token, UnAmbiguousToken {
        Plus,
        Minus,
        Star,
        Slash,
        Percent,
        Hat,
        Eq;

        @Nullable
        public static Opt of(char c) {
            return switch (c) {
                case '+' -> Plus;
                case '-' -> Minus;
                case '*' -> Star;
                case '/' -> Slash;
                case '%' -> Percent;
                case '^' -> Hat;
                case '=' -> Eq;
                default -> null;
            };
        }

        @Nullable
        public static Opt of(@NotNull String s) {
            // Only one-character strings are looked up; longer or empty ones give null.
            if (s.length() == 1) {
                return of(s.charAt(0));
            }
            return null;
        }

        @Override
        @Contract("-> this")
        public @NotNull Opt getValue() {
            return this;
        }

        @Override
        public @NotNull String toString() {
            return switch (this) {
                case Plus -> "+";
                case Minus -> "-";
                case Star -> "*";
                case Slash -> "/";
                case Percent -> "%";
                case Hat -> "^";
                case Eq -> "=";
            };
        }

        @Override
        public boolean isRightSided() {
            return false;
        }

        /**
         * Eq is the only assignment operator; every operator, Eq included, reports false from
         * isRightSided.
         */
        @Override
        public boolean isAssign() {
            return this == Eq;
        }
    }

    enum Brace implements Token, UnAmbiguousToken {
        LBrace,
        RBrace;

        @Nullable
        public static Brace of(char c) {
            return switch (c) {
                case '(' -> LBrace;
                case ')' -> RBrace;
                default -> null;
            };
        }

        @Nullable
        public static Brace of(@NotNull String s) {
            if (s.length() == 1) {
                return of(s.charAt(0));
            }
            return null;
        }

        @Override
        @Contract("-> this")
        public @NotNull Brace getValue() {
            return this;
        }

        @Override
        public @NotNull String toString() {
            return switch (this) {
                case LBrace -> "(";
                case RBrace -> ")";
            };
        }

        /**
         * ')' ends an operand the way a number does, while '(' opens one like an operator.
         */
        @Override
        public boolean isRightSided() {
            return this == RBrace;
        }
    }
}

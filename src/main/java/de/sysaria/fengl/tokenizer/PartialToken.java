/*
 * Classifies single characters into provisional tokens and defines how runs of them merge before
 * they become full tokens. of(char) picks one kind per character. StringToken and DigitToken are
 * combineable and grow through add, which returns new instances, while operators, braces and
 * whitespace stand alone. The tokenizer keeps one combineable token open, extends it with add and
 * treats a null result as a boundary where a new token starts.
 */
package de.sysaria.fengl.tokenizer;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/** tokens that need to be grouped or split to get a full {@link Token} */
public sealed interface PartialToken permits PartialToken.NonSpacePartialToken, PartialToken.UnambiguousToken,
        PartialToken.StringToken, PartialToken.DigitToken, PartialToken.Whitespace {

    @NotNull Object getValue();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);

    @Override
    String toString();

    /** Create the partial token for a single character */
    @NotNull
    static PartialToken of(char c) {
        // Order matters: whitespace is checked first, then operators and braces, then digits, so
        // '.' and ',' become DigitTokens and any other character, such as a letter or '_', falls
        // through to StringToken.
        if (Character.isWhitespace(c)) {
            return Whitespace.INSTANCE;
        }

        final var unambiguous = Token.of(c);
        if (unambiguous != null) {
            return UnambiguousToken.of(unambiguous);
        }

        final var digit = DigitToken.of(c);
        if (digit != null) {
            return digit;
        }

        return StringToken.of(c);
    }

    /**
     * Every kind except Whitespace; only these reach the tokenizer's output list.
     */
    sealed interface NonSpacePartialToken extends PartialToken permits UnambiguousToken, CombineablePartialToken, StringToken, DigitToken {}

    record UnambiguousToken(@NotNull Token.UnAmbiguousToken value) implements PartialToken, NonSpacePartialToken {
        public UnambiguousToken {
            Objects.requireNonNull(value);
        }

        @NotNull
        public static UnambiguousToken of(@NotNull Token.UnAmbiguousToken token) {
            return new UnambiguousToken(token);
        }

        @Override
        public @NotNull Token.UnAmbiguousToken getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    /**
     * add(StringToken) may return null to signal that the two cannot merge, while add(DigitToken)
     * always merges; neither changes the receiver.
     */
    sealed interface CombineablePartialToken extends NonSpacePartialToken permits StringToken, DigitToken {
        @Contract(pure = true)
        @Nullable
        CombineablePartialToken add(@NotNull StringToken other);

        @Contract(pure = true)
        @NotNull
        CombineablePartialToken add(@NotNull DigitToken other);
    }

    record StringToken(@NotNull String value) implements PartialToken, NonSpacePartialToken, CombineablePartialToken {
        public StringToken {
            Objects.requireNonNull(value);
            // The emptiness check runs only when assertions are enabled, so without -ea an empty
            // string is accepted.
            assert !value.isEmpty() : "A string value can not be empty!";
        }

        @NotNull
        public static StringToken of(@NotNull String value) {
            return new StringToken(value);
        }

        @NotNull
        public static StringToken of(char c) {
            return new StringToken(String.valueOf(c));
        }

        @Override
        public @NotNull String getValue() {
            return value;
        }

        @Contract(pure = true)
        @Override
        public @NotNull StringToken add(@NotNull StringToken other) {
            return of(this.value + other.value);
        }

        /**
         * Letters followed by digits stay one run, e.g. "x" plus "2" gives the StringToken "x2".
         */
        @Contract(pure = true)
        @Override
        public @NotNull StringToken add(@NotNull DigitToken other) {
            return of(this.value + other.value);
        }


        @Override
        public String toString() {
            return value;
        }
    }

    record DigitToken(@NotNull String value) implements PartialToken, NonSpacePartialToken, CombineablePartialToken {

        public DigitToken {
            Objects.requireNonNull(value);
            assert !value.isEmpty() : "A string value can not be empty!";
        }

        /**
         * Accepts digits plus ',' and '.', so a lone "." or "1,2,3" still counts as a digit run;
         * the int overload serves the chars() stream in of(String).
         */
        private static boolean isValidChar(char c) {
            return Character.isDigit(c) || c == ',' || c == '.';
        }

        private static boolean isValidChar(int codePoint) {
            return Character.isDigit(codePoint) || codePoint == ',' || codePoint == '.';
        }

        @Nullable
        public static DigitToken of(@NotNull String value) {
            // allMatch is true for an empty string, so the constructor assertion is then the only
            // check.
            if (!value.chars().allMatch(DigitToken::isValidChar)) {
                return null;
            }
            return new DigitToken(value);
        }

        @Nullable
        public static DigitToken of(char c) {
            if (!isValidChar(c)) {
                return null;
            }
            return new DigitToken(String.valueOf(c));
        }

        /**
         * The numeric overloads take their text from String.valueOf, e.g. 42 gives "42", without
         * going through isValidChar.
         */
        public static @NotNull DigitToken of(byte b) {
            return new DigitToken(String.valueOf(b));
        }

        public static @NotNull DigitToken of(short s) {
            return new DigitToken(String.valueOf(s));
        }

        public static @NotNull DigitToken of(int i) {
            return new DigitToken(String.valueOf(i));
        }

        public static @NotNull DigitToken of(long l) {
            return new DigitToken(String.valueOf(l));
        }

        public static @NotNull DigitToken of(float f) {
            return new DigitToken(String.valueOf(f));
        }

        public static @NotNull DigitToken of(double d) {
            return new DigitToken(String.valueOf(d));
        }

        @Override
        public @NotNull Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * A digit run followed by letters is split, e.g. "2x" closes the DigitToken "2" and then
         * starts the StringToken "x".
         */
        @Contract(pure = true, value = "_ -> null")
        @Override
        public @Nullable CombineablePartialToken add(@NotNull StringToken other) {
            return null;
        }

        @Override
        public @NotNull DigitToken add(@NotNull DigitToken other) {
            return new DigitToken(this.value + other.value);
        }

        /**
         * Unlike of, these never return null; with assertions off an invalid string is wrapped as
         * it is.
         */
        @TestOnly
        public static @NotNull DigitToken ofOrFail(@NotNull String value) {
            assert value.chars().allMatch(DigitToken::isValidChar) : "The string is not valid: " + value;
            return new DigitToken(value);
        }

        @TestOnly
        public static @NotNull DigitToken ofOrFail(char c) {
            assert isValidChar(c) : "The char is not valid: " + c;
            return new DigitToken(String.valueOf(c));
        }
    }

    /**
     * A single instance suffices because whitespace carries no content and only ends the current
     * run.
     */
    enum Whitespace implements PartialToken {
        INSTANCE;

        @Override
        public @NotNull Whitespace getValue() {
            return INSTANCE;
        }
    }
}

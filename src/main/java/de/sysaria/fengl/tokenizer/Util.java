/*
 * Splits an input string into tokens in two passes: tokenize_partial scans character by character
 * and merges adjacent letters and digits into runs, then tokenize converts each run into a full
 * Token. Whitespace only separates runs and is dropped, so "ab+12 c3" gives ab, +, 12, c3.
 */
package de.sysaria.fengl.tokenizer;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private Util() {}

    public static List<Token> tokenize(String input) {
        return tokenize_partial(input).stream().map(Token::of).toList();
    }

    public static List<PartialToken.NonSpacePartialToken> tokenize_partial(String input) {
        ArrayList<PartialToken.NonSpacePartialToken> tokens = new ArrayList<>();

        final var iter = new StringCharacterIterator(input);

        // The run still being built; it is flushed into the list at each boundary and once more
        // after the loop.
        PartialToken.CombineablePartialToken last = null;
        // For an empty string first() returns DONE, so the result is an empty list.
        for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next()) {
            final var next = PartialToken.of(c);
            switch (next) {
                case PartialToken.UnambiguousToken unambiguousToken -> {
                    if (last != null) {
                        tokens.add(last);
                        last = null;
                    }
                    tokens.add(unambiguousToken);
                }
                case PartialToken.DigitToken d -> {
                    if (last == null) {
                        last = d;
                    } else {
                        last = last.add(d);
                    }
                }
                case PartialToken.StringToken s -> {
                    if (last == null) {
                        last = s;
                    } else {
                        // null means a digit run cannot take letters, so "2x" emits "2" and then
                        // starts "x"; a string run instead absorbs the digits that follow it.
                        var newLast = last.add(s);
                        if (newLast == null) {
                            tokens.add(last);
                            // the string starts a new token
                            newLast = s;
                        }
                        last = newLast;
                    }
                }
                case PartialToken.Whitespace ignored -> {
                    if (last != null) {
                        tokens.add(last);
                        last = null;
                    }
                }
            }
        }
        // Flushes the final run, which would otherwise be lost when the input ends without
        // whitespace or an operator.
        if (last != null) {
            tokens.add(last);
        }

        return tokens;
    }
}

/*
 * Checks both tokenizer stages: tokenize_partial splits raw text into name, digit and operator
 * pieces, and tokenize turns digit pieces into typed numbers.
 */
package de.sysaria.fengl.tokenizer;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UtilTest {
    @Test
    void splitsNamesDigitsAndOperators() {
        // 2x splits into a digit and a name, while 1,5 stays one digit piece.
        final var input = "x1 = 2x ^ 1,5";
        assertEquals(List.of(
                PartialToken.StringToken.of("x1"),
                PartialToken.UnambiguousToken.of(Token.Opt.Eq),
                PartialToken.DigitToken.ofOrFail("2"),
                PartialToken.StringToken.of("x"),
                PartialToken.UnambiguousToken.of(Token.Opt.Hat),
                PartialToken.DigitToken.ofOrFail("1,5")
        ), Util.tokenize_partial(input));
        // Plain digits become Int64, comma decimals Float64.
        assertEquals(List.of(
                Token.Str.of("x1"), Token.Opt.Eq, Token.Int64.of(2), Token.Str.of("x"), Token.Opt.Hat, Token.Float64.of(1.5)
        ), Util.tokenize(input));
    }
}

/*
 * Checks how the parser treats minus signs around brackets and how parsed trees render back, both
 * as readable expressions via toString and as node-building code via toCode.
 */
package de.sysaria.fengl.parser;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NodeTest {
    @Test
    void minusAfterABracketSubtractsAndAfterAnOpeningOneNegates() {
        // After a closing bracket a minus subtracts; after an opening bracket or at the start it
        // negates.
        assertEquals(Value.Int64.of(0), Node.parse("(1 + 2) - 3").evaluate());
        assertEquals(Value.Int64.of(1), Node.parse("(2) - 1").evaluate());
        assertEquals(Value.Int64.of(-6), Node.parse("2 * (-3)").evaluate());
        assertEquals(Value.Int64.of(-1), Node.parse("(-1)").evaluate());
        assertEquals(Value.Int64.of(2), Node.parse("-(-(2))").evaluate());
    }

    @Test
    void echoesBracketGroupsAndNegations() {
        assertEquals("(2) - 1", Node.parse("(2) - 1").toString());
        assertEquals("2 * (-3)", Node.parse("2 * (-3)").toString());
        // Unary minus binds looser than ^, so -2 ^ 2 negates the whole power.
        assertEquals("-(2 ^ 2)", Node.parse("-2 ^ 2").toString());
        assertEquals("-(1 + 2)", Node.parse("-(1 + 2)").toString());
    }

    @Test
    void toCodeNamesTheOperatorConstants() {
        // Each bracket group becomes a nested RootNode, integers print with an L suffix, and the
        // assignment target is a WriteToVariable carrying the name as a Str.
        assertEquals("""
                Node.of(
                 Operator.Logical.RootNode,
                 Node.of(
                  Operator.Logical.Assign,
                  Node.of(Operator.WriteToVariable.of(Value.Str.of("a"))),
                  Node.of(
                   Operator.Arithmetic.Neg,
                   Node.of(
                    Operator.Logical.RootNode,
                    Node.of(
                     Operator.Arithmetic.Add,
                     Node.of(Operator.Constant.of(Value.Int64.of(1L))),
                     Node.of(Operator.Constant.of(Value.Int64.of(2L)))
                    )
                   )
                  )
                 )
                )""", Node.parse("a = -(1 + 2)").toCode());
    }
}

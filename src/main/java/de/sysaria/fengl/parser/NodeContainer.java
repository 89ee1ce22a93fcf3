/*
 * Describes a Node tree by shape so it can be printed. NodeWalker picks the container by child
 * count (Leaf for none, Single for one, Expr for two, Special for more) and wraps every child the
 * same way, and each toString then renders its part of the infix text recursively. isRoot marks
 * only the outermost container, which lets the top group print without brackets.
 */
package de.sysaria.fengl.parser;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public sealed interface NodeContainer permits NodeContainer.Leaf, NodeContainer.Single, NodeContainer.Expr,
        NodeContainer.Special {
    @NotNull
    Node root();

    @Override
    String toString();

    record Leaf(Node node, boolean isRoot) implements NodeContainer {
        @Override
        public @NotNull Node root() {
            return node;
        }

        /**
         * Prints only the operator, which for a constant or an assignment target is the text of
         * its value.
         */
        @Override
        public String toString() {
            return node.getOperator().toString();
        }
    }

    record Single(Node node, NodeContainer child, boolean isRoot) implements NodeContainer {
        @Override
        public @NotNull Node root() {
            return node;
        }

        @Override
        public String toString() {
            // The top root prints its content bare. A deeper root is a bracket group and prints
            // in parentheses, e.g. "(1 + 2)".
            if (isRoot) {
                return child.toString();
            }
            if (node.getOperator() == Operator.Logical.RootNode) {
                return "(" + child + ")";
            }
            // A unary node prints its symbol directly before the operand, e.g. "-2", and brackets
            // a binary operand, e.g. "-(2 ^ 2)".
            return node.getOperator() + (child instanceof Expr ? "(" + child + ")" : child.toString());
        }
    }

    record Expr(NodeContainer left, Node node, NodeContainer right, boolean isRoot) implements NodeContainer {
        @Override
        public @NotNull Node root() {
            return node;
        }

        /**
         * Prints binary operators with single spaces and no brackets of its own; parentheses
         * appear only for a bracket group or for a binary operand under a unary operator.
         */
        @Override
        public String toString() {
            return left.toString() + " " + node.getOperator() + " " + right.toString();
        }
    }

    record Special(Node node, List<NodeContainer> children, boolean isRoot) implements NodeContainer {
        @Override
        public @NotNull Node root() {
            return node;
        }

        @Override
        public String toString() {
            return "[!" + node + "]";
        }
    }
}

/*
 * Builds an expression tree from tokens and evaluates it. The parser walks the tokens once, turns
 * each into a Node and inserts it under the innermost open bracket group, which is kept on a stack
 * of RootNode nodes; insert_back_prioritized places each node by operator precedence, so the
 * finished tree already encodes how operators bind. Evaluation is post-order: each node evaluates
 * its children first and passes their values to its Operator. The tree renders back as infix text
 * through NodeWalker, or as Java source that rebuilds it through toCode.
 */
package de.sysaria.fengl.parser;

import de.sysaria.fengl.evaluator.Arguments;
import de.sysaria.fengl.evaluator.Context;
import de.sysaria.fengl.tokenizer.Token;
import de.sysaria.fengl.tokenizer.Util;
import de.sysaria.fengl.toolkit.Peek;
import de.sysaria.fengl.toolkit.SupportsToCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Node implements SupportsToCode, Iterable<Node> {
    private final @NotNull Operator operator;
    /**
     * Filled in place while parsing; a node counts as complete once its size equals
     * operator.maxArgumentCount().
     */
    private final @NotNull ArrayList<Node> children;

    @Override
    public @NotNull Iterator<Node> iterator() {
        // NOTE: not good since it allows modification
        return children.iterator();
    }

    public @NotNull ArrayList<Node> getChildren() {
        return children;
    }

    public @NotNull Operator getOperator() {
        return operator;
    }

    /**
     * Both arguments must be non-null or requireNonNull throws NullPointerException; the list
     * reference is stored as given.
     */
    public Node(@NotNull Operator operator, @NotNull ArrayList<Node> children) {
        this.operator = Objects.requireNonNull(operator);
        this.children = Objects.requireNonNull(children);
    }

    /**
     * Presizes the child list to the operator's arity, e.g. 2 for Add and 0 for a Constant.
     */
    public Node(@NotNull Operator operator) {
        this(operator, operator.maxArgumentCount());
    }

    public Node(@NotNull Operator operator, int initialCapacity) {
        this(operator, new ArrayList<>(initialCapacity));
    }

    public static Node of(@NotNull Operator operator, Node... children) {
        return new Node(operator, new ArrayList<>(Arrays.asList(children)));
    }

    /**
     * The parser calls this with no children to open an empty group; capacity 1 matches RootNode's
     * single child.
     */
    static Node root(Node... children) {
        if (children.length == 0) {
            return new Node(Operator.Logical.RootNode, 1);
        }
        return Node.of(Operator.Logical.RootNode, children);
    }

    @NotNull
    private Value eval(@NotNull Context context) {
        final var values =
                children
                        .stream()
                        .map((child) -> child.eval(context))
                        .toArray(Value[]::new);
        return this.operator.evaluate(context, new Arguments(values));
    }

    public @NotNull Value evaluate(@NotNull Context context) {
        return this.eval(context);
    }

    public @NotNull Value evaluate() {
        // Uses a fresh empty Context, so anything assigned during this evaluation is discarded
        // afterwards.
        return this.eval(new Context());
    }

    /**
     * True once the node holds as many children as its operator accepts; a RootNode with its one
     * child is full.
     */
    private boolean has_enough_children() {
        return this.operator.maxArgumentCount() == this.children.size();
    }

    /**
     * If this node has room, node becomes its next child. Otherwise the last child competes: if it
     * binds at least as tightly and node is neither unary nor an equal right-to-left operator,
     * node replaces it and adopts it as its left operand; otherwise insertion recurses into the
     * last child. Example for 1 + 2 * 3: Add (95) displaces 1 and adopts it; 2 recurses into Add;
     * Mul (100) outranks Add, so it recurses and displaces 2; 3 then fills Mul, giving Add(1,
     * Mul(2, 3)).
     */
    private void insert_back_prioritized(Node node, boolean is_root_node) {

        int precedence = operator.precedence();
        int nodePrecedence = node.operator.precedence();

        // Only applies when descending: the node being pushed down must bind tighter than this
        // one, unless it is unary or both are right-to-left at equal precedence.
        if (!is_root_node) {
            if (precedence >= nodePrecedence) {
                if (!node.operator.isUnary()) {
                    // Equal right-to-left operators may nest: a = b = 5 becomes a = (b = 5),
                    // whereas 1 - 2 - 3 becomes (1 - 2) - 3.
                    if (precedence != nodePrecedence || !operator.isRightToLeft() || !node.operator.isRightToLeft()) {
                        throw new IllegalStateException("Precedence violation " + this + " || " + node);
                    }
                }
            }
        }

        if (operator.isLeaf()) {
            throw new IllegalStateException("Can not append to a leaf! (this)");
        }

        if (this.has_enough_children()) {
            final var lastChild = this.children.getLast();

            final var lastChildOperator = lastChild.operator;
            final var lastChildOperatorPrecedence = lastChildOperator.precedence();
            // the new node takes the place of the last child when it binds weaker, otherwise it goes deeper
            if (lastChildOperatorPrecedence >= nodePrecedence && !node.operator.isUnary()
                    && (lastChildOperatorPrecedence != nodePrecedence || !lastChildOperator.isRightToLeft() || !node.operator.isRightToLeft())) {
                // A leaf cannot adopt the displaced child, e.g. in 1 2 the constant 2 would have
                // to take 1 as an operand.
                if (node.operator.isLeaf()) {
                    throw new IllegalStateException("Can not append to a leaf! (node)");
                }

                this.children.removeLast();

                // When this is a group, its single child has just been removed, so the list must
                // now be empty, and a closed group may not take that place, e.g. a top-level 1 (2)
                // fails here.
                if (this.operator == Operator.Logical.RootNode) {
                    if (!children.isEmpty()) {
                        throw new IllegalStateException("Closing bracket is missing! (this)");
                    }
                    if (node.operator == Operator.Logical.RootNode) {
                        throw new IllegalStateException("You can not nest root nodes into root nodes!");
                    }
                }
                this.children.addLast(node);

                // A closed group arriving as node already holds its content and cannot adopt the
                // displaced child, e.g. 2 * 3 (4) ends here.
                if (node.operator == Operator.Logical.RootNode) {
                    if (!children.isEmpty()) {
                        throw new IllegalStateException("Closing bracket is missing! (node)");
                    }
                    if (lastChild.operator == Operator.Logical.RootNode) {
                        throw new IllegalStateException("You can not nest root nodes into root nodes!");
                    }
                }
                // The displaced child becomes node's first operand; node's remaining operand comes
                // from later tokens.
                node.children.addLast(lastChild);
            } else {
                lastChild.insert_back_prioritized(node, false);
            }
        } else {
            this.children.addLast(node);
        }
    }

    public static Node parse(String s) {
        return Node.from(Util.tokenize(s));
    }

    public static Node from(List<Token> tokens) {

        // The bottom element is the top-level group; each ( pushes a new group, and each ) pops it
        // and inserts it as one operand into the enclosing group.
        final var root_stack = new Stack<Node>();
        root_stack.push(Node.root());

        // Decides whether - is binary: after a token whose isRightSided was true it becomes Sub,
        // otherwise Neg, which includes a - at the very start of the input.
        boolean last_token_is_right_sided = false;

        var iter = Peek.iter(tokens);
        while (iter.hasNext()) {
            final var current = iter.next();

            final @Nullable Node node = switch (current) {
                // A name directly followed by = becomes an assignment target that evaluates to its
                // own name; any other name becomes a Constant, which calls resolve on it when
                // evaluated.
                case Token.Str s -> iter.hasNext() && iter.peek().isAssign() ?
                        new Node(Operator.WriteToVariable.of(Value.Str.of(s))) : new Node(Operator.Constant.of(Value.Str.of(s)));
                case Token.Float64 f64 -> new Node(Operator.Constant.of(Value.Float64.of(f64)));
                case Token.Int64 i64 -> new Node(Operator.Constant.of(Value.Int64.of(i64)));

                case Token.Brace brace -> switch (brace) {
                    case LBrace -> {
                        root_stack.push(Node.root());
                        // Nothing is inserted for (; the new group collects tokens until its ).
                        yield null;
                    }
                    case RBrace -> {
                        // A size of 1 means only the top-level group is open, so this ) has no
                        // partner.
                        if (root_stack.size() <= 1) {
                            throw new IllegalStateException("Too many ) braces!");
                        }
                        // The popped group, holding the bracket content, is inserted as a single
                        // operand into the group now on top.
                        yield root_stack.pop();
                    }
                };
                case Token.Opt opt -> switch (opt) {
                    case Plus -> new Node(Operator.Arithmetic.Add);
                    case Minus -> last_token_is_right_sided ?
                            new Node(Operator.Arithmetic.Sub) : new Node(Operator.Arithmetic.Neg);
                    case Star -> new Node(Operator.Arithmetic.Mul);
                    case Slash -> new Node(Operator.Arithmetic.Div);
                    case Percent -> new Node(Operator.Arithmetic.Mod);
                    case Hat -> new Node(Operator.Arithmetic.Exp);
                    case Eq -> new Node(Operator.Logical.Assign);
                };
            };

            if (node != null) {
                root_stack.peek().insert_back_prioritized(node, true);
            }

            // Updated after every token, brackets included.
            last_token_is_right_sided = current.isRightSided();
        }

        // Exactly one group must remain; a larger stack means some ( was never closed.
        return switch (root_stack.size()) {
            case 0 -> throw new IllegalStateException("Missing LBrace!");
            case 1 -> root_stack.pop();
            default -> throw new IllegalStateException("Missing RBrace!");
        };
    }


    /**
     * Computed on the first hashCode call and reused afterwards.
     */
    private transient Integer hashCode = null;

    @Override
    public int hashCode() {
        if (hashCode == null) {
            var result = operator.hashCode();
            for (final Node child : this.children) {
                // Folds each child's hash into the operator's hash in order, with the same factor
                // as List.hashCode, so structurally equal trees hash equal.
                result = 31 * result + child.hashCode();
            }
            hashCode = result;
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof Node node) {
            // Structural equality: the same operator and pairwise equal children in the same
            // order.
            return this.operator.equals(node.operator) && this.children.equals(node.children);
        }

        return false;
    }

    /**
     * Writes Node.of calls that rebuild this tree; each nesting level indents by one more space,
     * the operator's code comes first, and each child follows on its own line. A childless node
     * stays on one line.
     */
    private void toCode(StringBuilder code, int level) {
        if (!this.children.isEmpty()) {
            code.append("Node.of(\n");
            level++;
            // -- iteration 0
            code.append(" ".repeat(level));
            code.append(this.operator.toCode());
            for (final Node child : this.children) {
                // -- iteration i -> n
                code.append(",\n");
                code.append(" ".repeat(level));
                child.toCode(code, level);
            }
            level--;
            code.append("\n");
            code.append(" ".repeat(level));
            code.append(")");
        } else {
            code.append("Node.of(");
            code.append(this.operator.toCode());
            code.append(")");
        }
    }

    @Override
    public String toCode() {
        final var code = new StringBuilder();
        this.toCode(code, 0);
        return code.toString();
    }

    @Override
    public String toString() {
        // Renders infix text through NodeWalker: the top group prints bare and nested groups print
        // in parentheses.
        return NodeWalker.walkLeftToRight(this).toString();
    }
}

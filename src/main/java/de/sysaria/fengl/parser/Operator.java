package de.sysaria.fengl.parser;

import de.sysaria.fengl.evaluator.Arguments;
import de.sysaria.fengl.evaluator.Context;
import de.sysaria.fengl.toolkit.SupportsToCode;

import org.jetbrains.annotations.NotNull;

/**
 * this sealed interface is implemented not only by {@link Enum}s but also by {@link Record}s
 */
public sealed interface Operator extends SupportsToCode permits Operator.Logical, Operator.Arithmetic, Operator.Constant, Operator.WriteToVariable {

    /**
     * this method will return a Number that indicates priority (a higher number == a higher priority)
     */
    int precedence();

    /**
     * this method will return the max amount arguments which should be accepted
     */
    int maxArgumentCount();

    /**
     * this method does return true when operator needs no args
     */
    default boolean isLeaf() {
        return this.maxArgumentCount() == 0;
    }

    /**
     * this method does return true when the operator takes a single operand
     */
    boolean isUnary();

    /**
     * this method does return true when operators of equal precedence are grouped from right to left
     */
    boolean isRightToLeft();

    /**
     * this method will take a context and its arguments and return the evaluated value
     */
    @NotNull Value evaluate(@NotNull Context context, Arguments args);

    /**
     * the root node and assignment, to evaluate keep in mind that the `Context` is a function argument
     */
    enum Logical implements Operator {
        RootNode,
        Assign;

        /**
         * Higher binds tighter: Assign 50, Add/Sub 95, Mul/Div/Mod 100, Neg 110, Exp 120, and
         * roots, constants and targets 200.
         */
        @Override
        public int precedence() {
            return switch (this) {
                // A root ranks with the leaves, so an operator after a closed bracket group takes
                // the whole group as its left operand.
                case RootNode -> 200;
                // Lowest value, so the whole right side becomes the value operand. Together with
                // right-to-left grouping, "a = b = 1" groups as a = (b = 1).
                case Assign -> 50;
            };
        }

        @Override
        public int maxArgumentCount() {
            return switch (this) {
                case RootNode -> 1;
                case Assign -> 2;
            };
        }

        @Override
        public boolean isUnary() {
            return false;
        }

        @Override
        public boolean isRightToLeft() {
            return this == Assign;
        }

        @Override
        public @NotNull Value evaluate(@NotNull Context context, Arguments args) {
            return switch (this) {
                case RootNode -> {
                    // Asserts are checked only when the JVM runs with -ea.
                    assert args.size() == 1 : "The number of args for a root node is 1 not " + args.size();
                    // the root node has only one child (if it has more then 1 there is sth drastic wrong)
                    // It is handed on unresolved, so an assignment's name reaches the caller.
                    yield args.getArg(0);
                }
                case Assign -> {
                    assert args.size() == 2 : "Two arguments expected, not " + args.size();
                    // the name of the variable to assign to
                    final var arg1 = args.getArg(0);
                    // the value which shall be assigned
                    final var arg2 = args.getArg(1).resolve(context);

                    assert arg1 instanceof Value.Str : "Expected a Str but got " + arg1;
                    // If a non-Str target reaches here with assertions off, the cast throws
                    // ClassCastException.
                    context.setVariable((Value.Str) arg1, arg2);
                    // The assignment evaluates to the name, not the value.
                    yield arg1;
                }
            };
        }

        @Override
        public String toCode() {
            return "Operator.Logical." + this.name();
        }

        @Override
        public String toString() {
            return switch (this) {
                case RootNode -> "{root}";
                case Assign -> "=";
            };
        }
    }


    enum Arithmetic implements Operator {
        Add, Sub, Neg, Mul, Div, Mod, Exp;

        @Override
        public int precedence() {
            return switch (this) {
                // "1 + 2 * 3" gives 7. Neg ranks below Exp, so "-2 ^ 2" is -(2 ^ 2) = -4.0.
                case Add, Sub -> 95;
                case Mul, Div, Mod -> 100;
                case Neg -> 110;
                case Exp -> 120;
            };
        }

        @Override
        public int maxArgumentCount() {
            if (this == Neg) {
                return 1;
            }
            return 2;
        }

        @Override
        public boolean isUnary() {
            return this == Neg;
        }

        @Override
        public boolean isRightToLeft() {
            // All arithmetic groups left to right: "8 - 2 - 1" is (8 - 2) - 1 = 5, and "2 ^ 3 ^ 2"
            // is (2 ^ 3) ^ 2 = 64.0.
            return false;
        }

        @Override
        public String toCode() {
            return "Operator.Arithmetic." + this.name();
        }

        @Override
        public @NotNull Value.SupportsArithmeticOperations evaluate(@NotNull Context context, Arguments args) {
            final var maxArg = this.maxArgumentCount();
            assert args.size() == maxArg : "Expected " + maxArg + " Arguments, not " + args.size();

            final var value1 = args.getArg(0).resolve(context);

            return switch (this) {
                case Add -> {
                    final var value2 = args.getArg(1).resolve(context);

                    // If either operand is a double the result is Float64, otherwise it is long
                    // arithmetic, which wraps on overflow. For example 7 / 2 = 3 but 7 / 2.0 =
                    // 3.5.
                    if (value1.isDouble() || value2.isDouble()) {
                        yield Value.Float64.of(value1.as_double() + value2.as_double());
                    } else {
                        yield Value.Int64.of(value1.as_long() + value2.as_long());
                    }
                }
                case Sub -> {
                    final var value2 = args.getArg(1).resolve(context);

                    if (value1.isDouble() || value2.isDouble()) {
                        yield Value.Float64.of(value1.as_double() - value2.as_double());
                    } else {
                        yield Value.Int64.of(value1.as_long() - value2.as_long());
                    }
                }
                // Negation keeps the operand's type.
                case Neg -> value1.isDouble() ? Value.Float64.of(-value1.as_double()) : Value.Int64.of(-value1.as_long());
                case Mul -> {
                    final var value2 = args.getArg(1).resolve(context);

                    if (value1.isDouble() || value2.isDouble()) {
                        yield Value.Float64.of(value1.as_double() * value2.as_double());
                    } else {
                        yield Value.Int64.of(value1.as_long() * value2.as_long());
                    }
                }
                case Div -> {
                    final var value2 = args.getArg(1).resolve(context);

                    if (value1.isDouble() || value2.isDouble()) {
                        yield Value.Float64.of(value1.as_double() / value2.as_double());
                    } else {
                        // Long division by zero throws ArithmeticException, while the double
                        // branch yields Infinity or NaN.
                        yield Value.Int64.of(value1.as_long() / value2.as_long());
                    }
                }
                case Mod -> {
                    final var value2 = args.getArg(1).resolve(context);

                    if (value1.isDouble() || value2.isDouble()) {
                        yield Value.Float64.of(value1.as_double() % value2.as_double());
                    } else {
                        // Long remainder takes the sign of the dividend: -7 % 2 = -1.
                        yield Value.Int64.of(value1.as_long() % value2.as_long());
                    }
                }
                case Exp -> {
                    final var value2 = args.getArg(1).resolve(context);

                    // Always Float64, even for integers: 2 ^ 3 = 8.0.
                    yield Value.Float64.of(Math.pow(value1.as_double(), value2.as_double()));
                }
            };
        }

        @Override
        public String toString() {
            return switch (this) {
                case Add -> "+";
                case Sub, Neg -> "-";
                case Mul -> "*";
                case Div -> "/";
                case Mod -> "%";
                case Exp -> "^";
            };
        }
    }

    /**
     * Leaf operator that evaluates to its value resolved through the context.
     */
    record Constant(Value value) implements Operator {
        public static Constant of(Value value) {
            return new Constant(value);
        }

        public static Constant of(String value) {
            return new Constant(Value.Str.of(value));
        }

        public static Constant of(long value) {
            return new Constant(Value.Int64.of(value));
        }

        public static Constant of(double value) {
            return new Constant(Value.Float64.of(value));
        }

        @Override
        public int precedence() {
            // Same rank as a root, so any following operator takes the constant as its operand.
            return 200;
        }

        @Override
        public int maxArgumentCount() {
            return 0;
        }

        @Override
        public boolean isUnary() {
            return false;
        }

        @Override
        public boolean isRightToLeft() {
            return false;
        }

        @Override
        public String toCode() {
            return "Operator.Constant.of(" + this.value.toCode() + ")";
        }

        @Override
        public @NotNull Value.SupportsArithmeticOperations evaluate(@NotNull Context context, Arguments args) {
            assert args.size() == 0;
            return this.value.resolve(context);
        }

        @Override
        public String toString() {
            return this.value.toString();
        }
    }

    /**
     * This class is used to specify the target of the assignment operator.
     * The implementation is quite similar to the <code>{@link Constant}</code> operator,
     * but instead of resolving its value it returns the name of the variable as a <code>{@link de.sysaria.fengl.parser.Value.Str}</code>.
     *
     * @param value The target object
     */
    record WriteToVariable(Value.Str value) implements Operator {
        public static WriteToVariable of(Value.Str value) {
            return new WriteToVariable(value);
        }

        public static WriteToVariable of(String value) {
            return new WriteToVariable(Value.Str.of(value));
        }

        @Override
        public int precedence() {
            return 200;
        }

        @Override
        public int maxArgumentCount() {
            return 0;
        }

        @Override
        public boolean isUnary() {
            return false;
        }

        @Override
        public boolean isRightToLeft() {
            return false;
        }

        @Override
        public @NotNull Value evaluate(@NotNull Context context, Arguments args) {
            // Returns the name unresolved, so Assign receives the Str it writes to.
            return value;
        }

        @Override
        public String toCode() {
            return "Operator.WriteToVariable.of(" + this.value.toCode() + ")";
        }

        @Override
        public String toString() {
            return this.value.toString();
        }
    }
}

/*
 * Carries the already evaluated child values that a Node hands to its Operator, in child order,
 * with indexed access and iteration.
 */
package de.sysaria.fengl.evaluator;

import de.sysaria.fengl.parser.Value;

import java.util.Arrays;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class Arguments implements Iterable<Value> {

    // NOTE: data stored at index 0 ... i ... to ... n

    private final Value[] args;

    public Arguments(@NotNull Value... args) {
        this.args = args;
    }

    public int size() {
        return args.length;
    }

    /**
     * There is no bounds check here; an index outside 0..size()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Value getArg(int idx) {
        return args[idx];
    }

    @Override
    public @NotNull Iterator<Value> iterator() {
        return Arrays.stream(args).iterator();
    }
}

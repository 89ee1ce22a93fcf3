/*
 * Holds the variable bindings from name to value used during evaluation; the Assign operator
 * writes into it through setVariable. The String and Str overloads share one map, so both address
 * the same variables.
 */
package de.sysaria.fengl.evaluator;

import de.sysaria.fengl.parser.Value;

import java.util.HashMap;

public class Context {
    private final HashMap<String, Value.SupportsArithmeticOperations> variables;

    public Context() {
        this.variables = new HashMap<>();
    }

    /**
     * Returns null for a name that was never set, as HashMap.get does.
     */
    public Value getVariable(String name) {
        return this.variables.get(name);
    }

    public Value getVariable(Value.Str name) {
        return this.variables.get(name.value());
    }

    public void setVariable(Value.Str name, Value.SupportsArithmeticOperations value) {
        this.setVariable(name.value(), value);
    }

    /**
     * Setting an existing name replaces its previous value.
     */
    public void setVariable(String name, Value.SupportsArithmeticOperations value) {
        this.variables.put(name, value);
    }

    @Override
    public String toString() {
        return "Context{" +
                "variables=" + variables +
                '}';
    }
}

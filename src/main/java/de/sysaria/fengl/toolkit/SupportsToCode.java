package de.sysaria.fengl.toolkit;

/**
 * Implemented by constructs that can render themselves as text through toCode.
 */
public interface SupportsToCode {
    /**
     *
     * @return the textual representation for this construct.
     */
    String toCode();
}

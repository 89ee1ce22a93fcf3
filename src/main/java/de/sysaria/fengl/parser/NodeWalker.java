/*
 * Converts a Node tree into the matching NodeContainer tree, choosing each container by its node's
 * number of children and recursing into every child, so the result mirrors the tree one to one.
 */
package de.sysaria.fengl.parser;

public final class NodeWalker {
    private NodeWalker() {
        // no instance
    }

    /**
     * Only the outermost call passes isRoot as true; every recursive call passes false, so nested
     * RootNode groups print in parentheses.
     */
    private static NodeContainer walkLeftToRight(Node root, boolean isRoot) {
        final var children = root.getChildren();

        return switch (children.size()) {
            case 0 -> new NodeContainer.Leaf(root, isRoot);
            case 1 -> new NodeContainer.Single(root, walkLeftToRight(children.getFirst(), false), isRoot);
            case 2 -> new NodeContainer.Expr(
                    walkLeftToRight(children.getFirst(), false),
                    root,
                    walkLeftToRight(children.getLast(), false),
                    isRoot
            );
            default -> new NodeContainer.Special(
                    root,
                    children.stream().map((child) -> walkLeftToRight(child, false)).toList(),
                    isRoot
            );
        };
    }

    static NodeContainer walkLeftToRight(Node root) {
        return walkLeftToRight(root, true);
    }
}

// Stand-in for Brigadier's RootCommandNode (com.mojang.brigadier.tree.RootCommandNode), written from CobbleThemes' calls.
package com.mojang.brigadier.tree;

/** The root of the command tree. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }
}

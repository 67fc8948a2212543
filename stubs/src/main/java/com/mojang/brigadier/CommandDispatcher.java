// Stand-in for Mojang's brigadier: registers literal command trees and runs a typed command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Returns the builder itself; brigadier builds a command node, merges it into the root tree
     * and returns that node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Walks the words down the literal nodes and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> candidate : nodes) {
                // Only literals match, unlike brigadier.
                if (candidate instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) next = candidate;
            }
            if (next == null) throw new CommandSyntaxException(node == null ? "Unknown command: " + word : "Incorrect argument for command: " + word);
            node = next;
            nodes = next.getArguments();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source));
    }
}

// Stand-in for brigadier's CommandDispatcher: holds the literal command tree and runs a typed command line through it,
// checking each node's requirement (the permission level) on the way down.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		final LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public CommandNode<S> getRoot() {
		return root;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		CommandNode<S> node = root;
		for (final String word : input.trim().split(" +")) {
			final CommandNode<S> child = node.getChild(word);
			if (child == null || !child.canUse(source)) {
				throw new CommandSyntaxException("Unknown or incomplete command: " + input);
			}
			node = child;
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source, input));
	}
}

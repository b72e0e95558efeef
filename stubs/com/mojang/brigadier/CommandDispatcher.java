// Small replacement for Brigadier, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ", -1)) {
            node = child(node, word, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** Completions of the last (possibly empty) word of the input. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1; i++) {
            node = child(node, words[i], context);
        }
        String last = words[words.length - 1];
        List<String> texts = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(last)) {
                    texts.add(literal.getLiteral());
                }
            } else if (argument(child).getSuggestionsProvider() != null) {
                texts.addAll(argument(child).getSuggestionsProvider().getSuggestions(context, new SuggestionsBuilder(last)).join().getList());
            }
        }
        return new Suggestions(texts);
    }

    /** The first child that the source may use and that takes the word; an argument's value goes into the context. */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(context.getSource())) {
                continue;
            }
            if (!(child instanceof LiteralArgumentBuilder<?> literal)) {
                context.put(argument(child).getName(), argument(child).getType().parse(word));
                return child;
            }
            if (literal.getLiteral().equals(word)) {
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown command at '" + word + "'");
    }

    @SuppressWarnings("unchecked")
    private RequiredArgumentBuilder<S, ?> argument(ArgumentBuilder<S, ?> node) {
        return (RequiredArgumentBuilder<S, ?>) node;
    }
}

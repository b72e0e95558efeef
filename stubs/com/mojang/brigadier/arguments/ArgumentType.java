// Small replacement for Brigadier, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** The parsed word when it lies within min and max, else a syntax error that names the bound and the value. */
    static <N extends Comparable<N>> N parseBounded(String word, Function<String, N> parser, N min, N max) throws CommandSyntaxException {
        N value;
        try {
            value = parser.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number, found '" + word + "'");
        }
        if (value.compareTo(min) < 0) {
            throw new CommandSyntaxException("Value must not be less than " + min + ", found " + value);
        }
        if (value.compareTo(max) > 0) {
            throw new CommandSyntaxException("Value must not be more than " + max + ", found " + value);
        }
        return value;
    }
}

// Stand-in for Brigadier's dispatcher and literal builder.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class CommandDispatcher<S> extends HashMap<String, CommandDispatcher.LiteralArgumentBuilder<S>> {
    public void register(LiteralArgumentBuilder<S> command) {
        put(command.literal, command);
    }

    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> command = get(input);
        if (command == null || !command.requirement.test(source)) {
            // Brigadier throws CommandSyntaxException for unknown or disallowed commands, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown command: " + input);
        }
        return command.command.applyAsInt(new CommandContext<>(source));
    }

    public record LiteralArgumentBuilder<S>(String literal, Predicate<S> requirement,
            ToIntFunction<CommandContext<S>> command) {
        public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
            return new LiteralArgumentBuilder<>(literal, requirement, command);
        }

        public LiteralArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
            return new LiteralArgumentBuilder<>(literal, requirement, command);
        }
    }
}

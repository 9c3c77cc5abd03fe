// Stand-in for the game's command source.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(String method_9214, int level, MinecraftServer method_9211) {
    public boolean method_9259(int required) {
        return level >= required;
    }

    /**
     * Ignores broadcastToOps, which in the game notifies operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().string());
    }

    public void method_9213(class_2561 error) {
        System.out.println(error.string());
    }
}

/*
 * Adds an operator-only resetworld command that saves the server, stops it, and deletes the world
 * directory once the JVM exits. The command records that directory in the shared static worldPath.
 * The shutdown hook registered at startup reads worldPath and deletes the directory recursively,
 * so deletion waits until the stopped server has released its files.
 */
package com.mivevan.ResetWorld;

import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResetWorld implements ModInitializer {

    public static final String MOD_ID = "resetworld";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Null means no reset is pending. The command sets it, a failed command clears it, and the
     * hook reads it, so it must be static for the hook lambda to see it.
     */
    private static Path worldPath = null;

    @Override
    public void onInitialize() {
        LOGGER.info("ResetWorld mod v1.0 initialized!");

        // Runs on every JVM exit, but deletes only when a reset command has set worldPath first.
        // Any failure is logged and never rethrown.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (worldPath != null) {
                try {
                    LOGGER.info("Server shutdown hook triggered. Deleting world directory: {}", worldPath);
                    deleteDirectory(worldPath.toFile());
                    LOGGER.info("World directory deleted successfully");
                } catch (Exception e) {
                    LOGGER.error("Failed to delete world directory in shutdown hook", e);
                }
            }
        }));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("resetworld")
                        .requires(source -> source.method_9259(4)) // requires level 4 (operator)
                        .executes(this::executeResetWorld)
                )
        );
    }

    /**
     * Returns 1 when the save finished and a stop was requested. Returns 0 when the overworld is
     * missing or any step throws.
     */
    private int executeResetWorld(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        MinecraftServer server = source.method_9211();

        try {
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            if (overworld == null) {
                source.method_9213(class_2561.method_43470("Could not find overworld!"));
                return 0;
            }

            // The deletion target is the parent of the path the server returns for this key, not
            // that path itself.
            Path worldsDir = server.method_27050(class_5218.field_24188);
            worldPath = worldsDir.getParent();
            LOGGER.info("World path to be deleted: {}", worldPath);

            server.method_3760().method_43514(class_2561.method_43470(
                    "§c[WARNING] World reset command executed! Server will stop after saving the world."), false);

            LOGGER.warn("World reset command executed by {}", source.method_9214());

            source.method_9226(() -> class_2561.method_43470("Saving worlds before shutdown..."), true);

            // The server stops only if saving finished without throwing. After a failed save the
            // server keeps running and nothing is deleted at the later shutdown.
            saveWorlds(server).thenRun(() -> {
                // A save reporting false still completes the future normally, so the stop goes
                // ahead after an incomplete save.
                source.method_9226(() -> class_2561.method_43470("Worlds saved. Stopping server..."), true);
                LOGGER.info("Stopping server after world save");
                server.method_3747(false);
            }).join();

        } catch (Exception e) {
            // An exceptional save future makes join throw, which lands here. Clearing worldPath
            // stops the shutdown hook from deleting anything later.
            worldPath = null;
            LOGGER.error("Error during world reset", e);
            source.method_9213(class_2561.method_43470("Error during world reset: " + e.getMessage()));
            return 0;
        }

        return 1;
    }

    /**
     * Saves synchronously on the calling thread, so the future is already complete when returned.
     * It fails only if the save call throws.
     */
    private CompletableFuture<Void> saveWorlds(MinecraftServer server) {
        CompletableFuture<Void> future = new CompletableFuture<>();

        try {

            boolean success = server.method_39218(true, true, true);

            if (success) {
                LOGGER.info("Successfully saved all worlds");
                future.complete(null);
            } else {
                LOGGER.warn("World save may have been incomplete");
                future.complete(null);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save worlds", e);
            future.completeExceptionally(e);
        }

        return future;
    }

    private void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) return;

        try (Stream<Path> walk = Files.walk(directory.toPath())) {
            // Reverse ordering puts each child before its parent, for example world/region/r.mca,
            // then world/region, then world. This way directories are empty by the time they are
            // deleted.
            walk.sorted(Comparator.reverseOrder())
                    .map(Path::toFile)
                    .forEach(file -> {
                        // A file that cannot be deleted is only logged, and the walk continues.
                        // Only errors from the walk itself propagate as IOException.
                        if (!file.delete()) {
                            LOGGER.warn("Failed to delete: {}", file);
                        } else {
                            LOGGER.debug("Successfully deleted: {}", file);
                        }
                    });
        }
    }
}

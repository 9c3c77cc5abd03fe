// Stand-in for the game's dedicated server under Fabric Loader, on one world folder.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.*;

public class MinecraftServer {
    public class_3218 overworld = new class_3218();
    public boolean running = true;
    private final Path folder;

    public MinecraftServer(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.level", "INFO");
        System.setProperty("log4j2.shutdownHookEnabled", "false");
        var dispatcher = loadMod();
        var server = new MinecraftServer(Path.of(args[0]));
        var input = new Scanner(System.in);
        while (server.running && input.hasNextLine()) {
            try {
                dispatcher.execute(input.nextLine(), new class_2168("Server", 4, server));
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    public static CommandDispatcher<class_2168> loadMod() throws Exception {
        String entrypoint = new String(MinecraftServer.class.getResourceAsStream("/fabric.mod.json").readAllBytes())
                .replaceAll("(?s).*\"main\"\\W*\"([^\"]+)\".*", "$1");
        ((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
        var dispatcher = new CommandDispatcher<class_2168>();
        CommandRegistrationCallback.EVENT.forEach(callback -> callback.register(dispatcher, null, null));
        return dispatcher;
    }

    /**
     * The game takes a registry key, not a String.
     */
    public class_3218 method_3847(String key) {
        return key.equals(class_1937.field_25179) ? overworld : null;
    }

    public Path method_27050(class_5218 savePath) {
        return folder.resolve(savePath.relativePath());
    }

    public class_3324 method_3760() {
        return (message, overlay) -> System.out.println(message.string());
    }

    /**
     * Ignores all three flags and writes just a marker level.dat instead of saving worlds.
     */
    public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) throws IOException {
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("level.dat"), "saved");
        return true;
    }

    /**
     * Ignores waitForShutdown; the game joins the server thread when it is true.
     */
    public void method_3747(boolean waitForShutdown) {
        running = false;
    }
}

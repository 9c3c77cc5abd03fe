package com.mivevan.ResetWorld;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetWorldTest {
    @TempDir
    Path dir;

    @Test
    void refusedOrFailedResetKeepsServerRunning() throws Exception {
        var dispatcher = MinecraftServer.loadMod();
        var server = new MinecraftServer(dir);
        assertThrows(IllegalArgumentException.class,
                () -> dispatcher.execute("resetworld", new class_2168("Player", 3, server)));

        server.overworld = null;
        var out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        assertEquals(0, dispatcher.execute("resetworld", new class_2168("Server", 4, server)));
        assertTrue(out.toString().contains("Could not find overworld!"));

        var unsaved = new MinecraftServer(Files.createFile(dir.resolve("file")));
        dispatcher.execute("resetworld", new class_2168("Server", 4, unsaved));
        assertTrue(server.running && unsaved.running);
    }

    @Test
    void worldIsDeletedAtExitAfterReset() throws Exception {
        var world = dir.resolve("world");
        for (String input : new String[] {"", "resetworld\n"}) {
            Files.createDirectories(world.resolve("region")).resolve("r.0.0.mca").toFile().createNewFile();
            var host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), MinecraftServer.class.getName(), world.toString())
                    .redirectErrorStream(true).start();
            host.getOutputStream().write(input.getBytes());
            host.getOutputStream().close();
            var out = new String(host.getInputStream().readAllBytes());
            assertEquals(input.isEmpty(), Files.exists(world), out);
            assertEquals(input.isEmpty(), !out.contains("Worlds saved. Stopping server..."), out);
        }
        assertTrue(Files.isDirectory(dir));
    }
}

/*
 * Tests the reset command against the stub server. One test calls the dispatcher in-process and
 * checks that a refused, world-less or unsavable reset throws or returns 0 without stopping the
 * server. The other runs the stub main in a child JVM for each folder and checks that only the
 * successfully saved world folder is gone afterwards.
 */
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
        // A level-3 source does not meet the command's requirement, and this dispatcher reports
        // that by throwing.
        assertThrows(IllegalArgumentException.class,
                () -> dispatcher.execute("resetworld", new class_2168("Player", 3, server)));

        // With no overworld, method_3847 returns null for the overworld key, which takes the first
        // failure path.
        server.overworld = null;
        var out = new ByteArrayOutputStream();
        // The stub source prints feedback and errors to stdout, so capturing it lets the later
        // regex check both messages in order.
        System.setOut(new PrintStream(out));
        assertEquals(0, dispatcher.execute("resetworld", new class_2168("Server", 4, server)));

        // A regular file as the world folder makes the stub save throw in Files.createDirectories,
        // which takes the second failure path.
        var unsaved = new MinecraftServer(Files.createFile(dir.resolve("file")));
        assertEquals(0, dispatcher.execute("resetworld", new class_2168("Server", 4, unsaved)));
        assertTrue(out.toString().matches("(?s)Could not find overworld!.*Error during world reset.*"));
        assertTrue(server.running && unsaved.running);
    }

    @Test
    void worldIsDeletedAtExitAfterReset() throws Exception {
        Files.createDirectories(dir.resolve("world/region"));
        // The file path should make the save fail and leave the file in place, while the directory
        // with a region subfolder should save and then be deleted.
        for (var world : new Path[] {Files.createFile(dir.resolve("file")), dir.resolve("world")}) {
            var host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), MinecraftServer.class.getName(), world.toString())
                    .redirectErrorStream(true).start();
            host.getOutputStream().write("resetworld\n".getBytes());
            host.getOutputStream().close();
            // Reading until the child's output closes waits for it to end, so the final existence
            // check sees any deletion done at exit.
            var out = new String(host.getInputStream().readAllBytes());
            // The stop message must appear only for the directory run; the child's output serves
            // as the failure message.
            assertEquals(world.endsWith("file"), !out.contains("Worlds saved. Stopping server..."), out);
        }
        assertTrue(Files.exists(dir.resolve("file")) && !Files.exists(dir.resolve("world")));
    }
}

// Stand-in for the game's world class and its overworld key.
package net.minecraft;

public class class_1937 {
    public static final String field_25179 = "minecraft:overworld";
}

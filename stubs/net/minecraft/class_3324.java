// Stand-in for the game's player list.
package net.minecraft;

public interface class_3324 {
    void method_43514(class_2561 message, boolean overlay);
}

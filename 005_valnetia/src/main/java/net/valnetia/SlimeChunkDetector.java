package net.valnetia;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Slime Chunk Detector for Bukkit
 * 
 */
public class SlimeChunkDetector extends JavaPlugin {

    /**
     * Named "Minecraft" so messages go through the server's shared console logger.
     */
    Logger log = Logger.getLogger("Minecraft");
   
    /**
     * Logs the enabled message and creates the player listener.
     */
    public void onEnable() {
        PluginDescriptionFile pdf = this.getDescription();
        log.info("[" + pdf.getName() + "] " + pdf.getVersion() + " enabled.");
        // No reference is kept, so any registration with the server must happen inside this
        // constructor.
        new MySCDPlayerListener(this);
    }

    /**
     * Just so we can notify the console when the plugin is unloaded.
     */
    public void onDisable() {
        PluginDescriptionFile pdf = this.getDescription();
        log.info(pdf.getName() + " " + pdf.getVersion() + " disabled.");
    }

}

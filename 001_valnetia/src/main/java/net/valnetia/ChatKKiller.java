/*
 * Bukkit plugin entry point that logs its name and version on enable and disable; enabling also
 * creates the chat listener.
 */
package net.valnetia;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatKKiller extends JavaPlugin{

	Logger log = Logger.getLogger("Minecraft");
	
	@Override
	//on plugin enable
	public void onEnable() {
		PluginDescriptionFile pdf = this.getDescription();
		log.info("[" + pdf.getName() + "] " + pdf.getVersion() + " enabled.");
	    // The listener's constructor registers itself with the plugin manager, so no reference is
	    // kept here.
	    new MyPlayerListener(this);
	   
		
	}
	
	@Override
	//on plugin disable
	public void onDisable() {
		PluginDescriptionFile pdf = this.getDescription();
		log.info(pdf.getName() + " " + pdf.getVersion() + " disabled.");
		
	}



	
}

/*
 * Removes every "§k" sequence from player chat messages before they are delivered, logging the
 * text before and after the change. Constructing the listener registers it with the plugin's
 * manager, so creating one instance activates it.
 */
package net.valnetia;

import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class MyPlayerListener implements Listener{

    Logger log = Logger.getLogger("Minecraft");
    ChatKKiller plugin;

    public MyPlayerListener(ChatKKiller plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerChat(PlayerChatEvent event) {
    	
    	//Get the message
    	String playerMessage = event.getMessage();
    	
    	//if it contains stupid §k 
    	if (playerMessage.contains("§k")) {
    		log.info("Player Message: " + playerMessage);
    		//Remove it and reset the message
    		playerMessage = playerMessage.replaceAll("§k", "");
    		log.info("Player Message: " + playerMessage);
    		event.setMessage(playerMessage);
    	}
    	
    }
}

/*
 * Listens for player interactions and, when a player right-clicks a block while holding an ink
 * sack, tells them whether that block's chunk is a slime chunk. The constructor registers the
 * instance with the plugin manager, so creating one listener is enough to start receiving events.
 * Each interaction also writes separate log lines for a block right click and for holding an ink
 * sack, even when only one of the two holds.
 */
package net.valnetia;

import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class MySCDPlayerListener implements Listener {

	Logger log = Logger.getLogger("Minecraft");
	SlimeChunkDetector plugin;

	public MySCDPlayerListener(SlimeChunkDetector plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Read once up front because all three checks below compare the held item's type.
		ItemStack holding = event.getPlayer().getItemInHand();
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			log.info("Player :" + event.getPlayer().getName() + " right clicked.");
		}
		if (holding.getType() == Material.INK_SACK) {
			log.info("Player :" + event.getPlayer().getName() + " holding ink sack.");
		}
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK
				&& holding.getType() == Material.INK_SACK) {
			long worldSeed = event.getPlayer().getWorld().getSeed();
			// The RIGHT_CLICK_BLOCK check guarantees a clicked block here, so the chunk lookup has
			// a block to resolve.
			Chunk clickedChunk = event.getPlayer().getWorld()
					.getChunkAt(event.getClickedBlock());
			int xChunk = clickedChunk.getX();
			int zChunk = clickedChunk.getZ();
			// Slime chunk test: seed the generator from world seed and chunk
			// coordinates, a chunk is a slime chunk when nextInt(10) is 0
			Random random = new Random(worldSeed + (xChunk * xChunk) * 0x4c1906
					+ (xChunk) * 0x5ac0db + (zChunk * zChunk) * 0x4307a7L
					+ (zChunk) * 0x5f24f ^ 0x3ad8025fL);
			if (random.nextInt(10) == 0) {
				event.getPlayer().sendMessage("Inside slime chunk");
			} else {
				event.getPlayer().sendMessage("Keep Trying to find a slime chunk!");
			}
		}
	}
}

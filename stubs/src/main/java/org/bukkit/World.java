// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private long seed;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	/** The chunk of the block the location lies in: x = -0.5 is block -1, in chunk -1. */
	public Chunk getChunkAt(Location location) {
		return getChunkAt(new Block(location.getBlockX(), location.getBlockZ()));
	}

	/** A chunk is 16 blocks wide, counted from 0 both ways. */
	public Chunk getChunkAt(Block block) {
		return new Chunk(Math.floorDiv(block.getX(), 16), Math.floorDiv(block.getZ(), 16));
	}
}

// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit.block;

public class Block {
	private final int x;
	private final int z;

	/** Only the column is kept: the plugins ask a block for its chunk alone. */
	public Block(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}

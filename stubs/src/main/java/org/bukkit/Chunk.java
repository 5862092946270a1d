// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit;

public class Chunk {
	private final int x;
	private final int z;

	public Chunk(int x, int z) {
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

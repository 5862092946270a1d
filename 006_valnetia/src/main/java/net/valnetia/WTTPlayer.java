/*
 * Holds a player's name, current world and the epoch second they entered it, which is the base for
 * measuring time spent there.
 */
package net.valnetia;

public class WTTPlayer {
	private String PlayerName;
	private String CurrentWorld;
	private int WorldTime;
	
	public WTTPlayer(String PlayerName, String CurrentWorld, int WorldTime) {
		this.PlayerName =  PlayerName;
		this.CurrentWorld = CurrentWorld;
		this.WorldTime = WorldTime; 
	}

	public String getPlayerName() {
		return PlayerName;
	}

	public int getWorldTime() {
		return WorldTime;
	}
	
	public String getCurrentWorld() {
		return CurrentWorld;
	}
	
	/**
	 * Replaces world and entry second together so timing restarts for the new world.
	 */
	public void setCurrentWorld(String NewWorld, int WorldTime) {
		this.CurrentWorld = NewWorld;
		this.WorldTime = WorldTime;
	}

}

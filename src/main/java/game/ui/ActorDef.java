/*
 * Plain public data holder for an actor entry: kind, label, value range, tier and flag bits.
 */
package game.ui;

public class ActorDef {
	public byte kind; 
	public String label; 

	public int minValue, maxValue; 
	public byte tier;
	public byte flags;
}

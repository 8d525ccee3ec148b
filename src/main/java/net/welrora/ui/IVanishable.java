/*
 * Contract for objects that can vanish over a given time.
 */
package net.welrora.ui;

public interface IVanishable
{
	public void vanish(float time);
}

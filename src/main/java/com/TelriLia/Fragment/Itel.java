/*
 * Callback handed to TimerDeal; Fragment_base implements it to forward each tick.
 */
package com.TelriLia.Fragment;

public interface Itel {
	public void onTimer(Object object);
	
}

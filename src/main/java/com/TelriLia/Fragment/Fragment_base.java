/*
 * Base fragment that owns a TimerDeal and forwards each tick to onTimerDeal, which subclasses
 * override. The timer starts in onResume only if showMe has set the flag, and onPause always stops
 * it.
 */
package com.TelriLia.Fragment;

import android.support.v4.app.Fragment;

import com.TelriLia.UI.MainActivity;
import com.TelriLia.util.Debug;

public class Fragment_base extends Fragment {

	
	TimerDeal timerDeal = new TimerDeal(new Itel() {
		@Override
		public void onTimer(Object object) {
			Fragment_base.this.onTimerDeal(object);
		}
	},10);
	
	/**
	 * The cast requires the host activity to be a MainActivity.
	 */
	public MainActivity parentActivity()
	{
		return (MainActivity) getActivity();
	}
	
	private boolean isMeShow;
	
	public void showMe()
	{
		isMeShow = true;
	}
	
	public void hideMe()
	{
		isMeShow = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Debug.Log("start onResume~~~");

		if (isMeShow) {
			startTimer();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Debug.Log("start onPause~~~");
		stopTimer();
	}
	
	public void startTimer(){
		timerDeal.start();
	}
	
	public void stopTimer(){
		timerDeal.stop();
	}
	
	protected void onTimerDeal(Object object) {
		
	}
	
}

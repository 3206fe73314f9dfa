/*
 * An EditText that catches the Back and Menu keys before the input method sees them, and tracks
 * soft-keyboard visibility in a static flag. Back hides the keyboard and reports to the engine
 * through EngineBridge.OnBack, while Menu is consumed. ShowKeyboard acts only when the requested
 * state differs from the flag.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CCustomEditText extends EditText {

	public CCustomEditText(Context context) {
		super(context);
	}
	
	/**
	 * Static, so all instances share it. ShowKeyboard's change check compares against this value.
	 */
	static public boolean ms_bShowKeyboard = false;
	
	public void InitKeyboardStatus()
	{

	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			ShowKeyboard(false);
			EngineBridge.OnBack();
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			return true;
		}
		}

		// Returning false lets Back reach the input method and the view after the engine has been
		// told.
		return false;
	}
	
	public void ShowKeyboard(boolean isShow) {
		if (isShow != ms_bShowKeyboard) {

			if (isShow == true) {
				
				{
					InputMethodManager imm = (InputMethodManager) MainActivity.GetThis().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The toggle calls flip the current keyboard state, which is why the flag
					// check guards them.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			} else {
			
				{
					InputMethodManager imm = (InputMethodManager)MainActivity.GetThis().getSystemService(Context.INPUT_METHOD_SERVICE);  
		            imm.toggleSoftInputFromWindow(getWindowToken(), 0, 0);  

				}
			}
			
			ms_bShowKeyboard = isShow;
		}		
	}
}

/*
 * Declares an activity with no layout or behaviour of its own.
 */
package com.TelriLia.UI;

import android.app.Activity;

public class EmptyActivity extends Activity {
}

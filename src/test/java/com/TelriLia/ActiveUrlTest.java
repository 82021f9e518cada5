/*
 * Checks the first run with no stored server address. MainActivity must send the user to
 * ActiveUrl, the address typed there must be saved through Global, and later requests must go to
 * that address. A second stub server on its own port stands in as the typed address, so its
 * replies can be told apart from those of the server AppTest started.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.DorreTor.AppContext;
import com.TelriLia.UI.ActiveUrl;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.bellevo.telrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TelriLiaServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveUrlTest extends AppTest {

	@Test
	public void withNoStoredAddressTheTypedOneIsSavedAndUsed() throws Exception {
		// Drops the url entry from the config preferences so that MainActivity finds no address.
		AppContext.context().getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("url").commit();
		MainActivity main = start(MainActivity.class, null);
		Intent intent = next(main);
		assertEquals(ActiveUrl.class.getName(), intent.getComponent().getClassName());

		TelriLiaServer other = new TelriLiaServer(0);
		other.start();
		try {
			ActiveUrl activeUrl = start(ActiveUrl.class, intent);
			((EditText) activeUrl.findViewById(R.id.editText1)).setText(other.getAddress());
			activeUrl.findViewById(R.id.btnSearch).performClick();
			// The button saves the address and closes the screen in the same click, with no reply
			// waited for.
			assertTrue(activeUrl.isFinishing());
			assertEquals(other.getAddress(), Global.load());

			Packet pack = call(cb -> HttpEngine.getInstance().F_adv_list(cb));
			// The advert picture URLs must start with the second server's address, which shows the
			// request went there.
			assertTrue(pack.to_list().get(0).get("picOfWebUrl").toString().startsWith(other.getAddress()));
		} finally {
			other.stop();
		}
	}
}

/*
 * Stand-in for the P2P lending plug-in that the app starts (outside code, not rebuilt): it only
 * shows what it was started with.
 */
package com.teltalio.p2p;

import android.content.Context;
import android.widget.Toast;

public class P2PPlugin {

	public void start(String memberID, String p2pAccountID, String serverIP, Context context) {
		Toast.makeText(context, "P2P: " + memberID + " / " + p2pAccountID + " @ " + serverIP, Toast.LENGTH_LONG)
				.show();
	}
}

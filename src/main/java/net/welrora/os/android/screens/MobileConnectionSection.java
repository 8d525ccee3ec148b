/*
 * Reports received mobile traffic, in millions of bytes, from TrafficStats.
 */
package net.welrora.os.android.screens;

import android.net.TrafficStats;

import net.welrora.ui.screens.ScreenBase;

public class MobileConnectionSection extends net.welrora.os.screens.MobileConnectionSection {

	public MobileConnectionSection(ScreenBase screen) {
		super(screen);
	}

	@Override
	public float getMobileTraffic() {
		try {
			// Integer division gives whole millions, so 2,500,000 bytes yields 2.0, and the -1
			// that TrafficStats returns when unsupported yields 0.
			return TrafficStats.getMobileRxBytes() / 1000000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}

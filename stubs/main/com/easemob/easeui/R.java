// Stand-in for the Easemob UI kit's resources (not served): the one string the app reads.
package com.easemob.easeui;

public final class R {
	public static final class string {
		public static final int set = com.evtalia.android.seller.R.string.set;
	}
}

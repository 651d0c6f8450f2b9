// Stand-in for the Google ad library's ad request builder, which is an ad service and is not
// rebuilt here.
package com.google.android.gms.ads;

public final class d_2 {
	public b_2 a () {
		return new b_2();
	}
}

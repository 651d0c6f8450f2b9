// Stand-in for the Google ad library's ad request, which is an ad service and is not rebuilt here.
package com.google.android.gms.ads;

public final class b_2 {
}

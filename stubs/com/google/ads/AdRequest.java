// Stand-in for the ad service's client library (not the real SDK): a request for an ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}

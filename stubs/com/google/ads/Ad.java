// Stand-in for the ad service's client library (not the real SDK): an ad that the app can show.
package com.google.ads;

public interface Ad {
}

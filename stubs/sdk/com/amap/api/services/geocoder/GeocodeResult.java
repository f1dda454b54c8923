// Stand-in for AMap search's GeocodeResult (AMap search SDK): the app only names it in its listener; part of a small working replacement
// for running under Robolectric.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

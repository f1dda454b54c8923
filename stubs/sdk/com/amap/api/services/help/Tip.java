// Stand-in for AMap search's Tip (AMap search SDK): one input tip, made from a place of /amap-places.json; part of a small working
// replacement for running under Robolectric.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

import didu.amap.Place;

public class Tip {
    private final String name;
    private final String district;
    private final String address;
    private final String adcode;
    private final LatLonPoint point;

    Tip(Place place) {
        name = place.name;
        district = place.district;
        address = place.address;
        adcode = place.adcode;
        point = new LatLonPoint(place.lat, place.lng);
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}

// Stand-in for AMap search's RegeocodeAddress (AMap search SDK): the region of the nearest place of /amap-places.json, with that place
// as the one nearby POI when it lies within the query's radius; part of a small working replacement for running under Robolectric.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import didu.amap.Place;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final Place place;
    private final List<PoiItem> pois = new ArrayList<>();
    private final String formatAddress;

    RegeocodeAddress(Place place, boolean nearby) {
        this.place = place;
        if (nearby) {
            pois.add(new PoiItem(place.name));
        }
        // Like AMap's, e.g. "上海市黄浦区南京东路街道人民大道120号": the province is left out where it is the city.
        formatAddress = (place.province.equals(place.city) ? "" : place.province) + place.city + place.district
                + place.township + (nearby ? place.address : "");
    }

    public String getAdCode() {
        return place.adcode;
    }

    public String getCountry() {
        return "中国";
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getTownship() {
        return place.township;
    }

    public String getTowncode() {
        return place.towncode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return "";
    }

    public String getNeighborhood() {
        return "";
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return new ArrayList<>();
    }
}

// Stand-in for the in-city place search request of the outside Baidu search SDK.
package com.baidu.mapapi.search.poi;

/**
 * A keyword search within one city, one page at a time.
 */
public class PoiCitySearchOption {

    String city;
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}

// Stand-in for the base search result of the outside Baidu search SDK.
package com.baidu.mapapi.search.core;

/**
 * The outcome of a search: error says whether it found something.
 */
public class SearchResult {

    /** Outcomes of a search. */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}

/*
 * Keeps the last 200 sent requests, keyed by their ModelRequest, and a list of the ones held
 * during an automatic login. RequestSender records every send; addRequest holds a recorded
 * request, and getPendingRequests returns the first request together with the held ones and
 * empties the hold list. Every method synchronizes on the one instance.
 */
package com.xw.fwcore.request;

import com.xw.common.model.base.ModelRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers the recent requests, and holds those waiting for an automatic login to renew the
 * session.
 */
public class RequestManager {

    private static final int MAX_RECORDS = 200;

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Insertion order plus removeEldestEntry drops the oldest record once a 201st is put.
     */
    private final Map<ModelRequest, RequestRecord> mRecords = new LinkedHashMap<ModelRequest, RequestRecord>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ModelRequest, RequestRecord> eldest) {
            return size() > MAX_RECORDS;
        }
    };

    private final List<RequestRecord> mPending = new ArrayList<RequestRecord>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putRecord(RequestRecord record) {
        mRecords.put(record.request, record);
    }

    public synchronized RequestRecord getRecord(ModelRequest request) {
        return mRecords.get(request);
    }

    /**
     * Holds a request until the automatic login under way ends.
     */
    public synchronized void addRequest(ModelRequest request) {
        RequestRecord record = mRecords.get(request);
        // Unknown requests are ignored, and a request held twice is kept once.
        if (record != null && !mPending.contains(record)) {
            mPending.add(record);
        }
    }

    /**
     * @return the request that started the automatic login followed by the requests held since,
     * or null when that request is unknown; the held requests are released
     */
    public synchronized List<RequestRecord> getPendingRequests(ModelRequest first) {
        RequestRecord firstRecord = mRecords.get(first);
        // When the first request is no longer recorded, the result is null and the held requests
        // stay held.
        if (firstRecord == null) {
            return null;
        }
        List<RequestRecord> result = new ArrayList<RequestRecord>();
        result.add(firstRecord);
        for (RequestRecord record : mPending) {
            // The first request leads even if it was also held, and it is not repeated.
            if (record != firstRecord) {
                result.add(record);
            }
        }
        mPending.clear();
        return result;
    }
}

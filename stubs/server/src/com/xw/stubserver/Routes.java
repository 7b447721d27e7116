package com.xw.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The route table: one line per call the app makes. open(path, handler) needs no session;
 * auth(path, handler) answers -31993 unless the body's sessionId is a live session.
 * Handlers: the generic kinds of Handlers over a collection, or a method of Computed.
 */
final class Routes {
    static final class Route {
        final Call.Handler handler;
        final boolean needsSession;

        Route(Call.Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    private final Map<String, Route> table = new HashMap<>();

    Routes() {
        // start: upgrade, log in, user
        open("app/checkUpgrade", Computed::checkUpgrade);
        open("user/login", Computed::login);
        open("user/autoLogin", Computed::login);
        open("user/logout", Computed::logout);
        auth("user/info", Computed::userInfo);
        // main screen
        auth("statistics/home", Computed::homeStatistics);
        auth("headlines/list", Handlers.list("headlines"));
        auth("top/rank", Computed::topRank);
        // components (W3): uploads
        auth("upload/image", Computed::uploadImage);
    }

    void open(String path, Call.Handler handler) {
        table.put(path, new Route(handler, false));
    }

    void auth(String path, Call.Handler handler) {
        table.put(path, new Route(handler, true));
    }

    Route get(String path) {
        return table.get(path);
    }
}

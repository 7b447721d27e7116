#!/bin/bash
# The app's start: the server stand-in (stubs/server) with the example data, or the JSON file
# given as the first argument, then the app under Robolectric, driven from standard input
# (tap ID|TEXT [N], type ID|HINT [N] TEXT, scroll ID, photo FILE, back, screen, shot FILE, quit).
set -euo pipefail
cd "$(dirname "$0")"
DATA=${1:-stubs/server/data/example}
PORT=${XW_PORT:-8787}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test < /dev/null
CP=target/test-classes:target/classes:target/aar/test-classes:$(cat target/test.cp)
java -cp "$CP" com.xw.stubserver.StubServer --port "$PORT" --data "$DATA" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.2; done
java --add-opens java.base/java.io=ALL-UNNAMED -cp "$CP" -Dxw.server.url="http://127.0.0.1:$PORT/" -Drobolectric.usePreinstrumentedJars=false \
    org.junit.runner.JUnitCore com.xw.customer.AppLauncher

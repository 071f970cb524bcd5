#!/usr/bin/env bash
# The README's start command: builds the app, then runs it on a TV under Robolectric
# (tools/start/tvhost/StartTv.java), keys from standard input. JVM options may follow, e.g. -Dcommon.ip=...
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile </dev/null
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt </dev/null
CP=target/test-classes:target/classes:$(cat target/start-classpath.txt)
mkdir -p target/start-classes
javac -nowarn -d target/start-classes -cp "$CP" tools/start/tvhost/StartTv.java
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false "$@" -cp "target/start-classes:$CP" tvhost.StartTv

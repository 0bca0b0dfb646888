#!/usr/bin/env bash
# Starts the stand-ins and the three web apps (exploded side by side in webapps/) in Jetty 9.4 on localhost:8080.
# Data the stand-ins write lives in run/ (copied from their sample folders on the first start).
set -euo pipefail
cd "$(dirname "$0")"
[ -d webapps/TlogicIntegration ] || mvn -B -q install -DskipTests
mkdir -p run
[ -d run/changedata ] || cp -r stubs/changeserver/sample run/changedata
[ -d run/cqdata ] || cp -r stubs/cqlib/sample run/cqdata
[ -f run/jetty-runner.jar ] || mvn -B -q -N dependency:copy -Dartifact=org.eclipse.jetty:jetty-runner:9.4.57.v20241219 \
  -DoutputDirectory=run -Dmdep.stripVersion=true
java -jar stubs/changeserver/target/changeserver-standin-1.0.jar 8180 run/changedata &
trap 'kill $! 2>/dev/null' EXIT
apps=()
for app in TlogicIntegration changechangeadapter cqchangeadapter; do
  [ -d webapps/$app ] && apps+=(--path /$app webapps/$app)
done
java ${JAVA_OPTS:-} -Dcq.standin.dir="$PWD/run/cqdata" -jar run/jetty-runner.jar --port 8080 "${apps[@]}"

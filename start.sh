#!/usr/bin/env bash
# The start command: runs the backend stand-in on this machine, then the app under Robolectric
# (the phone's stand-in) pointed at it. Usage: ./start.sh [phone password]  (PORT=8080 by default)
# PNGs of the screens it reaches land in target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" backend.BackendServer "$port" &
backend=$!
trap 'kill $backend' EXIT
sleep 1
mvn -B -ntp -q surefire:test -Dtest=StartApp -Dbipai.server="http://127.0.0.1:$port" \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dphone="${1:-}" -Dpassword="${2:-}"

#!/bin/sh
# Starts the mod in the stand-in host: a dedicated server reading console commands from standard input
# (stop | join <name> [opLevel] | leave <name> | as <name> <command> | tick <n> | <command>). Build first:
#   mvn -B -o -q install -DskipTests
# Settings: -Dstandin.world=<folder> (default run/world), -Dmtr.webserver.port=<port> (default 0 = a free port),
# -Dstandin.client=false (skip the client entrypoints), -Dstandin.window=false (no client window even with a display),
# -Dstandin.loader=fabric|forge|neoforge (default fabric); pass them in JAVA_OPTS. OUT=<output folder> if built with
# -Dout. With a display (DISPLAY set, or under xvfb-run) the client draws its screens in a window.
cd "$(dirname "$0")" || exit 1
OUT=${OUT:-target}
exec java $JAVA_OPTS -cp "mod/$OUT/classes:mod/$OUT/addon-classes:$(cat "mod/$OUT/classpath.txt")" standin.host.Main "$@"

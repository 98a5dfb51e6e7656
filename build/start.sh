#!/bin/bash
# The start command: builds the app and runs it under Robolectric from its launcher activity
# (standin.StartApp) with the stand-in servers up, printing what the main screen shows.
# On x86 it runs in native graphics mode and also writes target/main-screen.png.
cd "$(dirname "$0")/.."
args=""
[ "$(uname -m)" = x86_64 ] && args="-Drobolectric.graphicsMode=NATIVE"
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.args=$args" "$@"

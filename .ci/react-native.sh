#!/usr/bin/env bash
# Installs react-native 0.59.10 into the local Maven repository. It is not on Maven Central: its
# AAR ships inside the npm package react-native@0.59.10, so this fetches that package by name,
# takes the AAR's classes.jar and installs it as com.facebook.react:react-native:0.59.10:jar.
# Does nothing when the jar is already installed.
set -euo pipefail
VERSION=0.59.10
REPO="${MAVEN_REPO:-$HOME/.m2/repository}"
if [ -f "$REPO/com/facebook/react/react-native/$VERSION/react-native-$VERSION.jar" ]; then
    exit 0
fi
TMP="$(mktemp -d)"
trap 'rm -rf "$TMP"' EXIT
cd "$TMP"
npm pack --silent "react-native@$VERSION" >/dev/null
tar -xzf "react-native-$VERSION.tgz" "package/android/com/facebook/react/react-native/$VERSION/react-native-$VERSION.aar"
jar xf "package/android/com/facebook/react/react-native/$VERSION/react-native-$VERSION.aar" classes.jar
mvn -q -B install:install-file -Dfile="$TMP/classes.jar" -DgroupId=com.facebook.react \
    -DartifactId=react-native -Dversion="$VERSION" -Dpackaging=jar

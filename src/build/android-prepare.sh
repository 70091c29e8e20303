#!/usr/bin/env bash
# Unzips the AARs that Maven copied, puts their classes on the compile (or test) class path and
# runs aapt once over the app's res/ and every AAR's res/: R.java for all packages and target/app.ap_.
set -euo pipefail
: "${TARGET:?}" "${MANIFEST:?}" "${RES:?}" "${FRAMEWORK_APK:?}" "${RESOURCE_APK:?}" "${JAVA_HOME:?}"
JAR="$JAVA_HOME/bin/jar"
command -v aapt >/dev/null || { echo "aapt missing: apt-get update && apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_APK" ] || { echo "$FRAMEWORK_APK missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = main|test, $2 = classes dir
  local scope=$1 classes=$2 aar name dir
  mkdir -p "$classes"
  for aar in "$TARGET/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$TARGET/aar/exploded/$scope/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && "$JAR" xf "$aar")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && "$JAR" xf "$jar")
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS+=(-S "$dir/res")
      PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ "$scope" = main ] && [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
      ASSET_ARGS+=(-A "$dir/assets")
    fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

RES_ARGS=(); PACKAGES=(); ASSET_ARGS=()
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

EXTRA=$(printf '%s:' "${PACKAGES[@]}")com.talneren.vectorview
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_APK" -J "$TARGET/generated-sources/r" --extra-packages "$EXTRA" -F "$RESOURCE_APK"

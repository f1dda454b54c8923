#!/bin/bash
# Builds resources and AAR class paths for the Maven build.
# usage: aapt.sh <basedir> <builddir>  -- explode AARs, put their classes on the class path, link resources
set -euo pipefail
B=$1; T=$2
rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
S=(); P=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aars/$n"
  unzip -q -o "$f" -d "$d"
  dest="$T/classes"; case "$n" in androidx.test.*) dest="$T/aar-test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x META-INF/MANIFEST.MF -d "$dest" 2>/dev/null || true; done
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

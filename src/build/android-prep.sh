#!/bin/bash
# Runs in generate-sources, after dependency:copy-dependencies has put every compile/runtime *.aar
# into target/aar and every test-only *.aar into target/aar-test.
#  1. unpacks each AAR: classes.jar + libs/*.jar -> target/classes (test AARs -> target/test-classes);
#     res/, assets/, AndroidManifest.xml, R.txt -> target/aar-x/<name>/
#  2. aapt v1: app res + all AAR res -> R.java for the app package and for every AAR package that has
#     resources or a non-empty R.txt (target/generated-sources/r), plus target/resources.ap_
#     (binary manifest + resources.arsc + res/ + assets/) for Robolectric.
# usage: android-prep.sh <project.basedir> <project.build.directory> [framework-res.apk]
set -euo pipefail
BASE=${1:?basedir}; TGT=${2:?build dir}
FW=${3:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing (apt-get install android-framework-res)" >&2; exit 1; }

X=$TGT/aar-x; GEN=$TGT/generated-sources/r; ASSETS=$TGT/merged-assets
# classes dirs are rebuilt from scratch every time so a changed dependency set can't leave stale AAR classes
# behind (javac recompiles anyway: R.java is regenerated on every run)
rm -rf "$X" "$GEN" "$ASSETS" "$TGT/classes" "$TGT/test-classes"; mkdir -p "$X" "$GEN" "$ASSETS" "$TGT/classes" "$TGT/test-classes"
shopt -s nullglob

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
unpack_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi; done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}

APP_PKG=$(manifest_pkg "$BASE/src/main/AndroidManifest.xml")
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi

sargs=(); pkgs=(); n_aar=0
for aar in "$TGT"/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n; mkdir -p "$d"; n_aar=$((n_aar+1))
  unzip -qq -o "$aar" -d "$d"
  unpack_classes "$d" "$TGT/classes"
  p=$(manifest_pkg "$d/AndroidManifest.xml")
  has_res=0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=1; sargs+=(-S "$d/res"); fi
  # R class needed for packages that have resources or whose code references R (non-empty R.txt)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && { [ $has_res = 1 ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$p"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$ASSETS/"; fi
done
for aar in "$TGT"/aar-test/*.aar; do
  n=$(basename "$aar" .aar); d=$X/test-$n; mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  unpack_classes "$d" "$TGT/test-classes"
done
pkgs+=("$APP_PKG.feature") # the video screen's own R package
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# app res first = highest priority (aapt v1: leftmost -S wins); AAR res are auto-added overlays
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${sargs[@]}" \
  -A "$ASSETS" \
  -I "$FW" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$TGT/resources.ap_"
echo "android-prep: $n_aar aars, $((${#sargs[@]}/2)) aar res dirs, $(find "$GEN" -name R.java | wc -l) R.java" >&2

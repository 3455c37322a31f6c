#!/usr/bin/env bash
# Unpacks the support library AARs (classes into the class paths) and runs Debian's aapt over the app's
# and the AARs' resources: R for the app and each library package, and the resource package Robolectric loads.
set -euo pipefail
base=$1 target=$2
out=$target/android
rm -rf "$out/aar" "$target/generated-sources/r"
mkdir -p "$out/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
n=0
extract() { unzip -qq -o "$1" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
unpack() {
  local list=$1 dest=$2 withres=$3 paths=() aar d pkg j
  [ -s "$list" ] || return 0
  IFS=: read -r -a paths < "$list" || true
  for aar in "${paths[@]}"; do
    n=$((n + 1))
    d=$out/aar/$(printf %02d "$n")-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
    if [ "$withres" = yes ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        pkgs+=("$pkg")
      fi
    fi
  done
}
unpack "$out/aar-main.txt" "$target/classes" yes
unpack "$out/aar-test.txt" "$target/test-classes" no
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$out/resources.ap_" "${res[@]}" --extra-packages "$extra"

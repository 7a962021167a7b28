#!/usr/bin/env bash
# Build step (antrun, generate-sources): unzips the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes.jar and libs/*.jar onto target/classes, and has Debian's aapt make R
# for the app and for each AAR whose res/ is not empty, plus target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 target=$2 framework=$3
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar" "$gen"
res=() pkgs=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class'; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I "$framework" -J "$gen" -F "$target/resources.ap_"
# Manifest.java is committed with the sources: keep one copy of it
rm -f "$gen/com/dalrezo/game/box/Manifest.java"

#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ with aapt from src/main/res and the support AARs' res,
# and puts each AAR's classes.jar on the class path (androidx.test.* on surefire's extra class path).
set -euo pipefail
T="${1:-target}"
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/aar-x"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/classes"
  case "$name" in androidx.test.*) dest="$T/aar-test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; }
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"

#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res for aapt) and makes R and the resource package with Debian's aapt.
set -euo pipefail
t=target; mkdir -p "$t/classes" "$t/generated-sources/r"
res=(); pkgs=""
for aar in "$t"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then unzip -qo "$aar" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+="${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"

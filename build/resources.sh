#!/bin/bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class path and makes
# R and the resource table with aapt from src/main/res, src/main/assets and each AAR's res.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-aar-classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # $1 folder of AARs, $2 class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-aar-classes
res=() ; pkgs=()
for d in $T/aars/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.wellerex.android
PROPS

#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aar (classes into target/classes), compiles src/main/res with the AndroidX AARs' res into target/resources.ap_ (read by Robolectric),
# writes the R classes of the AAR packages and Robolectric's test_config.properties.
# The app's own R classes are the hand-written ones in src/main/java, so aapt's R for them is dropped.
set -euo pipefail
cd "$(dirname "$0")"
assets=src/main/assets
aar=target/aar
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/test-classes/com/android/tools
for f in "$aar"/*.aar; do
  d="${f%.aar}"
  [ -d "$d" ] || python3 -m zipfile -e "$f" "$d"
done
# the AARs' classes go with the app's classes (test-only monitor with the test classes)
for d in "$aar"/*/; do
  out=target/classes; [ "$(basename "$d")" = monitor ] && out=target/test-classes
  [ -f "$d/classes.jar" ] && python3 -c 'import sys, zipfile
z = zipfile.ZipFile(sys.argv[1])
z.extractall(sys.argv[2], [n for n in z.namelist() if n.endswith(".class") and not n.startswith("META-INF")])' "$d/classes.jar" "$out"
done
res=() pkgs=()
for d in "$aar"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # aapt 1 reads only <item type="id" name="x"/>
  [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -A "$assets" -F target/resources.ap_ -J "$gen" \
  --extra-packages "$extra"
rm -f "$gen"/com/sdk/leoapplication/R.java
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(cd "$assets" && pwd)
android_custom_package=com.sdk.leoapplication
P

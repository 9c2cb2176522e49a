#!/usr/bin/env bash
# Links src/main/res (and the res of each unpacked AAR) with Debian's aapt: writes R.java for the
# app, for each package the code takes R from and for each AAR, the resource APK that Robolectric
# reads, and puts each AAR's classes on the class path.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/aar-test/classes" "$target/test-classes/com/android/tools"
res_args=() packages=(com.ew.intl)
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && [ ! -d "${aar%.aar}" ] && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in "$target"/aar/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
done
for dir in "$target"/aar/*/; do
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; }
  if [ -d "$dir/res" ]; then
    # Debian's aapt predates the <id> tag of newer AARs: it reads the older form.
    grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for dir in "$target"/aar-test/*/; do
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/aar-test/classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_merged_resources=$base/src/main/res
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixtefen.badland
PROPS

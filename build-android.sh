#!/usr/bin/env bash
# Maven resolves the AARs but puts none on a class path: this unpacks their classes into
# target/classes (test AARs into target/test-classes), runs aapt over the app's resources and
# the AARs' resources into R and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$base/aar/x"
mkdir -p "$base/aar/x" "$base/classes" "$base/test-classes/com/android/tools" "$base/generated-sources/r" "$base/assets"
res=()
pkgs=()
for scope in main test; do
    out=$base/classes
    [ "$scope" = test ] && out=$base/test-classes
    for aar in "$base"/aar/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$base/aar/main/$(basename "$aar")" ] && continue
        dir=$base/aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
        fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$")" -gt 0 ]; then
            pkgs+=("$pkg")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J "$base/generated-sources/r" --extra-packages "$extra" \
    -F "$base/resources.ap_"
cat > "$base/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$base/assets
android_resource_apk=$base/resources.ap_
android_custom_package=com.talnovex.purchasing
PROPS

#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): compiles res/ of the app and of the unpacked
# AARs with Debian's aapt into target/resources.ap_ and the R classes, and puts the AARs'
# classes.jar on the class path (target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
for a in "$T"/aar/*.aar "$T"/test-aar/*.aar; do
    d="${a%.aar}"
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
res=(-S src/main/res)
pkgs=()
for d in "$T"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
for j in "$T"/aar/*/classes.jar; do
    (cd "$T/classes" && jar xf "../../$j")
done
rm -rf "$T/classes/META-INF"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_merged_resources=src/main/res
android_merged_assets=src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=io.virtualapp.sandvxposed
PROPS

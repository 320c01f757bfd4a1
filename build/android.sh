#!/bin/sh
# Unpacks the support library AARs, makes R with aapt and the AIDL interfaces with aidl.
# Arguments: the target folder and the generated-sources folder.
set -e
target=$1
gen=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=""
pkgs=""
for aar in "$target"/aar/*/*.aar; do
    [ -e "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    dir="$target/unpacked/$(basename "$aar" .aar)"
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
    fi
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs${pkgs:+:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I "$fw" -J "$gen" -F "$target/resources.ap_"
aidl --lang=java -Isrc/main/aidl -o"$gen" $(find src/main/aidl -name '*.aidl')
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS

#!/usr/bin/env bash
# Unpacks the AAR dependencies listed by maven-dependency-plugin (classes onto the class paths,
# resources and assets into the aapt run), then runs Debian's aapt once: it writes R.java for the
# app and each library package, and the resource package that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
android=$target/android
mkdir -p "$android/aar" "$android/assets" "$target/classes" "$target/test-classes/com/android/tools" \
    "$target/generated-sources/r"

unpack() { # aar, classes dir
    # group's last part + file name: two artifacts named "runtime" live in different groups
    local aar=$1 dir=$android/aar/$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
    done
    echo "$dir"
}

res_args=() packages=it.melvaro.claim.mobile
for aar in $(tr ':' ' ' < "$android/aars.txt"); do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$android/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
done
for aar in $(tr ':' ' ' < "$android/test-aars.txt"); do
    grep -qF "$aar" "$android/aars.txt" || unpack "$aar" "$target/test-classes" > /dev/null
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$android/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$android/assets" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=it.melvaro.citrus_saniinveneto
PROPS

#!/usr/bin/env bash
# Unpacks the AndroidX AARs onto the class path and compiles the app's resources with aapt 1,
# writing R.java (app and AAR packages) and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # $1 = folder of .aar files, $2 = classes folder
    mkdir -p "$2" "$target/aar-unpacked"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
        fi
        if [ -f "$dir/classes.jar" ]; then
            (cd "$2" && jar xf "$dir/classes.jar")
        fi
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
res=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages androidx.core:androidx.customview:androidx.recyclerview \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1

#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes
# and links the app's resources with theirs through aapt, which writes every R class and the
# resource table target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
unpacked=target/aar-unpacked
gen=target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" target/classes
res=(-S src/main/res)
packages=com.dallalin.bookreader.base
for aar in target/aar/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$gen" -F target/resources.ap_ --extra-packages "$packages"

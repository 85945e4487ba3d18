#!/bin/bash
# Unpacks the aar dependencies (classes into the class folders, resources for aapt),
# makes R for the app and each aar package with Debian's aapt, and writes the resource
# apk that Robolectric loads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
res_dirs=(-S src/main/res)
packages=()
for kind in main test; do
    classes=$T/classes; [ $kind = test ] && classes=$T/test-classes
    mkdir -p $classes
    for aar in $T/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar-unpacked/$kind/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qqo "$jar" -d $classes || [ $? = 1 ]; }
        done
        if [ $kind = main ] && [ -d "$dir/res" ]; then
            res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_dirs[@]}" "${assets[@]}" \
    ${extra:+--extra-packages $extra} -J $T/generated-sources/r -F $T/resources.ap_
# The first commit keeps its own Manifest.java.
rm -f $T/generated-sources/r/com/selletec/shareflowers/Manifest.java
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(cd $T && pwd)/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

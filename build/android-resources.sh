#!/usr/bin/env bash
# Turns the AARs that Maven copied into $1/aars (and $1/test-aars) into classes on the class paths,
# then has aapt make R for the app and every library package, the resources apk and Robolectric's
# test_config.properties.
set -eu
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
stamp=$out/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$root/src/main/assets" "$out/aars" -newer "$stamp" 2>/dev/null | head -n 1)" ]; then
    exit 0
fi
unpack() { # aar folder, classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/exploded/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" || true; fi
        done
    done
}
unpack "$out/aars" "$out/classes"
unpack "$out/test-aars" "$out/test-classes"
res=(-S "$root/src/main/res")
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/exploded/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$stamp.tmp"
mv "$stamp.tmp" "$stamp"
config=$out/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$stamp
android_custom_package=com.evtato.chuangya
PROPS

#!/usr/bin/env bash
# Called by Maven (generate-sources) after it copied every AAR dependency to target/aar:
# unpacks each AAR, puts its classes where javac and surefire see them (target/classes),
# then runs aapt once over the app's and the AARs' resources. It writes R.java for the app and
# every AAR package, the resource apk with the merged assets, and the test_config.properties
# through which Robolectric finds that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r" "$t/assets"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/generated-test-resources/com/android/tools"

res=(-S src/main/res)
packages=com.shockwave.pdfium
for aar in "$t"/aar/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jaldario.document.reader
EOF

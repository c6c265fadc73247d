#!/usr/bin/env bash
# Maven puts no AAR on a class path and has no aapt step: this does both. It unpacks every AAR
# that maven-dependency-plugin listed, puts its classes.jar and libs/*.jar into the class output
# (on the compile and test class paths), and runs aapt once over the app's res and every AAR's
# res, writing R.java for the app and each AAR package, and the resource apk that Robolectric reads.
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
mkdir -p "$target/classes" "$target/aars" "$target/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
packages=()
IFS=: read -ra aars <<< "$(cat "$target/aars.txt")"
for aar in "${aars[@]}"; do
  dir="$target/aars/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=quavoria.appslab.com
PROPS

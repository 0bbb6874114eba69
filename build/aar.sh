#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR dependency into target/aar/NAME,
# its classes.jar and libs/*.jar into target/classes (test scope: target/test-classes), and for the
# main scope makes R with aapt from the app's res/ (first, so it wins) and the libraries' res/.
set -euo pipefail
scope=$1; shift
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
out=$t/classes
[ "$scope" = main ] || out=$t/test-classes
mkdir -p "$out"
res=() pkgs=()
for aar in "$@"; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$out/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    touch "$out/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
[ "$scope" = main ] || exit 0
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$top/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.talvevik.spartanrace
PROPS

#!/bin/sh
# Makes R.java (app and library packages) and resources.ap_ (with the assets) with Debian's aapt, and the
# test_config.properties that hands Robolectric the manifest and the resources.
set -e
app=$(cd "$(dirname "$0")" && pwd); top=$(dirname "$app"); t=$app/target
gen=$t/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen" "$t/test-classes/com/android/tools"
res="-S $top/src/main/res"; pkgs=com.renrevex.androidlib
for d in "$top"/libs/target/aar-res/*; do
  [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -J "$gen" -M "$top/src/main/AndroidManifest.xml" $res -A "$top/src/main/assets" --auto-add-overlay \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
python3 "$app/swap-types.py" "$t/resources.ap_" "$gen" 1 4
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.symetix.xue
P

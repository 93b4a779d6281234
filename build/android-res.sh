#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class paths,
# and makes R for the app and for each library package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars && mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aapt
res_dirs=() packages=()
for aar in $T/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
  # main AARs reach the app's class path, test-only ones the tests'
  out=$T/test-classes
  [ -f $T/aar-files/main/$name.aar ] && out=$T/classes
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd $out && jar xf "$OLDPWD/$j")
  done
  rm -rf $out/META-INF
  [ -f $T/aar-files/main/$name.aar ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt v1 reads what aapt2 wrote for these AARs only after three rewrites
  grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' || true
  grep -rl 'name="android:' "$dir/res/values" | xargs -r sed -i -E 's#<attr format="[^"]*" (name="android:)#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' || true
  grep -rl '"@id/' "$dir"/res/layout* 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g' || true
  res_dirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/aapt/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=amour.com.max.rencontres
PROPS

#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project folder, after
# maven-dependency-plugin copied every resolved AAR to target/aar/<scope>/. It
#  1. unpacks each AAR to target/aar-x/<name> and its classes.jar (+ libs/*.jar) into
#     target/classes (on the compile and test class path), or into target/test-classes for
#     test-scoped AARs such as Robolectric's androidx.test:monitor;
#  2. rewrites two aapt2-only things in the AARs' res/values*: <id name="x"/> becomes
#     <item type="id" name="x"/> (same meaning), and the framework attribute android:lStar
#     (API 31, unknown to Debian's API 29 framework-res) in core's ColorStateListItem
#     styleable becomes a local float attr "android_lStar", which keeps the R field
#     androidx.core.R.styleable.ColorStateListItem_android_lStar that core's code reads;
#  3. runs aapt v1 once over the app's and every AAR's res/: R.java for the app and one R
#     per library package (--extra-packages), plus the resource apk (manifest, resources.arsc,
#     res/, assets/) that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$T"/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  out=$T/classes; if [ "$(basename "$(dirname "$aar")")" = test ]; then out=$T/test-classes; fi
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
    res+=(-S "$d/res")
  fi
  if [ "$out" = "$T/classes" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
rm -rf "$T/aar"  # copied again by the next build, so no stale AAR outlives a version change
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=us.dl.anime.avatarmaker
PROPS

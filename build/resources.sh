#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path, res into aapt)
# and runs Debian's aapt: R.java for the app and every AAR package, the resource apk with the assets,
# and the config that tells Robolectric where the manifest and the resource apk are.
set -eu
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir "$T/aar/$name"
  (cd "$T/aar/$name" && jar xf "$aar")
  case $name in androidx.test*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
  (cd "$classes" && jar xf "$T/aar/$name/classes.jar")
  rm -rf "$classes/META-INF"
  case $name in androidx.test*) continue ;; esac
  [ -d "$T/aar/$name/res" ] && res+=(-S "$T/aar/$name/res")
  packages=$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/test-classes/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/test-classes/resources.apk
android_custom_package=com.astra.satellite.channels
PROPS

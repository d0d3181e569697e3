#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (env BASEDIR, TARGET, JAVA_BIN set by the pom).
#  1. unzip classes.jar of each AAR copied by maven-dependency-plugin into target/classes
#     (main-scope AARs) or target/test-classes (test-scope AARs, e.g. androidx.test:monitor)
#  2. aapt: R.java for the manifest package + extra packages + every AAR package that has res/,
#     and target/resources.ap_ (binary resources + src/main/assets, read by Robolectric)
#  3. write com/android/tools/test_config.properties onto the test classpath
set -euo pipefail
shopt -s nullglob
BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
TARGET=${TARGET:-$BASEDIR/target}
JAVA_BIN=${JAVA_BIN:-$(dirname "$(readlink -f "$(command -v java)")")}
AARS=$TARGET/aars
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
EXTRA_R_PACKAGES=com.garbelix.wrapper.sdk:com.garbelix.operations.sdk

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # <zip> <destdir>   (falls back to the JDK's jar tool when unzip is absent)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"
  else (cd "$2" && "$JAVA_BIN/jar" xf "$1" && rm -f META-INF/MANIFEST.MF); fi
}

res_args=() asset_args=() pkgs=$EXTRA_R_PACKAGES
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
for scope in main test; do
  for aar in "$AARS/$scope"/*.aar; do
    x=${aar%.aar}
    rm -rf "$x"; unzip_to "$aar" "$x"
    if [ $scope = main ]; then unzip_to "$x/classes.jar" "$TARGET/classes"; else unzip_to "$x/classes.jar" "$TARGET/test-classes"; fi
    if [ $scope = main ] && [ -d "$x/res" ]; then
      # aapt2-era AARs write <id name="x"/>; aapt (v1) only understands <item type="id" name="x"/>
      find "$x/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$x/res")
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n1)"
    fi
  done
done

mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$pkgs" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
PROPS

#!/usr/bin/env bash
# Turn the AAR dependencies into something plain Maven + Robolectric can use.
#   1. unzip every AAR (list written by maven-dependency-plugin:build-classpath, Maven order)
#   2. unpack each classes.jar (+ libs/*.jar) into target/classes (runtime AARs)
#      or target/test-classes (AARs that only the test scope brings, e.g. androidx.test:monitor)
#   3. merge the <application> children of each library manifest into the app manifest
#   4. aapt (v1) package: R.java for the app and every library package + resources.ap_
#   5. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=${1:?basedir}; T=${2:?build dir}; APP_PKG=${3:?app package}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

AARS=$T/aar; GEN=$T/generated-sources/r; MERGED=$T/merged
rm -rf "$AARS" "$GEN" "$MERGED"; mkdir -p "$AARS" "$GEN" "$MERGED" "$T/classes" "$T/test-classes/com/android/tools"

readlist() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t MAIN < <(readlist "$T/aar-main.txt")
mapfile -t ALL  < <(readlist "$T/aar-test.txt")

unpack_classes() { # aar-dir dest
  [ -f "$1/classes.jar" ] && unzip -q -o "$1/classes.jar" -d "$2"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

RES_ARGS=(); PKGS=(); APPLICATION_CHILDREN=$MERGED/lib-application-children.xml; : > "$APPLICATION_CHILDREN"
for aar in "${MAIN[@]}"; do
  d=$AARS/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(pkg_of "$d/AndroidManifest.xml"); [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  # children of <application>...</application> (a self-closing <application/> has none)
  awk '/<application[^>]*\/>/{next} /<application/{inapp=1; if (sub(/.*<application[^>]*>/,"")==0) next} /<\/application>/{inapp=0} inapp' \
    "$d/AndroidManifest.xml" >> "$APPLICATION_CHILDREN"
done
for aar in "${ALL[@]}"; do  # test-only AARs: classes on the test class path only
  printf '%s\n' "${MAIN[@]}" | grep -qxF "$aar" && continue
  d=$AARS/test-$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$T/test-classes"
done

# merged manifest = app manifest with the libraries' components (${applicationId} replaced)
sed -i "s/\${applicationId}/$APP_PKG/g" "$APPLICATION_CHILDREN"
awk -v f="$APPLICATION_CHILDREN" '/<\/application>/{while ((getline l < f) > 0) print l} {print}' \
  "$BASE/src/main/AndroidManifest.xml" > "$MERGED/AndroidManifest.xml"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MERGED/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MERGED/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

#!/usr/bin/env bash
# Android pre-compile step for the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. Unpacks every AAR that Maven resolved (the ordered lists written by
#     maven-dependency-plugin:build-classpath, includeTypes=aar) into target/aars/.
#  2. Extracts each AAR's classes.jar and libs/*.jar into target/classes (compile/runtime
#     AARs) or target/test-classes (test-only AARs such as androidx.test:monitor), so the
#     classes are on the Kotlin, javac and Surefire class paths with no further config.
#  3. Drops AAR resource folders qualified for an API level above the framework-res.apk
#     that aapt links against (values-v31, drawable-v33, ...): aapt v1 rejects their attrs.
#  4. Runs Debian's aapt (v1): R.java for the app package, the extra packages and every
#     AAR's package, plus the binary resource apk that Robolectric loads.
#  5. Writes com/android/tools/test_config.properties into target/test-classes.
#
# usage: android-resources.sh BASEDIR APP_PACKAGE EXTRA_PACKAGES(colon-separated, may be empty)
# env:   ANDROID_FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
#        ANDROID_FRAMEWORK_API (default 29)  AAPT (default aapt)
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
APP_PACKAGE=$2
EXTRA_PACKAGES=${3:-}
T=$BASEDIR/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${ANDROID_FRAMEWORK_API:-29}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
R_DIR=$T/generated-sources/r
OUT=$T/android
command -v "$AAPT" >/dev/null || { echo "android-resources: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-resources: $FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip is much faster than one JVM per `jar xf`; jar (from the JDK) is the fallback
extract() { # ZIP DESTDIR
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$T/aars/unpacked" "$R_DIR" "$OUT"
mkdir -p "$T/aars/unpacked" "$R_DIR" "$OUT" "$T/classes" "$T/test-classes"

res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
packages=()
n=0

# unpack_list LISTFILE CLASSES_DIR USE_RES
unpack_list() {
  local list=$1 classes=$2 use_res=$3 aar dir pkg d j
  [ -s "$list" ] || return 0
  # build-classpath writes one line, entries separated by ':' (Linux path separator)
  while IFS= read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$T/aars/unpacked/$(printf '%03d' $n)-$(basename "$aar" .aar)
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
    [ "$use_res" = yes ] || continue
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    # an R class only for libraries that have R symbols (R.txt not empty; no R.txt: has res/):
    # every R.java holds all ids of the app, so each copy costs javac time
    if [ -n "$pkg" ] && { [ -s "$dir/R.txt" ] || { [ ! -f "$dir/R.txt" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; }; }; then
      packages+=("$pkg")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      for d in "$dir"/res/*; do
        if [[ $(basename "$d") =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > FRAMEWORK_API )); then
          rm -rf "$d"
        fi
      done
      # aapt2-only syntax that aapt v1 rejects, rewritten to the equivalent v1 form:
      #  <id name="x"/>                              -> <item type="id" name="x"/>
      #  <attr format="f" name="android:x"/> (in a declare-styleable) -> <attr name="android:x"/>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      #  forward references "@id/x" (x declared further down) -> "@+id/x" in layouts etc.
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
  done < <(tr ':' '\n' < "$list")
  # a module descriptor in an AAR's classes.jar would turn the output folder into a module
  rm -f "$classes/module-info.class"
}

unpack_list "$T/aars/main.classpath" "$T/classes" yes
unpack_list "$T/aars/test.classpath" "$T/test-classes" no

extra=$EXTRA_PACKAGES
for p in "${packages[@]}"; do
  [ "$p" = "$APP_PACKAGE" ] && continue
  case ":$extra:" in *":$p:"*) ;; *) extra=${extra:+$extra:}$p ;; esac
done

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")

# -S order = precedence: app first, then AARs in Maven's (pre-order) dependency order,
# so a library overrides the libraries it depends on. Later -S dirs are overlays.
"$AAPT" package -f --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  --custom-package "$APP_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  -m -J "$R_DIR" \
  -F "$OUT/resources.ap_"

# BuildConfig of the com.ei library, as the Android build generates it (ACRA's @AcraCore names it)
mkdir -p "$R_DIR/com/ei"
cat > "$R_DIR/com/ei/BuildConfig.java" <<EOF
/** Generated by build/android-resources.sh. */
package com.ei;

public final class BuildConfig {
  public static final boolean DEBUG = ${BUILD_DEBUG:-true};
  public static final String LIBRARY_PACKAGE_NAME = "com.ei";
  public static final String BUILD_TYPE = "${BUILD_TYPE:-debug}";
}
EOF

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-resources: $n AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE:$extra"

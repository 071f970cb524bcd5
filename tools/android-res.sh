#!/usr/bin/env bash
# Android resources and AAR classes for a Maven-only build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in generate-sources. Before it, in initialize, maven-clean-plugin
# empties target/aar/{main,all} and maven-dependency-plugin copies every AAR there:
# compile scope -> target/aar/main/*.aar, all scopes -> target/aar/all/*.aar.
#
#  1. each AAR unzipped to target/aar/x/<name>/;
#     classes.jar (+ libs/*.jar) of each main AAR -> target/classes
#     classes.jar (+ libs/*.jar) of each test-only AAR (e.g. androidx.test:monitor) -> target/test-classes
#  2. aapt (Debian's aapt 1 with the API 29 framework-res.apk) over src/main/res + every AAR's res/:
#     -> target/android/resources.ap_   binary resources + manifest, for Robolectric
#     -> target/generated-sources/r/**/R.java: the app's package + one per AAR that has resources,
#        all with the ids of the .ap_
#  3. target/test-classes/com/android/tools/test_config.properties (read by Robolectric)
#
# usage: android-res.sh <basedir> <builddir> <app-package>
# env:   AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk)
set -euo pipefail

BASE=$(cd "$1" && pwd)
mkdir -p "$2"; OUT=$(cd "$2" && pwd)
APP_PKG=$3

AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
AAR_MAIN=$OUT/aar/main
AAR_ALL=$OUT/aar/all
AAR_X=$OUT/aar/x
WORK=$OUT/android
GEN=$OUT/generated-sources/r
APK=$WORK/resources.ap_
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes
STAMP=$WORK/stamp.txt

die() { echo "android-res.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found: apt-get install aapt android-framework-res"
[ -f "$FRAMEWORK" ]          || die "$FRAMEWORK missing: apt-get install android-framework-res"
command -v unzip >/dev/null  || die "unzip not found: apt-get install unzip"
[ -f "$MANIFEST" ]           || die "$MANIFEST missing"

# ---- up to date? same AAR set as last time, and nothing newer than the stamp --------------------
aar_list=$( (cd "$OUT/aar" 2>/dev/null && ls main/*.aar all/*.aar 2>/dev/null) || true)
inputs=("$MANIFEST" "$RES" "${BASH_SOURCE[0]}")
[ -d "$ASSETS" ] && inputs+=("$ASSETS")
first_class=$(grep -m1 -v '/$' "$WORK/unpacked-main.txt" 2>/dev/null || true)
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] \
   && [ -f "$TEST_CLASSES/com/android/tools/test_config.properties" ] \
   && { [ -z "$first_class" ] || [ -f "$CLASSES/$first_class" ]; } \
   && [ "$(cat "$STAMP")" = "$aar_list" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-res.sh: up to date"
  exit 0
fi

# ---- forget the previous run: its R.java, apk, and the AAR classes it unpacked ------------------
for list in "$WORK/unpacked-main.txt:$CLASSES" "$WORK/unpacked-test.txt:$TEST_CLASSES"; do
  f=${list%%:*}; dir=${list#*:}
  [ -f "$f" ] && (cd "$dir" 2>/dev/null && grep -v '/$' "$f" | xargs -r -d '\n' rm -f) || true
done
rm -rf "$WORK" "$GEN" "$AAR_X"
mkdir -p "$WORK/res" "$GEN" "$AAR_X" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# ---- 1. unzip AARs, their classes onto the class paths ------------------------------------------
uz() { # unzip; "a pattern matched nothing" (exit 1 or 11) is fine
  local rc=0 prev="" a
  for a in "$@"; do [ "$prev" = "-d" ] && mkdir -p "$a"; prev=$a; done
  unzip -qo "$@" >/dev/null 2>&1 || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 1 ] || [ $rc -eq 11 ] || die "unzip $1 failed ($rc)"
}
unpack_classes() { # <aar dir> <dest> <list of unpacked files>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    uz "$j" -d "$2" -x 'META-INF/MANIFEST.MF'
    unzip -Z1 "$j" >> "$3"
  done
}
main_dirs=()
for aar in "$AAR_MAIN"/*.aar; do
  [ -f "$aar" ] || continue
  d=$AAR_X/$(basename "$aar" .aar)
  uz "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt'
  unpack_classes "$d" "$CLASSES" "$WORK/unpacked-main.txt"
  main_dirs+=("$d")
done
n_test=0
for aar in "$AAR_ALL"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -f "$AAR_MAIN/$name.aar" ] && continue           # compile scope: already in target/classes
  d=$AAR_X/test/$name
  uz "$aar" -d "$d" 'classes.jar' 'libs/*'
  unpack_classes "$d" "$TEST_CLASSES" "$WORK/unpacked-test.txt"
  n_test=$((n_test+1))
done

# ---- 2. resources -------------------------------------------------------------------------------
# Each AAR's res/ is copied and made digestible for aapt 1 (same meaning):
#   <id name="x"/>                          aapt2-only syntax          -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/>   in a <declare-styleable>   -> <attr name="android:x"/>
#     (a format on a framework attribute is a redefinition for aapt 1)
res_args=(-S "$RES")          # first -S wins: the app's resources override the libraries'
extra=(com.pelnemex.decoder com.pelnemex.mirrorreceiver)   # other R packages the code imports
for d in "${main_dirs[@]}"; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$WORK/res/$name"
    find "$WORK/res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    res_args+=(-S "$WORK/res/$name")
  fi
  # an R class for each AAR that declares resources: its code reads <its package>.R
  if [ -s "$d/R.txt" ]; then
    [ -n "$pkg" ] || die "$name has resources but no package= in its AndroidManifest.xml"
    extra+=("$pkg")
  fi
done
asset_args=()
[ -d "$ASSETS" ] && asset_args+=(-A "$ASSETS")
for d in "${main_dirs[@]}"; do [ -d "$d/assets" ] && asset_args+=(-A "$d/assets"); done
extra_arg=()
[ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

if ! "$AAPT" package -f -m --auto-add-overlay \
      -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
      -I "$FRAMEWORK" -F "$APK" -J "$GEN" "${extra_arg[@]}" > "$WORK/aapt.log" 2>&1; then
  grep -v -i 'warning' "$WORK/aapt.log" >&2
  die "aapt failed (full log: $WORK/aapt.log)"
fi

# ---- 3. Robolectric: binary resources from the .ap_ ---------------------------------------------
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF

printf '%s' "$aar_list" > "$STAMP"
echo "android-res.sh: ${#main_dirs[@]} AARs -> target/classes, $n_test test-scope AARs -> target/test-classes;" \
     "R for $APP_PKG + ${#extra[@]} library packages; $(basename "$APK") $(stat -c %s "$APK") bytes"

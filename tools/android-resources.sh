#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to target/aar-files.
#  1. puts every AAR's classes.jar (and libs/*.jar) onto the class path by unzipping it into target/classes
#     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes)
#  2. links src/main/res + every AAR's res/ with Debian's aapt against framework-res.apk:
#     R.java for the app package and for every library package -> target/generated-sources/aapt
#     compiled resources + manifest -> target/robolectric/resources.ap_
#  3. writes com/android/tools/test_config.properties (the file AGP writes) so Robolectric finds that apk.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${ANDROID_ALL_JAR:?}" "${FRAMEWORK_APK:=/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_APK" ] || { echo "$FRAMEWORK_APK missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS="$TARGET/aars"; TEST_AARS="$TARGET/test-aars"
# --- 0. unzip the AARs that maven-dependency-plugin copied (one folder per AAR) -------------
explode() {  # $1 = folder of .aar files, $2 = destination
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  done
  for d in "$2"/*/; do  # AARs no longer in the build (version changed): forget them
    [ -d "$d" ] && [ ! -e "$1/$(basename "$d").aar" ] && rm -rf "$d"
  done
  return 0
}
explode "$TARGET/aar-files/main" "$AARS"
explode "$TARGET/aar-files/test" "$TEST_AARS"
GEN="$TARGET/generated-sources/aapt"; APK="$TARGET/robolectric/resources.ap_"
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$GEN" "$(dirname "$APK")"

# --- 1. classes -------------------------------------------------------------------------
unpack_classes() {  # $1 = dir holding unpacked AARs, $2 = destination
  [ -d "$1" ] || return 0
  local stamp="$2/.aar-classes.stamp" list
  list=$(find "$1" -path '*/classes.jar' -o -path '*/libs/*.jar' | sort)
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ]; then return 0; fi
  for j in $list; do unzip -qqo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' || [ $? -eq 11 ]; done
  echo "$list" > "$stamp"
}
unpack_classes "$AARS" "$TARGET/classes"
unpack_classes "$TEST_AARS" "$TARGET/test-classes"

# --- 2. resources ---------------------------------------------------------------------
# Stage every res/ folder through tools/aapt1_compat.py (see there: AAPT2-only syntax -> aapt v1 syntax,
# res/navigation -> res/xml). App first: with several -S, aapt keeps the first definition it meets.
STAGE_ARGS=("app=$BASEDIR/src/main/res")
PKGS=()
for d in $(find "$AARS" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then STAGE_ARGS+=("$(basename "$d")=$d/res"); fi
done
STAGED="$TARGET/aapt-res"; mkdir -p "$STAGED"
# android:attr names that framework-res.apk defines, and its API level (Debian bookworm: 29)
FW_ATTRS="$STAGED/framework-attrs.txt"
[ -s "$FW_ATTRS" ] || aapt dump resources "$FRAMEWORK_APK" 2>/dev/null | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$FW_ATTRS"
FW_API=$(aapt dump badging "$FRAMEWORK_APK" 2>/dev/null | sed -n "s/.*versionCode='\([0-9]*\)'.*/\1/p" | head -1)
FW_API=${FW_API:-29}
NAV=$(python3 "$BASEDIR/tools/aapt1_compat.py" "$STAGED" "$FW_ATTRS" "$FW_API" "${STAGE_ARGS[@]}")
NAV_NAMES=($(echo "$NAV" | awk '$1=="app"{print $2}'))
if echo "$NAV" | awk '$1!="app" && NF' | grep -q .; then echo "WARNING: library navigation resources are not given R.navigation: $NAV" >&2; fi
RES_ARGS=()
for a in "${STAGE_ARGS[@]}"; do RES_ARGS+=(-S "$STAGED/${a%%=*}"); done
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_APK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" \
  -F "$APK"

python3 "$BASEDIR/tools/patch_r.py" "$GEN" "$STAGED/removed-styleable-attrs.txt" "${ANDROID_ALL_JAR:?}"
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  RJ="$GEN/${APP_PACKAGE//.//}/R.java"
  python3 - "$RJ" "${NAV_NAMES[@]}" <<'PY'
import re, sys
path, names = sys.argv[1], sorted(set(sys.argv[2:]))
src = open(path).read()
xml = re.search(r"public static final class xml \{(.*?)\n    \}", src, re.S).group(1)
lines = []
for n in names:
    m = re.search(r"public static final int " + re.escape(n) + r"=(0x[0-9a-fA-F]+);", xml)
    lines.append(f"        public static final int {n}={m.group(1)};")
cls = "    public static final class navigation {\n" + "\n".join(lines) + "\n    }\n"
i = src.rindex("}")
open(path, "w").write(src[:i] + cls + src[i:])
PY
fi

# R classes of the libraries: only their R.txt symbols, values from the app's R (aapt's --extra-packages
# would write a full copy of the app's R for each of ~80 packages: +12 s aapt, +25 s javac)
python3 "$BASEDIR/tools/gen_lib_r.py" "$GEN" "$APP_PACKAGE" $(find "$AARS" -mindepth 1 -maxdepth 1 -type d | sort)

# AGP-style view binding classes for layouts that have no hand-written *Binding class
BINDING_PACKAGE=databinding python3 "$BASEDIR/tools/gen_view_binding.py" "$BASEDIR/src/main/res" "$APP_PACKAGE" "$GEN" "$BASEDIR/src/main/java"

# --- 3. where Robolectric finds them --------------------------------------------------------
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-resources: linked $APP_PACKAGE with the res/ of ${#STAGE_ARGS[@]} folders from ${#PKGS[@]} AARs"

#!/usr/bin/env bash
# Android resources and AARs for a Maven build, with Debian's aapt (Android 10 / API 29 tools).
# Run by maven-antrun-plugin in generate-sources (see pom.xml); can also be run by hand:
#   tools/aapt-res.sh <basedir> <builddir> [packages that get a full R, ':' separated]
# Inputs : <basedir>/src/main/AndroidManifest.xml, <basedir>/src/main/res, [<basedir>/src/main/assets]
#          <builddir>/aar-files/*.aar  (copied there by maven-dependency-plugin:copy-dependencies)
# Outputs: <builddir>/aars/<group.artifact-version>/   unpacked AARs (res/ patched for aapt v1, see below)
#          <builddir>/classes/**                         every AAR's classes.jar (+ libs/*.jar) unzipped
#          <builddir>/generated-sources/r/**/R.java      app R (+ full copies for the listed packages)
#                                                        + one R per AAR package with that AAR's symbols
#          <builddir>/resources.ap_                      binary resources for Robolectric
#          <builddir>/test-classes/com/android/tools/test_config.properties  (Robolectric reads it)
# Outputs are only rewritten when their content changed, so warm builds recompile nothing.
# Needs: aapt, /usr/share/android-framework-res/framework-res.apk, unzip, perl (tools/setup.sh).
set -euo pipefail
BASE=$(cd "$1" && pwd)
BUILD=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: run tools/setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. unpack the AARs that maven-dependency-plugin copied to $BUILD/aar-files (exactly this build's set)
mkdir -p "$BUILD/aars" "$BUILD/classes"
declare -A WANT=()
for f in "$BUILD"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); WANT[$n]=1; d=$BUILD/aars/$n
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt2-only syntax in AAR values that aapt (v1) rejects; rewrite without changing meaning:
    #  <id name="x"/>                            -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (format on a framework attr)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's{<id(\s+name="[^"]*"\s*)/>}{<item type="id"$1/>}g;
         s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)}{$1$2}g;
         s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g' {} +
    fi
    touch "$d/.unpacked"
  fi
  # classes.jar (+ libs/*.jar) -> target/classes: Maven puts target/classes on the compile and test
  # class path. The stamp lives in target/classes, so deleting that folder extracts them again.
  stamp=$BUILD/classes/META-INF/aars/$n
  if [ ! -f "$stamp" ] || [ "$d/.unpacked" -nt "$stamp" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$BUILD/classes"
    done
    mkdir -p "$(dirname "$stamp")"; touch "$stamp"
  fi
done
for d in "$BUILD"/aars/*/; do n=$(basename "$d"); [ -n "${WANT[$n]:-}" ] || rm -rf "$d"; done

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
# the app's R package (aapt --custom-package); every library package gets an R with only its own R.txt symbols
RPKG=${3:-$APP_PKG}
EXTRA=
RES_ARGS=()
[ -d "$BASE/src/main/res" ] && RES_ARGS+=(-S "$BASE/src/main/res")
LIBS=()   # "package R.txt" of every AAR whose R.txt lists symbols (its classes use its own R class)
if [ -d "$BUILD/aars" ]; then
  for d in "$BUILD"/aars/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$p" ] && [ "$p" != "$RPKG" ] && [ "$p" != "$APP_PKG" ] && LIBS+=("$p $d/R.txt")
    fi
  done
fi
# aapt (v1) wants an id declared before "@id/x" uses it (aapt2 does not): declare every id of the AARs'
# R.txt files in one extra, lowest-priority resource directory
IDS=$BUILD/aapt-ids/res/values
mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$BUILD"/aars/*/R.txt 2>/dev/null | awk '$2 == "id" { print $3 }' | sort -u |
    awk '{ printf "    <item type=\"id\" name=\"%s\"/>\n", $1 }'
  echo '</resources>'; } > "$IDS/ids.xml"
RES_ARGS+=(-S "$BUILD/aapt-ids/res")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

TMP=$BUILD/aapt-tmp
rm -rf "$TMP"; mkdir -p "$TMP/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" --custom-package "$RPKG" \
  --output-text-symbols "$TMP" -J "$TMP/r" -F "$TMP/resources.ap_"
# library R classes: one per package (AARs sharing a package get the union of their R.txt)
mkdir -p "$TMP/libtxt"
for e in "${LIBS[@]}"; do
  p=${e%% *}; case ":$EXTRA:" in *":$p:"*) continue;; esac
  cat "${e#* }" >> "$TMP/libtxt/$p"
done
for t in "$TMP"/libtxt/*; do
  [ -e "$t" ] || continue
  p=$(basename "$t")
  perl "$(dirname "$0")/lib-r.pl" "$TMP/R.txt" "$t" "$p" "$TMP/r/${p//.//}/R.java"
done

sync_file() { # src dst : copy only when content differs
  if ! cmp -s "$1" "$2"; then mkdir -p "$(dirname "$2")"; cp "$1" "$2"; fi
}
(cd "$TMP/r" && find . -name '*.java') | while read -r f; do
  sync_file "$TMP/r/$f" "$BUILD/generated-sources/r/$f"
done
# drop R.java files of packages that are gone (dependency removed or version changed)
if [ -d "$BUILD/generated-sources/r" ]; then
  (cd "$BUILD/generated-sources/r" && find . -name '*.java') | while read -r f; do
    [ -f "$TMP/r/$f" ] || rm -f "$BUILD/generated-sources/r/$f"
  done
fi
sync_file "$TMP/resources.ap_" "$BUILD/resources.ap_"
mkdir -p "$TMP/cfg"
cat > "$TMP/cfg/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$RPKG
PROPS
sync_file "$TMP/cfg/test_config.properties" "$BUILD/test-classes/com/android/tools/test_config.properties"
echo "aapt: $(ls "$BUILD"/aars 2>/dev/null | wc -l) AARs; full R: $RPKG; library R: $(ls "$TMP/libtxt" | wc -l) packages"

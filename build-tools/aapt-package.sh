#!/usr/bin/env bash
# Makes the AAR dependencies of this Maven project usable by kotlinc, javac and Robolectric.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the ordered
# lists of AAR files (target/aar-main.classpath: compile scope; target/aar-test.classpath: test scope).
#
#   1. each AAR is unzipped into target/aars/NNN-name/; the classes.jar (and libs/*.jar) of
#      compile-scope AARs go to target/aar-classes (kotlinc's classpath, see pom.xml) and are copied into
#      target/classes (javac, surefire, the jar); those of test-only AARs (androidx.test:monitor,
#      from Robolectric) go to target/aar-test-classes (surefire's additionalClasspathElements only);
#   2. the AARs' res/ is rewritten where aapt2 spellings trip Debian's aapt (v1);
#   3. aapt merges src/main/res with every AAR's res/ (app first = highest priority, then the
#      libraries in Maven's classpath order), writes the app's R.java and target/R.txt (final ids) and
#      packs target/resources.ap_ (resources.arsc, binary manifest, compiled xml, assets), the apk
#      Robolectric loads (test_config.properties: android_resource_apk);
#   4. a copy of the app's R.java for each of the app's own module packages (argument 6);
#   5. one R.java per library package (from each AAR's manifest) with the final ids of the symbols
#      that AAR's R.txt lists.
#
# Usage: aapt-package.sh <basedir> <builddir> <app-package> <framework-res.apk> [aapt-binary] [module packages]
set -euo pipefail
BASEDIR=$1; BUILD=$2; APP_PKG=$3; FRAMEWORK=$4; AAPT=${5:-aapt}; MODULE_PKGS=${6:-}

command -v "$AAPT" >/dev/null || { echo "aapt-package.sh: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt-package.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

AARS=$BUILD/aars
AAR_CLASSES=$BUILD/aar-classes
AAR_TEST_CLASSES=$BUILD/aar-test-classes
GEN=$BUILD/generated-sources/r
IDS_RES=$BUILD/aapt-ids/res
rm -rf "$AARS" "$AAR_CLASSES" "$AAR_TEST_CLASSES" "$GEN" "$BUILD/aapt-ids"
mkdir -p "$AARS" "$AAR_CLASSES" "$AAR_TEST_CLASSES" "$GEN" "$IDS_RES/values" "$BUILD/classes"

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t MAIN < <(read_list "$BUILD/aar-main.classpath")
mapfile -t ALL < <(read_list "$BUILD/aar-test.classpath")
is_main() { local x; for x in "${MAIN[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

RES_DIRS=("$BASEDIR/src/main/res")
declare -A LIB_RTXT=()     # library package -> R.txt file(s)
i=0
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  dir=$(printf '%s/%03d-%s' "$AARS" "$i" "$(basename "$aar" .aar)")
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if is_main "$aar"; then dest=$AAR_CLASSES; else dest=$AAR_TEST_CLASSES; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  is_main "$aar" || continue

  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AAR res/ is written by AGP for aapt2. Rewrite the two spellings aapt (v1) rejects:
    #   <id name="x"/>  ->  <item type="id" name="x"/>     ("Found tag id where item is expected")
    #   <attr name="android:x" format="..."/> in a styleable: drop format
    #                                                       ("Attribute "android:x" has already been defined")
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    RES_DIRS+=("$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $dir/R.txt"
  fi
done

# aapt (v1) resolves @id/x only if x is declared before use (aapt2 collects every @+id first); AAR
# layouts (material's time picker, ...) use forward references. Declare each referenced @id/x in a
# values file of its own, given last (lowest-priority overlay).
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE --include='*.xml' '@id/[A-Za-z0-9_]+' "${RES_DIRS[@]}" | sed 's#^@id/##' | sort -u \
    | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS_RES/values/aapt1_ids.xml"
RES_DIRS+=("$IDS_RES")

RES_ARGS=(); for d in "${RES_DIRS[@]}"; do RES_ARGS+=(-S "$d"); done
ASSET_ARGS=()
if [ -d "$BASEDIR/src/main/assets" ]; then ASSET_ARGS=(-A "$BASEDIR/src/main/assets"); fi

cp -R "$AAR_CLASSES/." "$BUILD/classes/"

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --output-text-symbols "$BUILD" \
  -F "$BUILD/resources.ap_"
{ set +x; } 2>/dev/null

# The app's own modules (baselibrary, groupphoto, invoice, zuimeiphoto) import R from their own
# packages; all take their resources from the one src/main/res, so each gets a copy of the app's R.
for pkg in $MODULE_PKGS; do
  out="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  sed "s/^package $APP_PKG;/package $pkg;/" "$GEN/${APP_PKG//.//}/R.java" > "$out"
done

# Library R classes. Same ids as `aapt ... --extra-packages <pkg1:pkg2:...>` would give, but that
# writes the full R (2.3 MB here) once per library package: 17 s in aapt and 20 s in javac for 52
# packages. Like AGP, keep only the symbols each AAR's R.txt lists (lib R.txt includes its deps').
for pkg in "${!LIB_RTXT[@]}"; do
  want=()
  for f in ${LIB_RTXT[$pkg]}; do if [ -f "$f" ]; then want+=("$f"); fi; done
  if [ ${#want[@]} -eq 0 ]; then want=("$BUILD/R.txt"); fi   # AAR without R.txt: every symbol
  out="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v app="$BUILD/R.txt" '
    FILENAME != app { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want {
      t = $2; v = $4; for (k = 5; k <= NF; k++) v = v " " $k
      if (!(t in body)) order[++n] = t
      body[t] = body[t] "    public static final " $1 " " $3 " = " v ";\n"
    }
    END {
      print "package " pkg ";\n\n/** Generated by build-tools/aapt-package.sh from the AAR R.txt. */\npublic final class R {\n  private R() {}"
      for (k = 1; k <= n; k++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[k], order[k], body[order[k]]
      print "}"
    }' "${want[@]}" "$BUILD/R.txt" > "$out"
done
echo "aapt-package.sh: ${#RES_DIRS[@]} res dirs, $((${#LIB_RTXT[@]} + 1)) R classes, $BUILD/resources.ap_"

#!/usr/bin/env bash
# Copies src/main/java into <builddir>/build-src, less the files named in build-tools/left-out.txt
# (one path a line, relative to the project root; '#' starts a comment). kotlinc and javac compile
# <builddir>/build-src and stubs/; a compile error in build-src/X is one in src/main/java/X.
#
# Usage: build-sources.sh <basedir> <builddir>
set -euo pipefail
BASEDIR=$1; BUILD=$2
OUT=$BUILD/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASEDIR/src/main/java/." "$OUT/"
n=0
while IFS= read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  rel=${line#src/main/java/}
  if [ -f "$OUT/$rel" ]; then rm -f "$OUT/$rel"; n=$((n + 1)); fi
done < "$BASEDIR/build-tools/left-out.txt"
echo "build-sources.sh: $(find "$OUT" -type f \( -name '*.kt' -o -name '*.java' \) | wc -l) files in the build, $n left out"

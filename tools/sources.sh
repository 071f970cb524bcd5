#!/usr/bin/env bash
# Links the sources to compile into one tree: src/main/java, src/main/kotlin and stubs/,
# less the files named in tools/not-compiled.txt (paths from the project root, # starts a comment).
# usage: sources.sh <basedir> <outdir>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2
LIST=$BASE/tools/not-compiled.txt
rm -rf "$OUT"; mkdir -p "$OUT"
skip=$( [ -f "$LIST" ] && sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | grep -v '^$' || true)
for root in src/main/java src/main/kotlin stubs; do
  [ -d "$BASE/$root" ] || continue
  (cd "$BASE" && find "$root" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    grep -qxF "$f" <<<"$skip" && continue
    rel=${f#"$root"/}
    mkdir -p "$OUT/$(dirname "$rel")"
    ln -sf "$BASE/$f" "$OUT/$rel"
  done
done

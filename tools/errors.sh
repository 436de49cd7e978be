#!/bin/bash
# Compiles the whole tree (less the hand-picked part of tools/not-built.txt) into /tmp/build-$NAME and prints the compiler's errors,
# paths relative to src/main/java, only for files under the given path prefixes (all when none is given).
#   NAME=sdk tools/errors.sh com/zoho/sdk/vault/db com/zoho/sdk/vault/model
cd "$(dirname "$0")/.." || exit 1
out=/tmp/build-${NAME:-$USER}
# every file but the hand-picked part of tools/not-built.txt (the part above its "Not compiling yet" list)
sed '/^# Not compiling yet/,$d' tools/not-built.txt > "$out.not-built"
mvn -o -q -B compile -Dbuild.dir="$out" -Dnot.built="$out.not-built" > "$out.log" 2>&1
grep -E '^\[ERROR\] /|^/|\.java:\[' "$out.log" | sed -E "s#^\[ERROR\] ##; s#$out/src-main/##; s#$PWD/##" \
  | grep -E "^($(IFS='|'; echo "$*"))" | sort -u > "$out.errors"
if ! grep -q 'BUILD FAILURE\|ERROR' "$out.log"; then echo "BUILD OK"; fi
grep -E 'aapt|AndroidRes|Exception' "$out.log" | grep -v '^\[ERROR\] /' | head -5
echo "$(wc -l < "$out.errors") errors in the given parts (full list: $out.errors, log: $out.log)"
head -${LINES_SHOWN:-60} "$out.errors"

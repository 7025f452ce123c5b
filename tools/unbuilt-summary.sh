#!/usr/bin/env bash
# Prints the README's table of sources still out of the build: files under src/unbuilt/java per package group.
cd "$(dirname "$0")/../src/unbuilt/java" || exit 1
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
| awk -F/ '{ n = ($1 == "tw") ? 5 : 2; if (NF <= n) n = NF - 1; g = $1; for (i = 2; i <= n; i++) g = g "/" $i; print g }' \
| sort | uniq -c | awk '{ printf "| `%s` | %d |\n", $2, $1 }'

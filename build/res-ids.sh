#!/usr/bin/env bash
# Writes target/gen-res/values/{ids,public}.xml from the committed R.java, so that aapt gives each
# resource under src/main/res the id that R.java holds. Only resources that exist get a public entry.
set -eu
cd "$(dirname "$0")/.."
R=src/main/java/com/norleria/rrsh/R.java
RES=src/main/res
OUT=target/gen-res/values
mkdir -p "$OUT"
exists() { # type name
  case "$1" in
    id) return 0 ;;
    anim|drawable|layout|mipmap|raw) compgen -G "$RES/$1*/$2.*" > /dev/null ;;
    array) grep -qE "<(string-|integer-)?array[^>]*name=\"$2\"" $RES/values*/*.xml 2>/dev/null ;;
    *) grep -qE "<$1[^>]*name=\"$2\"" $RES/values*/*.xml 2>/dev/null ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '/class id /{on=1;next} on&&/}/{exit} on{sub(/.*int +/,""); sub(/[ =].*/,""); print}' "$R" |
    while read -r n; do echo "  <item type=\"id\" name=\"$n\"/>"; done
  echo '</resources>'
} > "$OUT/ids.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '/static final class [a-z]+ /{t=$5; next} /int [A-Za-z_0-9]+ *= *0x/{s=$0; sub(/.*int +/,"",s); n=s; sub(/ *=.*/,"",n); v=s; sub(/.*= */,"",v); sub(/;.*/,"",v); print t, n, v}' "$R" |
    while read -r t n v; do if exists "$t" "$n"; then echo "  <public type=\"$t\" name=\"$n\" id=\"$v\"/>"; fi; done
  echo '</resources>'
} > "$OUT/public.xml"

#!/usr/bin/env bash
# Resource step of the app module (run by maven-antrun-plugin in generate-sources):
#  1. builds a stub "android" package holding, with their real public IDs, the framework resources that
#     android-all (API 35) has and Debian's framework-res.apk (API 29) lacks (android:lStar, ...), so that
#     AARs built against API 31+ link; at run time Robolectric uses the real SDK 35 framework;
#  2. runs aapt over the app's res/ plus every AAR's res/, writing R.java for the app package and for each
#     library package (--extra-packages), and the resource apk Robolectric loads.
# Usage: aapt-gen.sh ANDROID_ALL_JAR MANIFEST APP_RES_DIR AAR_DIR OUT_DIR [APP_EXTRA_PACKAGES (a:b:c)] [WEAR_MANIFEST]
#   APP_EXTRA_PACKAGES: more packages that get an R class of the app's own resources.
#   WEAR_MANIFEST: the watch app's manifest; its resource apk (OUT_DIR/wear-resources.ap_) holds the same
#   resources, under the same ids as R.java.
set -euo pipefail
android_all=$1; manifest=$2; app_res=$3; aar_dir=$4; out=$5; app_extra=${6:-}; wear_manifest=${7:-}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt-gen: needs Debian's aapt and android-framework-res: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$out"
stub=$out/framework-stub
if [ ! -f "$stub/stub.apk" ] || [ "$android_all" -nt "$stub/stub.apk" ] || [ "$0" -nt "$stub/stub.apk" ]; then
  rm -rf "$stub"; mkdir -p "$stub/res/values"
  aapt dump resources "$framework" | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$stub/api29.txt"
  types="attr color dimen string style id integer bool drawable fraction array"
  javap -constants -cp "$android_all" $(for t in $types; do printf 'android.R$%s ' "$t"; done) \
  | awk -v have="$stub/api29.txt" -v res="$stub/res/values" '
      BEGIN { while ((getline l < have) > 0) seen[l] = 1 }
      /^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t); sub(/ .*/, "", t); next }
      /public static final int [A-Za-z0-9_]+ = / {
        name = $5; id = $7; sub(/;/, "", id)
        if (seen[t "/" name]) next
        rname = name; if (t == "style") gsub(/_/, ".", rname)     # R.style.Theme_X is style Theme.X
        if (seen[t "/" rname]) next
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, rname, id > (res "/public.body")
        if (t == "attr") d = "<attr name=\"" rname "\"/>"
        else if (t == "color") d = "<color name=\"" rname "\">#ff000000</color>"
        else if (t == "dimen") d = "<dimen name=\"" rname "\">0dp</dimen>"
        else if (t == "string") d = "<string name=\"" rname "\">stub</string>"
        else if (t == "style") d = "<style name=\"" rname "\" parent=\"\"/>"
        else if (t == "id") d = "<item type=\"id\" name=\"" rname "\"/>"
        else if (t == "integer") d = "<integer name=\"" rname "\">0</integer>"
        else if (t == "bool") d = "<bool name=\"" rname "\">false</bool>"
        else if (t == "drawable") d = "<drawable name=\"" rname "\">#00000000</drawable>"
        else if (t == "fraction") d = "<item type=\"fraction\" name=\"" rname "\">1%</item>"
        else if (t == "array") d = "<array name=\"" rname "\"/>"
        print "  " d > (res "/stub.body")
      }'
  { echo '<resources>'; cat "$stub/res/values/public.body"; echo '</resources>'; } > "$stub/res/values/public.xml"
  { echo '<resources>'; cat "$stub/res/values/stub.body"; echo '</resources>'; } > "$stub/res/values/stub.xml"
  rm "$stub"/res/values/*.body
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
  aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/stub.apk"
fi
# Debian's aapt knows no res/navigation: the app's navigation graphs are compiled as xml resources from a
# staged copy of res/, and R.navigation (same ids) is added to each R.java below; NavInflater reads any XML id.
staged=$out/appres; rm -rf "$staged"; cp -r "$app_res" "$staged"
navs=()
if [ -d "$staged/navigation" ]; then
  mkdir -p "$staged/xml"
  # a graph that includes another names it as @navigation/..., which is @xml/... here
  for f in "$staged"/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); sed -i 's#"@navigation/#"@xml/#g' "$f"; mv "$f" "$staged/xml/"; done
  rmdir "$staged/navigation"
fi
# library res dirs and the packages of the libraries that have resources (their R.txt is not empty)
res_args=(-S "$staged"); pkgs=()
mkdir -p "$out/libres"
for d in "$aar_dir"/*/; do
  d=${d%/}; n=$(basename "$d")
  # the old support library's resources repeat androidx.core's under other formats: its R comes from androidx's
  if [ -d "$d/res" ] && [[ $n != com.android.support.* ]]; then
    if [ ! -d "$out/libres/$n" ] || [ "$d/res" -nt "$out/libres/$n" ]; then
      python3 "$(dirname "$0")/normalize-res.py" "$d/res" "$out/libres/$n"
    fi
    res_args+=(-S "$out/libres/$n")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" ${app_extra//:/ } | sort -u | paste -sd: -)
rm -rf "$out/r"; mkdir -p "$out/r"
# ResourceType warnings about the stub's entry counts are expected; keep the rest
# assets: every AAR's (libphonenumber's metadata, ...), then the app's own (src/main/assets) over them
rm -rf "$out/assets"; mkdir -p "$out/assets"
for d in "$aar_dir"/*/assets "$(dirname "$app_res")/assets"; do [ -d "$d" ] && cp -r "$d"/. "$out/assets"/; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -A "$out/assets" -I "$framework" -I "$stub/stub.apk" \
  --extra-packages "$extra" -J "$out/r" -F "$out/resources.ap_" 2> >(grep -v 'ResourceType W' >&2)
if [ -n "$wear_manifest" ]; then
  aapt package -f --auto-add-overlay --no-version-vectors \
    -M "$wear_manifest" "${res_args[@]}" -A "$out/assets" -I "$framework" -I "$stub/stub.apk" \
    -F "$out/wear-resources.ap_" 2> >(grep -v 'ResourceType W' >&2)
fi
if [ ${#navs[@]} -gt 0 ]; then
  find "$out/r" -name R.java | while read -r r; do
    python3 - "$r" "${navs[@]}" <<'PY'
import re, sys
path, names = sys.argv[1], sys.argv[2:]
s = open(path).read()
xml = re.search(r'public static final class xml \{(.*?)\n    \}', s, re.S)
if xml:
    ids = dict(re.findall(r'public static (?:final )?int (\w+)=(0x[0-9a-f]+);', xml.group(1)))
    body = ''.join(f'        public static final int {n}={ids[n]};\n' for n in names if n in ids)
    s = s.replace('public final class R {\n', 'public final class R {\n    public static final class navigation {\n' + body + '    }\n', 1)
    open(path, 'w').write(s)
PY
  done
fi
echo "aapt-gen: R.java for $(find "$out/r" -name R.java | wc -l) packages, $(du -h "$out/resources.ap_" | cut -f1) resource apk"

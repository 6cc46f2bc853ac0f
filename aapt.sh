#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin has copied every
# AAR dependency (all scopes) to target/aar. It
#  1. unzips each AAR and its classes.jar (+ libs/*.jar) into target/classes (javac + surefire see it),
#  2. rewrites the aapt2-only constructs in the AARs' res/ that Debian's aapt (v1) rejects,
#  3. pins one entry of each resource type that src/main/res/values/public.xml leaves unpinned,
#  4. links src/main/res + the AARs' res/ with aapt into target/resources.ap_, with the assets of
#     stubs/android/assets (the stand-in editor pages and fonts) and of the AARs, and writes R.java
#     for the app and for every library package into target/generated-sources/r,
#  5. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
T=${T:-target}
MANIFEST=src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

RES=() ASSETS=(-A stubs/android/assets) PKGS=(com.priratra.ocr)   # the OCR module reads its own R class
[ -d src/main/assets ] && ASSETS+=(-A src/main/assets)
shopt -s nullglob
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && unzip -qo "$aar" -d "$d" && rm "$aar"   # Maven copies it again next build
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
done
for d in "$T"/aar/*/; do
  d="${d%/}"
  [ -s "$d/R.txt" ] && PKGS+=("$(pkg_of "$d/AndroidManifest.xml")")   # its code uses its R class
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt (v1) rejects: a format on a framework attr in a declare-styleable,
    # <id name=".."/>, and an @id/ reference to an id that only a later @+id/ defines
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"/<item type="id" name="\1"/g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=("$d/res")
  fi
done
shopt -u nullglob

# aapt (v1) aborts with "First type is not attr!" unless type 0x01 is attr or empty. Once public.xml
# pins attr elsewhere (0x7f03....), every type must be pinned: pin one entry of each type that
# public.xml leaves unpinned to a free type id above the highest one public.xml uses.
PUB=(src/main/res/values/public*.xml) PINS=$T/res-pins
rm -rf "$PINS" && mkdir -p "$PINS/values"
{
  echo '<resources>'
  if [ -f "${PUB[0]}" ]; then
    pinned=" $(grep -hoE 'type="[a-z-]+"' "${PUB[@]}" | cut -d'"' -f2 | sort -u | tr '\n' ' ')"
    next=$(( 0x$(grep -hoE 'id="0x7f[0-9a-fA-F]{2}' "${PUB[@]}" | cut -c9-10 | sort -u | tail -1) + 1 ))
    for r in src/main/res "${RES[@]}"; do          # "type name" of one entry of each type
      for dir in "$r"/*/; do
        t=$(basename "$dir"); t=${t%%-*}
        [ "$t" = values ] || { f=$(ls "$dir" | head -1); echo "$t ${f%%.*}"; }
      done
      cat "$r"/values*/*.xml 2>/dev/null |
        grep -oE '<(attr|bool|color|dimen|drawable|fraction|integer|plurals|string|style|string-array|integer-array|array|item)\b[^>]*>' |
        sed -nE 's/^<(string|integer)-array/<array/; /^<item/{ /type=/!d; s/^<item\b(.*)type="([a-z]+)"/<\2\1/; };
                  s/^<([a-z]+)\b.*\bname="([^":]+)".*/\1 \2/p' || true
    done | sort -u -k1,1 | while read -r t n; do
      case "$pinned" in *" $t "*) continue;; esac
      printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "$n" "$next"; next=$((next + 1))
    done
  fi
  echo '</resources>'
} > "$PINS/values/public-pins.xml"

S=(-S src/main/res -S "$PINS"); for r in "${RES[@]}"; do S+=(-S "$r"); done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
AAPT=(aapt package -f -m --auto-add-overlay --non-constant-id -M "$MANIFEST" "${S[@]}" "${ASSETS[@]}"
      -I "$FRAMEWORK" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"
      -J "$T/generated-sources/r" -F "$T/resources.ap_")
if ! "${AAPT[@]}" 2>&1 | { grep -v '^nothing matches overlay file' || true; }; then
  echo "aapt failed: ${AAPT[*]}" >&2; exit 1
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(pkg_of "$MANIFEST")
EOF

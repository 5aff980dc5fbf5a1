#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs Maven resolved, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), runs Debian's aapt over the app's
# res/ and the AARs' res/ (filtered by aar_res_filter.py) and compiles the R classes.
# usage: android-build.sh APP_PACKAGE EXTRA_PACKAGES   (run from the project's root by exec-maven-plugin)
set -euo pipefail
app_package=$1 extra_packages=$2
framework=/usr/share/android-framework-res/framework-res.apk
out=target/android
tools=$(dirname "$0")
mkdir -p "$out" target/classes target/test-classes
rm -rf target/app-src  # the copy of the sources that compile is made afresh (process-sources)

# An AAR referenced without <type>aar</type> resolves to tools/empty.jar; it must be declared as an AAR too.
grep -o '[^ ]*:system' "$out/untyped-aar-refs.txt" 2>/dev/null | while IFS=: read -r g a _; do
  grep -q "/${g//.//}/$a/" "$out/aars-main.txt" "$out/aars-test.txt" ||
    { echo "mapped to empty.jar but not declared with <type>aar</type>: $g:$a" >&2; exit 1; }
done

stamp=$out/stamp
if [ -f "$stamp" ] && [ "$(head -c 100000 "$stamp")" = "$(cat "$out/aars-main.txt" "$out/aars-test.txt")" ] \
   && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$tools" -newer "$stamp" 2>/dev/null)" ] \
   && [ -d target/classes/"${app_package//.//}" ]; then
  echo "[android-build] up to date"; exit 0
fi

rm -rf "$out/aar" "$out/res" "$out/r-src"
filter_args=() extra=$extra_packages
unpack() { # AAR_LIST CLASSES_DIR
  local aar name
  tr ':' '\n' < "$1" | grep . | while read -r aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$out/aar/$name" && unzip -qo "$aar" -d "$out/aar/$name"
    for jar in "$out/aar/$name"/classes.jar "$out/aar/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$name"
  done
}
main_aars=$(unpack "$out/aars-main.txt" target/classes)
unpack "$out/aars-test.txt" target/test-classes > /dev/null
for name in $main_aars; do
  dir=$out/aar/$name
  [ -d "$dir/res" ] && filter_args+=("$name=$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
python3 "$tools/aar_res_filter.py" "$framework" "$out/res" "${filter_args[@]}"

res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
for arg in "${filter_args[@]}"; do res_args+=(-S "$out/res/${arg%%=*}"); done
res_args+=(-S "$out/res/_standins")
mkdir -p "$out/assets" "$out/r-src"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/assets/"
cp src/main/AndroidManifest.xml "$out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-crunch -M "$out/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -A "$out/assets" -J "$out/r-src" --extra-packages "$(echo "$extra" | tr ':' '\n' | grep . | sort -u | grep -vx "$app_package" | paste -sd:)" \
  -F "$out/resources.ap_"
javac --release 17 -nowarn -d target/classes $(find "$out/r-src" -name R.java)
cat "$out/aars-main.txt" "$out/aars-test.txt" > "$stamp"
echo "[android-build] $(echo "$main_aars" | wc -l) AARs, $(find "$out/r-src" -name R.java | wc -l) R classes"

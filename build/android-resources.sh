#!/bin/bash
# Explodes the AARs that Maven copied, puts their classes on the class path and
# runs Debian's aapt over the app's and the AARs' resources (R classes + resource package).
set -e
T="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/exploded"
res_args=()
packages="io.presage"
explode() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/exploded/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  true
}
for aar in $(find "$T/aars/main" -name '*.aar' | sort); do
  explode "$aar" "$T/classes"
  dir="$T/exploded/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in $(find "$T/aars/test" -name '*.aar' 2>/dev/null | sort); do
  explode "$aar" "$T/test-classes"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
[ -d stubs/assets ] && assets+=(-A stubs/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$packages" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Android steps of the Maven build (Maven itself puts no AAR on a class path).
#   android.sh main: unpack the app's AARs into target/classes, make their resources linkable by
#                    Debian's aapt, and link the app's res with theirs into target/resources.ap_,
#                    writing R for the app, com.cysavan.mediaengine and every library package.
#   android.sh test: unpack the test-only AARs into target/test-classes.
set -euo pipefail
target=$(cd "$(dirname "$0")/.." && pwd)/target
unpack() { # unpack AAR $1 into folder $2, its classes into $3
  rm -rf "$2" && mkdir -p "$2" && (cd "$2" && jar xf "$1")
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$3" && jar xf "$jar")
  done
  rm -rf "$3/META-INF"
}
mkdir -p "$target/classes" "$target/test-classes"
if [ "$1" = test ]; then
  for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/aar/$(basename "$aar" .aar)" "$target/test-classes"
  done
  exit 0
fi
res=() packages=com.cysavan.mediaengine
for aar in "$target"/aars/main/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unpack "$aar" "$dir" "$target/classes"
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  # What aapt rejects as shipped: <id name=…/> in values, a format on a styleable's android: attr,
  # forward @id/ references in layouts, inline <aapt:attr> drawables (replaced by their still icon).
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  for avd in show:design_ic_visibility hide:design_ic_visibility_off; do
    f=$dir/res/drawable/avd_${avd%%:*}_password.xml
    [ -f "$f" ] && cp "$dir/res/drawable/${avd#*:}.xml" "$f"
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$target/../src/main/AndroidManifest.xml" -S "$target/../src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Runs in Maven's initialize phase, after the AARs are copied into target/aar-files:
#  1. unpacks each AAR (target/aar-files/GROUP.ARTIFACT.aar) into target/aar/NAME and puts its classes
#     on the class path (target/classes),
#  2. stages the files that build (src/main/java and stubs/, less build/not-yet-built.txt and
#     build/left-out.txt) into target/build-src, the only source root that javac and kotlinc see,
#  3. has aapt make R.java (replacing only the R files that changed) for the app and for every package whose R the code or the AARs read,
#     and the linked resource package that Robolectric loads (target/resources.ap_), with src/main/assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes
for aar in $T/aar-files/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  fi
done
for dir in $T/aar/*/; do   # unpacked AARs that the build no longer names
  [ -f "$T/aar-files/$(basename "$dir").aar" ] || rm -rf "$dir"
done
for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  stamp=$T/aar/.$(echo "$jar" | tr '/' '_').done
  if [ ! -f "$stamp" ] || [ "$jar" -nt "$stamp" ]; then
    (cd $T/classes && jar xf "../../$jar" && rm -rf META-INF/*.kotlin_module)
    touch "$stamp"
  fi
done

rm -rf $T/build-src && mkdir -p $T/build-src
cut -f1 build/not-yet-built.txt build/left-out.txt | grep -v '^#' | sort -u > $T/skip.txt
for root in src/main/java stubs; do
  [ -d $root ] || continue
  find $root -name '*.java' -o -name '*.kt' | sort | comm -23 - $T/skip.txt | while read -r f; do
    dest=$T/build-src/${f#$root/}
    mkdir -p "$(dirname "$dest")"
    ln "$f" "$dest"
  done
done

AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
packages=(com.melvenix.client com.huawei.sharedrive com.aldemex.vvsdk us.zoom.videomeetings
  com.gardatia.sandboxsdk com.galvonex.common.ui com.gardatia.sandbox com.melvenix.lib us.zoom.resources
  us.zoom.res com.wang.avi com.dornemex.eas.eclite.ui app.global.common app com.scwang.smartrefresh.layout
  app.environment app.permission.cover app.scan com.nordetro meeting.confcloud.cn.bizaudiosdk com.huawei.syvato androidx.room)
mkdir -p $T/flat
overlays=()
for dir in $T/aar/*/; do
  name=$(basename "$dir")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  # The old support library (com.android.support.*) defines the same resources as AndroidX, with some
  # attrs in other formats, which aapt2 refuses to merge: its classes read their R, which the AndroidX
  # resources of the same names fill, so only its package name is linked, not its res.
  if [ -d "$dir/res" ] && [[ $name != com.android.support.* ]]; then
    [ -f $T/flat/$name.zip ] || $AAPT2 compile --dir "$dir/res" -o $T/flat/$name.zip
    overlays+=(-R $T/flat/$name.zip)
  fi
done
rm -f $T/flat/app.zip && $AAPT2 compile --dir res -o $T/flat/app.zip
rm -rf $T/r-new && mkdir -p $T/r-new $T/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
$AAPT2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I $FRAMEWORK "${overlays[@]}" "${assets[@]}" \
  -R $T/flat/app.zip --java $T/r-new --extra-packages "$extra" -o $T/resources.ap_
# only the R files that changed are replaced, so that javac recompiles no unchanged R
(cd $T/r-new && find . -name R.java) | while read -r f; do
  cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f" || { mkdir -p "$(dirname "$T/generated-sources/r/$f")"; cp "$T/r-new/$f" "$T/generated-sources/r/$f"; }
done
(cd $T/generated-sources/r && find . -name R.java) | while read -r f; do
  [ -f "$T/r-new/$f" ] || rm "$T/generated-sources/r/$f"
done
rm -rf $T/r-new

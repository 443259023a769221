#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths, mends what Debian's aapt v1
# can't read in their resources, and runs aapt: R classes for every package and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OWN_PACKAGES="com.mm.appmodule:com.quavolin.core:com.quavolin.android.closureLib:com.quavolin.android.client.component:\
com.quavolin.android.client.downloadpage:com.quavolin.android.client.playrecord:com.quavolin.android.download:\
com.quavolin.dlnahpplaylib:com.quavolin.advertiselib:com.quavolin.favlib"

unpack() { # $1 = folder of AARs, $2 = where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" 2>/dev/null
    done
    rm -rf "$dir"/res/*-v3?* 2>/dev/null || true
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#android:lStar#android_lStar#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" name="\1">\2%</item>#g' \
        -e 's#="@id/#="@+id/#g'
      if grep -rqs 'android_lStar' "$dir/res/values"; then
        grep -qs 'name="android_lStar" format' "$dir/res/values/values.xml" ||
          sed -i 's#<resources>#<resources><attr name="android_lStar" format="float"/>#' "$dir/res/values/values.xml"
      fi
    fi
    echo "$aar" > "$dir/.from"
  done
}

unpack "$T/aars/main" "$T/classes"
# test AARs (androidx.test:monitor and the like) not already unpacked for main
mkdir -p "$T/aars/test-only"
for aar in "$T"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aars/main/$(basename "$aar")" ] || cp -n "$aar" "$T/aars/test-only/"
done
unpack "$T/aars/test-only" "$T/test-classes"

res_args=(-S src/main/res)
extra=$OWN_PACKAGES
for aar in "$T"/aars/main/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra="$extra:$pkg"
  fi
done

mkdir -p "$T/generated-sources/aapt" src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A src/main/assets \
  -J "$T/generated-sources/aapt" --extra-packages "$extra" -F "$T/resources.ap_"

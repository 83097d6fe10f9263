#!/bin/bash
# Unpacks the AARs that Maven copied (classes onto the class path, resources for aapt) and runs
# Debian's aapt to make R.java and the resource apk that Robolectric reads.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aars/*.aar $T/aars-test/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d $T/aar/$name ] && continue
    dir=$T/aar/$name
    unzip -qo "$aar" -d $dir
    out=$T/classes
    case "$aar" in $T/aars-test/*) out=$T/test-classes ;; esac
    [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d $out
    if [ -d $dir/res ]; then
        for values in $dir/res/values*/values*.xml; do
            [ -f "$values" ] || continue
            sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' "$values"
        done
        grep -rl 'android:lStar' $dir/res | xargs -r sed -i 's# android:lStar="[^"]*"##g'
        RES+=(-S $dir/res)
    fi
    if [ -s $dir/R.txt ]; then
        PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I $FRAMEWORK ${EXTRA:+--extra-packages $EXTRA} \
    -J $T/generated-sources/r -F $T/resources.ap_

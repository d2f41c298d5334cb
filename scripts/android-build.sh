#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the support library AARs on the class path
# and builds R and the resource apk with aapt. Robolectric finds both through test_config.properties.
set -eu
t=target
rm -rf $t/aars/unpacked
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aars/unpacked
res=() packages=()
for aar in $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aars/unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$t/test-classes
    [ -e "$t/aars/main/$name.aar" ] && dest=$t/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]   # 11: an empty classes.jar
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.solvovex.dtdcgeoscout
PROPS

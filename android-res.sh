# Unpacks the AARs into target/classes and compiles their and the app's resources into R and resources.ap_.
set -e
cd target
for a in aar/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
    # aapt v1 takes neither the short <id/> tag nor API 31's android:lStar.
    [ ! -f $d/res/values/values.xml ] || sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' $d/res/values/values.xml
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    $(for r in aar/*/res; do echo -S $r; done) -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ \
    --extra-packages androidx.appcompat:androidx.core:androidx.fragment:androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.appcompat.resources:androidx.emoji2
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\nandroid_custom_package=ru.quarorel.dpsorder\n' \
    "${PWD%/target}" "$PWD" > test-classes/com/android/tools/test_config.properties

#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies has copied the
# main AARs to target/aar/ and the test-only AARs (androidx.test:monitor, ...) to target/aar-test/.
set -e
T=target
cd "$(dirname "$0")"
mkdir -p $T/gen $T/classes $T/test-classes/com/android/tools
# 1. unpack every AAR; unzip its classes.jar into the output dir, where kotlinc, javac and
#    surefire all find it (maven-compiler-plugin has no "extra class path" parameter)
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; unzip -qo $a -d $d
  case $a in $T/aar-test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  unzip -qo $d/classes.jar -d $out
done
# 2. aapt 1 cannot parse <id name=".."/> (lifecycle 2.3, savedstate 1.1), format= on android:
#    attrs inside declare-styleable (constraintlayout 2.1) or forward @id/ refs (material 1.4)
sed -i -E -e 's/<id name=/<item type="id" name=/g' \
  -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' $T/aar/*/res/values*/*.xml
sed -i 's/"@id\//"@+id\//g' $T/aar/*/res/layout*/*.xml
# 3. R.java for the app and every library with resources + binary resources (.ap_)
RES= PKGS=
for d in $T/aar/*/; do
  [ -d ${d}res ] && RES="$RES -S ${d}res"
  [ -s ${d}R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -A src/main/assets $RES \
  --extra-packages "${PKGS#:}" -J $T/gen -F $T/resources.ap_
javac --release 8 -nowarn -d $T/classes $(find $T/gen -name R.java)
# 4. Robolectric binary-resources config (what AGP writes for includeAndroidResources)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenratro.meter.two
P

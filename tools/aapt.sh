#!/bin/bash
# Unpacks AAR classes into target/classes and builds R + resources.ap_ with aapt
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/res-lib
S=(); P=()
for f in $T/aar/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$n.aar)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    rm -rf $T/res-lib/$n; mkdir -p $T/res-lib/$n
    for r in $d/res/*; do
      case $(basename $r) in *-v3[0-9]*) continue;; esac
      cp -r $r $T/res-lib/$n/
    done
    python3 tools/prep.py $T/res-lib/$n
    S+=(-S $T/res-lib/$n)
    pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
    P+=($pkg)
  fi
done
IFS=:; pk="${P[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages "$pk" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<E2
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galritia.galritia
E2
# android:lStar (API 31) is unknown to aapt's API 29 framework: its styleable index reads app:lStar
find $T/generated-sources/r -name R.java -exec sed -i 's/public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar = \1;/' {} +

#!/usr/bin/env bash
# Run by the pom in target/: unpacks the AARs that Maven copied, puts their classes on the class path
# (test-only ones into test-classes) and makes R.java and the resource apk with aapt.
set -e
rm -rf aar gen
mkdir -p aar gen classes test-classes
res=''
pkgs=''
for f in aars/test/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  out=test-classes
  [ -f "aars/main/$n.aar" ] && out=classes
  [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d "$out"
  if [ "$out" = classes ]; then
    [ -d "aar/$n/res" ] && res="$res -S aar/$n/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk \
  -S ../src/main/res $res --extra-packages "${pkgs#:}"

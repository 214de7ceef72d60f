#!/bin/bash
# Puts each resolved AAR's classes.jar into target/classes and makes R with aapt from the app's and the AARs' res/.
# target/aars holds Ant's properties, among them each artifact as <group>\:<artifact>\:<type>=<file>.
set -e
mkdir -p target/aar target/classes target/gen
res=(); pkgs=()
while IFS='=' read -r key file; do
  d=target/aar/${key//\\:/.}
  [ -d "$d" ] || unzip -qo "$file" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done < <(grep ':aar=' target/aars)
aapt p -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -m -J target/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

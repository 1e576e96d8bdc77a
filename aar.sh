#!/usr/bin/env bash
# Makes the AARs that maven-dependency-plugin copied to target/aar/{main,test} usable by Maven and Robolectric:
#  classes.jar (+ libs/*.jar) -> target/classes or target/test-classes;
#  all res/ dirs + src/main/res -> one aapt run: R.java for the app and every library package
#  (compiled here with javac into target/classes) and target/aar/resources.ap_ (binary resources);
#  target/test-classes/com/android/tools/test_config.properties tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")"
T=target/aar
rm -rf $T/x $T/gen && mkdir -p $T/x $T/gen target/classes target/test-classes/com/android/tools
res=() pkgs=()
for scope in main test; do
  [ $scope = main ] && out=target/classes || out=target/test-classes
  for aar in $T/$scope/*.aar; do
    d=$T/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    if [ -d "$d/res" ]; then
      # Debian's aapt is v1 and links against the API 29 framework-res.apk: drop lines naming newer
      # framework attributes (android:lStar, API 31) and rewrite aapt2's <id name=".."/> shorthand
      find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
      res+=(-S "$d/res")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J $T/gen -F $T/resources.ap_
javac -nowarn -encoding UTF-8 -d target/classes $(find $T/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.branovio.keychain\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > target/test-classes/com/android/tools/test_config.properties

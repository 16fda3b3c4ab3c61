#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar onto the class paths (their classes.jar unzipped
# into target/classes and target/test-classes) and makes R and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
res=()
for kind in main test; do
  out=$t/classes; [ "$kind" = test ] && out=$t/test-classes
  for aar in "$t"/aar/$kind/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$out"
    # androidx res clash with the support res under the same names; R is made from the latter.
    case $(basename "$aar") in androidx.*) continue ;; esac
    [ "$kind" = main ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_" -S src/main/res "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:androidx.core:androidx.coordinatorlayout:com.gyf.immersionbar

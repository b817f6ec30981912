#!/bin/sh
# Links the app's resources with those of its AARs (unpacked in target/aar) through Debian's aapt:
# target/app.ap_ for Robolectric, and the libraries' R classes in target/r. The app's R is R.java.
set -e
res= pkgs=
for d in target/aar/*; do
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf target/r && mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    -F target/app.ap_ -J target/r --custom-package androidx.appcompat --extra-packages "${pkgs#:}"

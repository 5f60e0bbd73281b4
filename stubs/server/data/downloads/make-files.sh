#!/bin/sh
# Builds the stand-in download host's files (small real apks, and a data pack zip holding an apk
# and a data file) with aapt. Run from this folder: sh make-files.sh
set -e
FW=/usr/share/android-framework-res/framework-res.apk
T=$(mktemp -d)
apk() { # apk <package> <versionCode> <label> <out>
	mkdir -p "$T/$1/assets"
	cat > "$T/$1/AndroidManifest.xml" <<M
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$1"
    android:versionCode="$2" android:versionName="$2.0">
    <uses-sdk android:minSdkVersion="8" />
    <application android:label="$3" />
</manifest>
M
	# some payload so that a transfer spans several chunks
	seq 1 6000 | sed "s/^/$1 line /" > "$T/$1/assets/payload.txt"
	aapt package -f -M "$T/$1/AndroidManifest.xml" -A "$T/$1/assets" -I "$FW" -F "$4"
}
apk com.example.tankwar 3 TankWar tankwar.apk
apk com.example.farmland 2 Farmland "$T/farmland.apk"
mkdir -p "$T/pack/Android/obb/com.example.farmland"
cp "$T/farmland.apk" "$T/pack/farmland.apk"
seq 1 3000 | sed 's/^/farmland data /' > "$T/pack/Android/obb/com.example.farmland/main.2.com.example.farmland.obb"
rm -f farmland-pack.zip
(cd "$T/pack" && zip -q -r -X "$OLDPWD/farmland-pack.zip" farmland.apk Android)
rm -rf "$T"

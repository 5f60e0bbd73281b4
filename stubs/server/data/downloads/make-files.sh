#!/bin/sh
# Builds the stand-in download host's files from the game catalogue (../games/games.json):
# <aid>.apk, a small real apk with the game's package and versioncode, or for a game with a
# data pack (haspack) <aid>.zip holding <package>.apk and a data file under Android/obb/.
# Needs aapt and the framework resources (see .ci/run). Run from this folder: sh make-files.sh
set -e
FW=/usr/share/android-framework-res/framework-res.apk
T=$(mktemp -d)
rm -f ./*.apk ./*.zip
python3 -c '
import json
for g in json.load(open("../games/games.json")):
    print(g["aid"], g["package"], g["versioncode"], "1" if g.get("haspack") else "0")
' | while read aid pkg vc pack; do
	mkdir -p "$T/$aid"
	cat > "$T/$aid/AndroidManifest.xml" <<M
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"
    android:versionCode="$vc" android:versionName="$vc.0">
    <uses-sdk android:minSdkVersion="8" />
    <application android:label="$pkg" />
</manifest>
M
	if [ "$pack" = 1 ]; then
		mkdir -p "$T/$aid/pack/Android/obb/$pkg"
		aapt package -f -M "$T/$aid/AndroidManifest.xml" -I "$FW" -F "$T/$aid/pack/$pkg.apk"
		seq 1 400 | sed "s/^/$pkg data /" > "$T/$aid/pack/Android/obb/$pkg/main.$vc.$pkg.obb"
		(cd "$T/$aid/pack" && zip -q -r -X "$OLDPWD/$aid.zip" "$pkg.apk" Android)
	else
		aapt package -f -M "$T/$aid/AndroidManifest.xml" -I "$FW" -F "$aid.apk"
	fi
done
rm -rf "$T"

#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes into the class path, res/ and
# package for aapt), then makes R for the app and each library, and target/resources.ap_.
set -e
cd "$(dirname "$0")"
res=()
packages=()
for aar in target/aar/*.aar; do
	dir=target/aar/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	case $aar in
		*/androidx.test.*) classes=target/test-classes ;;
		*) classes=target/classes ;;
	esac
	mkdir -p "$classes"
	if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r -F target/resources.ap_ \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"

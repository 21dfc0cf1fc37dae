#!/usr/bin/env bash
# Called by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks the
# classes of each AAR that maven-dependency-plugin copied (compile-scope ones into target/classes,
# test-only ones into target/test-classes), then compiles the app's resources and the AARs' with
# Debian's aapt into target/resources.apk, which Robolectric reads, and writes the AARs' R classes
# to target/generated-sources/r. com.lantano's own R stays src/main/java/com/lantano/R.java.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/x
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -qo "$aar" -d "$dir"
    out=$target/test-classes
    main=false
    if [ -e "$target/aar/main/$name.aar" ]; then out=$target/classes; main=true; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    # Only the app's libraries get resources and R classes; an R.txt names the ones that have any.
    if $main && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        if [ -d "$dir/res" ]; then
            # aapt 1 refuses <id name=".."/>, and framework-res (API 29) lacks lStar and the
            # windowSplashScreen attributes.
            find "$dir/res" -name '*.xml' -exec perl -0pi -e \
                's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
                 s#<(item|attr) name="android:(lStar|windowSplashScreen\w*)"(\s*/>|.*?</\1>)##gs' {} +
            res+=(-S "$dir/res")
        fi
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
rm -f "$target/generated-sources/r/com/lantano/R.java"

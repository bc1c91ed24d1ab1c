#!/usr/bin/env bash
# Links src/main/res with the libraries' resources (listed by tools/prepare.py) into the resource apk
# Robolectric loads, and writes the libraries' R classes. The app's own R.java is the given one.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f .build/aars.txt ] || { echo "run python3 tools/prepare.py first" >&2; exit 1; }
args=(); pkgs=()
while read -r res pkg; do
  [ -n "$res" ] || continue
  args+=(-S "$res"); pkgs+=("$pkg")
done < .build/aars.txt
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.eldavo.cn | paste -sd: -)
rm -rf target/generated-sources/aapt; mkdir -p target/generated-sources/aapt target/android/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" -A target/android/assets -F target/android/resources.apk \
  -J target/generated-sources/aapt --extra-packages "$extra"
rm -f target/generated-sources/aapt/com/eldavo/cn/R.java

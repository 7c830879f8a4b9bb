#!/usr/bin/env bash
# Builds the JNI shims of this folder with gcc against Debian's -dev packages (see the README, "Native
# libraries"): one lib<name>.so each, into the folder given (default target/native). Run by Maven in the
# compile phase; JAVA_HOME (or the first argument after the folder) gives jni.h.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-target/native}
jdk=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
mkdir -p "$out"
jni=(-I"$jdk/include" -I"$jdk/include/linux")
flags=(-shared -fPIC -O2 -Wall "${jni[@]}")
build() { # name source libraries...
  local name=$1 src=$here/$2; shift 2
  [ "$out/lib$name.so" -nt "$src" ] && return
  case $src in *.cpp) g++ "${flags[@]}" -o "$out/lib$name.so" "$src" "$@";; *) gcc "${flags[@]}" -o "$out/lib$name.so" "$src" "$@";; esac
}
build vedio vedio.c $(pkg-config --libs libavcodec libswscale libavutil)
build speex speex.c $(pkg-config --libs speex)
build atop atop.c -lfaad
build CameraShooting CameraShooting.c $(pkg-config --libs libavformat libavcodec libavutil)
build conversion conversion.c $(pkg-config --libs libavcodec libavutil)
build udt udt.cpp -ludt

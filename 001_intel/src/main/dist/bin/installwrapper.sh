#!/bin/sh
# Runs the install script of an unpacked update from its own folder and passes on its exit code.
[ -f "$1" ] || { echo "install script not found: $1" >&2; exit 2; }
cd "$(dirname "$1")" && sh "./$(basename "$1")"

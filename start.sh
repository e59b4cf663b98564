#!/usr/bin/env bash
# Starts the app here: the stubs/ backend on loopback, then MainActivity under Robolectric (the Android
# host here), which leaves PNGs of the screens it shows under target/. Given a driver's name and phone
# (see stubs/backend/seed.json), it logs in with the code that the backend prints.
#   bash start.sh ["Ali Hassan" 07701234567]
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 -u stubs/backend/yola_backend.py > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null || true; echo "Backend console: target/backend.log"' EXIT
sleep 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dyola.name="${1:-}" -Dyola.phone="${2:-}" -Dyola.otpLog="$PWD/target/backend.log"

#!/usr/bin/env bash
# Chat server stand-in for tests and local runs: stops the Prosody that stubs/xmpp/start.sh started.
pidfile=$(cd "$(dirname "$0")/../.." && pwd)/target/xmpp/prosody.pid
if [ -f "$pidfile" ]; then
  pid=$(cat "$pidfile")
  kill "$pid" 2>/dev/null || true
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f "$pidfile"
fi

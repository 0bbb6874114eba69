#!/usr/bin/env bash
# Chat server stand-in for tests and local runs: starts Prosody in the background with
# stubs/xmpp/prosody.cfg.lua on 127.0.0.1:5222 and waits until the port accepts. Does nothing when
# it already runs. Accounts are read from $CHAT_ACCOUNTS_DIR (default <checkout>/target/chat-accounts).
root=$(cd "$(dirname "$0")/../.." && pwd)
run=$root/target/xmpp
export XMPP_STUB_ROOT=$root
export CHAT_ACCOUNTS_DIR=${CHAT_ACCOUNTS_DIR:-$root/target/chat-accounts}
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if up; then
  [ -f "$run/prosody.pid" ] && kill -0 "$(cat "$run/prosody.pid")" 2>/dev/null && exit 0
  echo "port 5222 is taken by another process (another checkout's stand-in? stop it first)" >&2
  exit 1
fi
mkdir -p "$run/data" "$CHAT_ACCOUNTS_DIR"
prosody -D --config "$root/stubs/xmpp/prosody.cfg.lua" </dev/null >>"$run/stdout.log" 2>&1
for _ in $(seq 100); do up && exit 0; sleep 0.2; done
echo "chat server stand-in did not come up, see $run/prosody.log and $run/stdout.log" >&2
exit 1

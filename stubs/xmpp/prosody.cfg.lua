-- Chat server stand-in for tests and local runs (Prosody 0.12): the app's XMPP server
-- xmpp.example:5222, domain im.racechat.example, tribes on conference.im.racechat.example.
-- Started by stubs/xmpp/start.sh, which sets XMPP_STUB_ROOT (the checkout) and CHAT_ACCOUNTS_DIR
-- (the backend stand-in's chat account files, default <checkout>/target/chat-accounts).
local root = ENV_XMPP_STUB_ROOT or "."
local run_dir = root.."/target/xmpp"

run_as_root = true
pidfile = run_dir.."/prosody.pid"
data_path = run_dir.."/data"
log = { info = run_dir.."/prosody.log" }
plugin_paths = { root.."/stubs/xmpp/modules" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
certificates = root.."/stubs/tls"
ssl = { certificate = root.."/stubs/tls/server.pem"; key = root.."/stubs/tls/server.key" }

authentication = "files"
chat_accounts_dir = ENV_CHAT_ACCOUNTS_DIR or root.."/target/chat-accounts"

modules_enabled = { "posix", "saslauth", "tls", "disco", "roster", "ping", "mam", "mam_v1" }
modules_disabled = { "s2s", "s2s_auth_certs" }
default_archive_policy = true
archive_expires_after = "never"

VirtualHost "im.racechat.example"

Component "conference.im.racechat.example" "muc"
	modules_enabled = { "muc_mam", "mam_v1", "spartan_tribes" }
	muc_room_default_public = true
	muc_log_by_default = true
	muc_log_expires_after = "never"

-- Chat server stand-in for tests and local runs: accounts are the chat credentials the backend
-- stand-in hands out. It writes <chat_accounts_dir>/<userId> holding exactly the plain chat
-- password; a user exists when that file exists and logs in with that password (SASL PLAIN, and
-- SCRAM derived from it, over TLS).
local new_sasl = require "util.sasl".new;

local dir = module:get_option_string("chat_accounts_dir");

local function password_of(username)
	local file = io.open(dir.."/"..username, "rb");
	if not file then return nil; end
	local password = file:read("a");
	file:close();
	return password;
end

local provider = {};

function provider.test_password(username, password)
	return password ~= nil and password == password_of(username) or nil;
end

function provider.get_password(username)
	return password_of(username);
end

function provider.user_exists(username)
	return password_of(username) ~= nil;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain = function(_, username)
			local password = password_of(username);
			if not password then return "", nil; end
			return password, true;
		end
	});
end

module:provides("auth", provider);

-- Chat server stand-in for tests and local runs: the app asks the message archive in
-- urn:xmpp:mam:1 (with FORM_TYPE urn:xmpp:mam:1), Prosody 0.12 answers urn:xmpp:mam:2 only. This
-- hands such queries to mod_mam / mod_muc_mam and gives the <result/> and <fin/> back in mam:1.
local st = require "util.stanza";

local v1, v2 = "urn:xmpp:mam:1", "urn:xmpp:mam:2";
local kind = module:get_host_type() == "component" and "bare" or "self";

module:hook("iq-set/"..kind.."/"..v1..":query", function(event)
	local origin, stanza = event.origin, st.clone(event.stanza);
	local query = stanza.tags[1];
	query.attr.xmlns = v2;
	local form = query:get_child("x", "jabber:x:data");
	for field in (form or query):childtags("field") do
		if field.attr.var == "FORM_TYPE" then field:get_child("value")[1] = v2; end
	end
	-- An empty <after/> (the app's "from the start") is no RSM id: drop it.
	local set = query:get_child("set", "http://jabber.org/protocol/rsm");
	if set then
		set:maptags(function(tag)
			if tag.name == "after" and tag:get_text() == "" then return nil; end
			return tag;
		end);
	end
	local proxy = setmetatable({ send = function(reply)
		local tag = reply.tags[1];
		if tag and tag.attr.xmlns == v2 then tag.attr.xmlns = v1; end
		-- results from the user's own archive come without "from"; the client drops such messages
		if reply.name == "message" and not reply.attr.from and origin.username then reply.attr.from = origin.username.."@"..origin.host; end
		return origin.send(reply);
	end }, { __index = origin });
	return module:fire_event("iq-set/"..kind.."/"..v2..":query", { origin = proxy, stanza = stanza });
end);

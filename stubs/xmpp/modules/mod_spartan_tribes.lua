-- Chat server stand-in for tests and local runs (loaded on the MUC component): what only the
-- app's own server did. Answers the IQs http://jabber.org/protocol/spartan#items (tribes: public
-- persistent rooms and the user's rooms), #search (the same by name) and #thread (recent
-- threads: one-to-one peers and the user's rooms, newest first, with the last message body as
-- item text; paged by <max> and <after> = jid of the last item already received), each as
-- <query xmlns='NS'><item jid title desc common joined>[body]</item>...</query> (a one-to-one
-- thread has jid and title only); the presence
-- <tribe xmlns='http://jabber.org/protocol/spartan#tribe' action='join|leave' jid flag/> that
-- TribePresence.java sends to a room: join makes the sender a member, leave drops the
-- membership (and, with flag='false', the sender's messages in the room archive). Both are
-- answered by <presence from='ROOM' type='unavailable' id='SAME'> carrying the same <tribe/>.
-- It also names the FORM_TYPE of the app's room configuration form, which comes without one.
local st = require "util.stanza";
local jid = require "util.jid";
local storagemanager = require "core.storagemanager";

local mod_muc = module:depends "muc";
local room_log = module:open_store("muc_log", "archive");
local xmlns = "http://jabber.org/protocol/spartan";

local function is_mine(room, user)
	local affiliation = room:get_affiliation(user);
	return affiliation ~= nil and affiliation ~= "outcast";
end

local function tribe_item(room, user)
	local mine = is_mine(room, user);
	return { jid = room.jid, title = room:get_name() or jid.node(room.jid),
		desc = room:get_description() or "", common = tostring(not mine), joined = tostring(mine) };
end

local function tribes(user, keyword)
	local list = {};
	for room in mod_muc.all_rooms() do
		if (is_mine(room, user) or room:get_persistent() and not room:get_hidden())
			and (not keyword or (room:get_name() or ""):lower():find(keyword:lower(), 1, true)) then
			table.insert(list, { attr = tribe_item(room, user) });
		end
	end
	return list;
end

local function threads(user)
	local list, seen = {}, {};
	local username, host = jid.split(user);
	local archive = storagemanager.open(host, "archive", "archive");
	for _, item, when, with in archive:find(username, { reverse = true }) do
		local body = item:get_child_text("body");
		if body and with and not seen[with] and jid.host(with) ~= module.host then
			seen[with] = true;
			table.insert(list, { when = when, body = body, attr = { jid = with, title = jid.node(with) or with } });
		end
	end
	for room in mod_muc.all_rooms() do
		if is_mine(room, user) then
			local entry = { when = 0, attr = tribe_item(room, user) };
			for _, item, when in room_log:find(jid.node(room.jid), { reverse = true, with = "message<groupchat" }) do
				entry.body = item:get_child_text("body");
				if entry.body then entry.when = when; break; end
			end
			table.insert(list, entry);
		end
	end
	table.sort(list, function(a, b) return a.when > b.when; end);
	return list;
end

local function reply(event, name, list, first, max)
	local answer = st.reply(event.stanza):query(xmlns.."#"..name);
	for i = first or 1, math.min(#list, (first or 1) + (max or #list) - 1) do
		answer:tag("item", list[i].attr):text(list[i].body):up();
	end
	event.origin.send(answer);
	return true;
end

module:hook("iq-get/host/"..xmlns.."#items:query", function(event)
	return reply(event, "items", tribes(jid.bare(event.stanza.attr.from)));
end);

module:hook("iq-get/host/"..xmlns.."#search:query", function(event)
	local keyword = event.stanza.tags[1]:get_child_text("search") or "";
	return reply(event, "search", tribes(jid.bare(event.stanza.attr.from), keyword));
end);

module:hook("iq-get/host/"..xmlns.."#thread:query", function(event)
	local query = event.stanza.tags[1];
	local list = threads(jid.bare(event.stanza.attr.from));
	local after, first = query:get_child_text("after"), 1;
	if after then
		first = #list + 1;
		for i, entry in ipairs(list) do
			if entry.attr.jid == after then first = i + 1; break; end
		end
	end
	return reply(event, "thread", list, first, tonumber(query:get_child_text("max")));
end);

-- The app's room configuration form comes without FORM_TYPE (Smack 4.1's setDefaultAnswer
-- empties the defaults and empty fields are not sent); name it so mod_muc takes the form.
module:hook("iq-set/bare/http://jabber.org/protocol/muc#owner:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	if form and form.attr.type == "submit" and form.tags[1]
		and not form:get_child_with_attr("field", nil, "var", "FORM_TYPE") then
		form:add_direct_child(st.stanza("field", { var = "FORM_TYPE" })
			:text_tag("value", "http://jabber.org/protocol/muc#roomconfig"));
	end
end, 1);

-- The user's messages in the room archive: stored with the sender's JID (muc#user item) or
-- sent under the nick the app uses, the user's bare JID.
local function drop_messages(room, user)
	local node, ids = jid.node(room.jid), {};
	for id, item in room_log:find(node, { with = "message<groupchat" }) do
		local x = item:get_child("x", "http://jabber.org/protocol/muc#user");
		local sender = x and x:get_child("item") and x:get_child("item").attr.jid;
		if jid.bare(sender or "") == user or jid.resource(item.attr.from or "") == user then
			table.insert(ids, id);
		end
	end
	for _, id in ipairs(ids) do room_log:delete(node, { key = id }); end
end

module:hook("presence/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	local tribe = stanza:get_child("tribe", xmlns.."#tribe");
	if not tribe then return; end
	local room = mod_muc.get_room_from_jid(jid.bare(stanza.attr.to));
	if not room then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
		return true;
	end
	local user = jid.bare(stanza.attr.from);
	-- Unavailable, so Smack 4.1's MultiUserChat takes the room JID for no occupant.
	origin.send(st.presence({ from = room.jid, to = stanza.attr.from, id = stanza.attr.id, type = "unavailable" })
		:add_child(st.clone(tribe)));
	if tribe.attr.action == "join" and not is_mine(room, user) then
		room:set_affiliation(true, user, "member");
	elseif tribe.attr.action == "leave" then
		if tribe.attr.flag == "false" then drop_messages(room, user); end
		room:set_affiliation(true, user, "none");
	end
	return true;
end, 10);

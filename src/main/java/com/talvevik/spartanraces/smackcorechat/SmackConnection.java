/*
 * Keeps one XMPP client session (Smack over TCP with TLS) for an Android app and bridges it to the
 * rest of the app through broadcast Intents. The constructor reads stored credentials, and
 * connect() registers a BroadcastReceiver whose actions act as commands (send a message, create,
 * join, leave or destroy groups, load history, list or search groups, load recent threads, invite
 * or decline). connect() then logs in and installs ping, chat, invitation and delivery-receipt
 * listeners. Results and incoming messages go back out as broadcasts limited to this app's
 * package, most carrying a JSON string in the "b_body" extra. List-style requests are custom IQ
 * stanzas whose IQ providers are given a callback that turns parsed items into
 * {"result":true,"tribes":[...]} JSON. Connection events update SmackService.sConnectionState and
 * broadcast state actions, and disconnect() tears down both the connection and the receiver.
 */
package com.talvevik.spartanraces.smackcorechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvevik.spartanraces.smackcorechat.presence.TribePresence;
import com.talvevik.spartanraces.smackcorechat.ssl.GetRecentThreadListProvider;
import com.talvevik.spartanraces.smackcorechat.ssl.LoadOldMessagePersonProvider;
import com.talvevik.spartanraces.smackcorechat.ssl.LoadOldMessageProvider;
import com.talvevik.spartanraces.smackcorechat.ssl.MemorizingTrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearch;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the connection listener, ping-failure listener, chat-manager listener
 * and, through joinGroup, group message listener. The roster callbacks all forward to
 * rebuildRoster, whose body is empty.
 */
@SuppressWarnings("deprecation")
public class SmackConnection implements ConnectionListener, RosterListener,
		PingFailedListener, ChatManagerListener, MessageListener  {
	private static final String TAG = "SMACK";
	/**
	 * A new connection is created on each connect() and set to null by disconnect(). It is
	 * volatile so a thread calling isConnected() sees the latest assignment. Apart from
	 * isConnected and disconnect, the methods here dereference it without a null check, so they
	 * must run between connect() and disconnect().
	 */
	private volatile XMPPTCPConnection mConnection;
	/**
	 * Set by addListenerCommandMessageReceiver during connect() and cleared by disconnect() after
	 * unregistering. A null value means no receiver is held.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Local part of the stored JID, the text before '@'. It is combined with Config.HOST to build
	 * the from-address of the custom IQs and the owner address of personal history queries.
	 */
	private String mUsername;
	private String mPassword;
	private Context mApplicationContext;
	/**
	 * Domain part of the stored JID. connect() takes the service name from Config.HOST, not from
	 * this field.
	 */
	private String mServiceName;

	public SmackConnection(Context pContext) {

		if (Config.ENABLE_LOG)
			Log.i(TAG, "Init Smack Connection");

		try {
			// The application context outlives any Activity, and this object uses it for its whole
			// life to register the receiver and send every broadcast.
			mApplicationContext = pContext.getApplicationContext();
			mPassword = PreferenceManager
					.getDefaultSharedPreferences(mApplicationContext)
					.getString("xmpp_password", null);

			String jid = PreferenceManager.getDefaultSharedPreferences(
					mApplicationContext).getString("xmpp_jid", null);

			if (jid != null) {
				// split keeps everything after the second '@' out of rs[1], so "a@b@c" gives "a"
				// and "b".
				String[] rs = jid.split("@");
				mUsername = rs[0];
				mServiceName = rs[1];
			}

		} catch (Exception e) {
			// This runs, for example, for a stored JID without '@'. mUsername was already set to
			// rs[0] before rs[1] threw ArrayIndexOutOfBoundsException, so it is reset to the empty
			// string here, and mServiceName stays null.
			mUsername = "";
			e.printStackTrace();
		}
	}

	/**
	 * Builds a TLS-required configuration, registers the command receiver, then connects and logs
	 * in. A failure in mConnection.connect() is only printed, so execution still goes on to login.
	 * Any exception from login or listener setup is caught by the outer catch and dropped, so
	 * callers learn the outcome only through the connection-state broadcasts or isConnected().
	 */
	public void connect() throws java.io.IOException, XMPPException,
			SmackException, NoSuchAlgorithmException {

		if (Config.ENABLE_LOG)
			Log.i(TAG, "Start connect");

		// Security to accept the certificate
		SSLContext sc = SSLContext.getInstance("TLS");
		// MemorizingTrustManager is the only trust manager given to the SSL context, so it alone
		// decides whether the server certificate is accepted during the TLS handshake.
		MemorizingTrustManager mtm = new MemorizingTrustManager(
				mApplicationContext);
		try {
			// Passing null key managers means the client presents no certificate of its own. A
			// fresh SecureRandom seeds the TLS session.
			sc.init(null, new X509TrustManager[] { mtm }, new SecureRandom());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
				.builder();

		// SecurityMode.required makes Smack abort the connection instead of continuing in plain
		// text when TLS cannot be negotiated. Port 5222 is the standard XMPP client port. The
		// debugger is on and stream compression is off.
		builder
				.setServiceName(Config.HOST)
				.setHost("xmpp.example")
				.setDebuggerEnabled(true)
				.setPort(5222)
				.setUsernameAndPassword(mUsername, mPassword)
				.setCustomSSLContext(sc)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCompressionEnabled(false);
		XMPPTCPConnectionConfiguration config = builder.build();

		// The command receiver is registered before the connection object exists. Each connect()
		// call builds and registers a fresh receiver and overwrites mReceiver.
		addListenerCommandMessageReceiver();
		mConnection = new XMPPTCPConnection(config);

		// The listener is added before connect() so that this instance receives connected() and
		// authenticated() for this very attempt.
		mConnection.addConnectionListener(this);
		try {
			mConnection.connect();
		} catch (SmackException | IOException | XMPPException smackException) {
			smackException.printStackTrace();
		}

		try {
			// The block is synchronized on the class object, so login and listener setup from
			// concurrent connect() calls, even on different instances, run one after another.
			if (mConnection != null)
				synchronized (SmackConnection.class) {
					mConnection.login();
					PingManager pingManager = PingManager
							.getInstanceFor(mConnection);
					// Smack's ping interval is in seconds, so the server is pinged every 10
					// seconds. pingFailed() below only logs.
					pingManager.setPingInterval(10);
					pingManager.registerPingFailedListener(this);
					// Invitation and chat listeners are installed only after login succeeds. If
					// login throws, the catch below skips them along with the delivery-receipt
					// setup.
					addListenerInvationReceiver();
					ChatManager.getInstanceFor(mConnection).addChatListener(
							this);

					// Tells Smack to add a receipt request to qualifying outgoing messages.
					// sendMessageToGroup and sendMessageToPeople also add one explicitly to learn
					// the stanza id.
					DeliveryReceiptManager.getInstanceFor(mConnection).autoAddDeliveryReceiptRequests();

					DeliveryReceiptManager.getInstanceFor(mConnection).addReceiptReceivedListener(
							new ReceiptReceivedListener() {
								@Override
								public void onReceiptReceived(String fromJid, String toJid, String deliveryReceiptId, Stanza stanza) {
									// Receipts are only logged. No broadcast is sent when the peer
									// confirms delivery.
									Log.d(TAG, "onReceiptReceived: from: " + fromJid + " to: " + toJid + " deliveryReceiptId: " + deliveryReceiptId + " stanza: " + stanza);
								}
							});


					// ProviderManager is process-wide, so from now on any <result
					// xmlns="urn:xmpp:mam:1"> extension is parsed by DeliveryReceiptProvider into
					// a DeliveryResultReceipt. chatCreated depends on that class when it reads the
					// extension.
					ProviderManager.addExtensionProvider("result",
							"urn:xmpp:mam:1",
							new DeliveryReceiptProvider());
				}
		} catch (Exception e) {
		}

	}

	/**
	 * Fetches the search form from "search." plus the service name, fills six fields with one
	 * fixed value and submits the form. It then logs the Username column of each returned row.
	 * Nothing is broadcast; errors are only printed.
	 */
	public void searchTribe() {
		// This local TAG shadows the class constant, so these log lines use a different tag.
		final String TAG = "***";
		UserSearchManager manager = new UserSearchManager(mConnection);
		try {
			final String searchFormString = "search."
					+ mConnection.getServiceName();

			Log.d(TAG, "SearchForm: " + searchFormString);

			// Throws NoResponseException if the search service does not answer within the
			// connection's reply timeout.
			Form searchForm = manager.getSearchForm(searchFormString);

			Form answerForm = searchForm.createAnswerForm();

			UserSearch userSearch = new UserSearch();

			answerForm.setAnswer("Room", "Spartan");
			answerForm.setAnswer("Tribe", "Spartan");
			answerForm.setAnswer("search", "Spartan");
			answerForm.setAnswer("muc#roomconfig_roomdesc", "Spartan");
			answerForm.setAnswer("muc#roomconfig_roomname", "Spartan");
			answerForm.setAnswer("muc#roomconfig_persistentroom", "Spartan");

			ReportedData results = userSearch.sendSearchForm(mConnection,
					answerForm, searchFormString);

			if (results != null) {
				List<ReportedData.Row> rows = results.getRows();

				for (ReportedData.Row row : rows) {
					Log.d(TAG, "row: " + row.getValues("Username").toString());
				}
			} else {
				Log.d(TAG, "No result found");
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each received group-chat invitation, joins the room and reports the invitation to the
	 * app. The nickname is the display name stored under "xmpp_displayName", which is null when
	 * nothing is stored.
	 */
	private void addListenerInvationReceiver() {
		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);
		manager.addInvitationListener(new InvitationListener() {
			@Override
			public void invitationReceived(XMPPConnection conn,
					final MultiUserChat room, String inviter, String reason,
					final String password, Message message) {
				JSONObject jsonObject = new JSONObject();
				final String displayName = PreferenceManager
						.getDefaultSharedPreferences(mApplicationContext)
						.getString("xmpp_displayName", null);

				try {
					try {
						// joinGroup registers this instance as the room's message listener, joins
						// and sends the custom join presence. Its own failures are broadcast on
						// the joingroup callback.
						joinGroup(room.getRoom(), displayName, true, true);
					} catch (XMPPException e) {
						e.printStackTrace();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
					try {
						// A second join with the same nickname follows. Its exceptions are printed
						// and do not stop the broadcast below.
						room.join(displayName);
					} catch (XMPPException e) {
						e.printStackTrace();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					} catch (SmackException.NoResponseException e) {
						e.printStackTrace();
					}
					// The JSON body sent to the app has keys type, room, reason, inviter and
					// password. Writing "reason" twice keeps a single key with the same value.
					jsonObject.put("type", "invitation_received");
					jsonObject.put("room", room.getRoom());
					jsonObject.put("reason", reason);
					jsonObject.put("inviter", inviter);
					jsonObject.put("reason", reason);
					jsonObject.put("password", password);

					Intent intent = new Intent(
							"com.talvevik.spartanrace.callback.getinvation");
					intent.setPackage(mApplicationContext.getPackageName());
					// Unlike broadcastToEventHandler, this intent also carries the room JID in
					// "b_data", next to the JSON in "b_body".
					intent.putExtra("b_data", room.getRoom());
					intent.putExtra("b_body", jsonObject.toString());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
							/* Android 4.1 */) {
						intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
					}
					mApplicationContext.sendBroadcast(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sends an invitation only when this client has already joined the room. Otherwise it reports
	 * an error JSON on the newgroupmessage callback action, the same action sendMessageToGroup
	 * uses for its not-joined case. If the manager returns no room object, nothing is reported.
	 */
	private void sendInvite(String jidInviter, String groupJid,
			String messageMeet) throws SmackException.NotConnectedException {
		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);
		MultiUserChat groupChat = manager.getMultiUserChat(groupJid);

		if (groupChat != null) {
			if (groupChat.isJoined()) {
				groupChat.invite(jidInviter, messageMeet);
			} else {
				broadcastToEventHandler(
						"com.talvevik.spartanrace.callback.newgroupmessage",
						"{\"result\": false, \"error\" : \"Join group before send chat\" }");
			}
		}
	}

	/**
	 * Its body matches sendDecicedInvation: it sends a decline for the group to the inviter and
	 * reports on the senddecided callback action.
	 */
	private void sendAcceptInvation(String group, String inviter, String reseaon) {
		try {

			// Only NotConnectedException is caught, so other runtime errors propagate to the
			// caller.
			MultiUserChatManager.getInstanceFor(mConnection).decline(group,
					inviter, reseaon);
			broadcastToEventHandler(
					"com.talvevik.spartanrace.callback.senddecided",
					"{\"result\": true}");
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			broadcastToEventHandler(
					"com.talvevik.spartanrace.callback.senddecided",
					"{\"result\": false, \"error\" : \"" + e.getMessage() + "\" }");
		}
	}

	/**
	 * Sends a group-invitation decline and reports {"result": true}, or false with the exception
	 * message, on the senddecided callback action.
	 */
	private void sendDecicedInvation(String group, String inviter,
			String reseaon) {

		try {

			MultiUserChatManager.getInstanceFor(mConnection).decline(group,
					inviter, reseaon);
			broadcastToEventHandler(
					"com.talvevik.spartanrace.callback.senddecided",
					"{\"result\": true}");
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			broadcastToEventHandler(
					"com.talvevik.spartanrace.callback.senddecided",
					"{\"result\": false, \"error\" : \"" + e.getMessage() + "\" }");
		}
	}

	private MultiUserChat createGroupChat(String groupId, String groupName,
			String nickname, String desc) throws XMPPException, SmackException {
		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);
		MultiUserChat muc = manager.getMultiUserChat(groupId + "@" + Config.HOST_GROUP);

		// Create the room
		muc.create(nickname);
		// Get the room's configuration form
		Form form = muc.getConfigurationForm();
		// Create a new form to submit based on the original form
		Form submitForm = form.createAnswerForm();
		// Add default answers to the form to submit
		List<FormField> fields = form.getFields();

		// Copies the server's default value into the answer form for each field that has a
		// variable, so the submitted form keeps the defaults for options other than the three set
		// below. Fields without a variable, such as fixed text, cannot be answered and are
		// skipped.
		for (FormField field : fields) {
			if (field.getVariable() != null) {
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		new MUCUser();
		// Send the completed form to the server to configure the room
		submitForm.setAnswer("muc#roomconfig_roomdesc", desc);
		submitForm.setAnswer("muc#roomconfig_roomname", groupName);
		// Making the room persistent keeps it on the server after the last occupant leaves.
		submitForm.setAnswer("muc#roomconfig_persistentroom", true);
		muc.sendConfigurationForm(submitForm);

		// Declined invitations to this room are only logged.
		muc.addInvitationRejectionListener(new InvitationRejectionListener() {
			@Override
			public void invitationDeclined(String invitee, String reason) {
				Log.d("invitationDeclined", "invitee: " + invitee);
				Log.d("invitationDeclined", "reason: " + reason);
			}
		});

		return muc;
	}

	/**
	 * Logs the JIDs of the rooms this connection has joined, with numbered progress markers. It
	 * has no other effect.
	 */
	private void getConverstationList() {
		Log.d("JOINED ROOM", "getConverstationList----------------------1");

		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);

		Log.d("JOINED ROOM", "getConverstationList----------------------2");

		Set<String> joinedRoom = manager.getJoinedRooms();

		Log.d("JOINED ROOM", "getConverstationList----------------------3");

		if (joinedRoom != null) {

			Log.d("JOINED ROOM", "getConverstationList----------------------4");

			Iterator<String> stringIterator = joinedRoom.iterator();

			Log.d("JOINED ROOM", "getConverstationList----------------------5");

			while (stringIterator.hasNext()) {
				Log.d("JOINED ROOM", ">>>>getConverstationList : "
						+ stringIterator.next());
			}

			Log.d("JOINED ROOM", "getConverstationList----------------------6");

		}
		Log.d("JOINED ROOM", "getConverstationList----------------------7");
	}

	/**
	 * Uses a random UUID as the room's local part, so two groups with the same display name still
	 * get distinct JIDs. Returns null when creation fails, which the creategroup command turns
	 * into {"result": false}.
	 */
	private MultiUserChat createGroup(String groupName, String nickName,
			String desc) {
		MultiUserChat chat = null;
		try {
			chat = createGroupChat(UUID.randomUUID().toString(), groupName,
					nickName, desc);
		} catch (XMPPException | SmackException e) {
			e.printStackTrace();
		}
		return chat;
	}

	/**
	 * Hands the items of a message history reply to the app, as {"result":true,"tribes":[...]}.
	 */
	private final LoadHistoryCallback historyCallback = new LoadHistoryCallback() {
            // Receives the parsed result of a history query. A null IQ or a null item list sends
            // nothing. Each TribeItem's maps entries become the keys of one JSON object. For
            // example, items with maps {id: a} and {id: b} give
            // {"result":true,"tribes":[{"id":"a"},{"id":"b"}]}. Personal and group history
            // requests share this object and its callback.history action, so a receiver cannot
            // tell from the action which request a result belongs to.
            @Override
			public void loaded(LoadOldMessageListIQ listIQ) {

                if (listIQ != null) {
                    ArrayList<TribeItem> tribeItems = listIQ.tribeItems;

                    if (tribeItems != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();

                        try {
                            jsonObject.put("result", true);
                            // The array is put into the object before it is filled. The object
                            // keeps the array reference, so the items added in the loop still
                            // appear in the final string.
                            jsonObject.put("tribes", jsonArray);

                            for (int i = 0; i < tribeItems.size(); i++) {
                                TribeItem tribeItem = tribeItems.get(i);

                                JSONObject item = new JSONObject();

                                // An item with null maps still adds an empty JSON object, so the
                                // array length equals the number of items.
                                if (tribeItem.maps != null) {
                                    Iterator<String> keys = tribeItem.maps.keySet().iterator();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        item.put(key, tribeItem.maps.get(key));
                                    }
                                }
                                jsonArray.put(item);
                            }

                            String data = jsonObject.toString();

                            broadcastToEventHandler("com.talvevik.spartanrace.callback.history", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

	private void getHistoryChat(String userJid, final String messageId) {

		LoadMessagePersonalIQ loadMessagePersonal = new LoadMessagePersonalIQ(
				userJid + "@" + Config.HOST, messageId);
		loadMessagePersonal.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		loadMessagePersonal.setTo(mUsername + "@" + Config.HOST);
		loadMessagePersonal.messageId = messageId;
		// The id is the current time in milliseconds, so two requests built in the same
		// millisecond would share an id.
		loadMessagePersonal.setStanzaId("" + System.currentTimeMillis());
		loadMessagePersonal.setType(IQ.Type.set);

		LoadOldMessagePersonProvider loadOldMessageProvider = new LoadOldMessagePersonProvider();


        loadOldMessageProvider.loadHistoryCallback = historyCallback;
		try {

			// Registers the provider for the "query" element in three namespaces. ProviderManager
			// keeps one provider per element and namespace for the whole process, so this replaces
			// the one installed by any earlier history request, and the latest request's provider
			// parses later replies.
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/rsm",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "urn:xmpp:mam:1",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/caps",
                    loadOldMessageProvider);


			// The setting applies to the whole connection: 5 × 60 × 1000 = 300000 ms, so every
			// later synchronous request on it waits up to five minutes for a reply.
			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			// Handles incoming IQ set requests for query/urn:xmpp:mam:1. The handler returns null,
			// so Smack sends no reply to them. Registering again replaces the handler kept for the
			// same element and namespace.
			mConnection.registerIQRequestHandler(new LoadOldMessageHandler());

			// With AcceptAllFilter, the first stanza of any kind that arrives after sending counts
			// as the response. The five-minute value is the timeout after which the exception
			// callback would run.
			mConnection.sendStanzaWithResponseCallback(loadMessagePersonal,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {
						}
					}, 5 * 60 * 1000);


		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of a group archive from the room JID in "to": 30 messages before
	 * fromMessageId when isLoadBefore is true, otherwise 30 after it. Parsing and delivery follow
	 * getHistoryChat, but with LoadOldMessageProvider, and the result also reaches historyCallback
	 * and the callback.history action.
	 */
	private void getGroupHistoryChat(String to, String fromMessageId,
			boolean isLoadBefore) {

        LoadMessageGroup loadMessageGroup = new LoadMessageGroup(fromMessageId,
                isLoadBefore);
		loadMessageGroup.setTo(to);
		loadMessageGroup.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		loadMessageGroup.setType(IQ.Type.set);
		loadMessageGroup.setStanzaId("" + System.currentTimeMillis());

		try {
			LoadOldMessageProvider loadOldMessageProvider = new LoadOldMessageProvider();
			loadOldMessageProvider.loadHistoryCallback = historyCallback;
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/rsm",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "urn:xmpp:mam:1",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/caps",
                    loadOldMessageProvider);

			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			mConnection.registerIQRequestHandler(new LoadOldMessageHandler());

			mConnection.sendStanzaWithResponseCallback(loadMessageGroup,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {

						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {

						}
					}, 5 * 60 * 1000);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First-page variant of the group history request. With no message id and isLoadBefore set,
	 * LoadMessageGroup writes an empty <before/>, which in result set management asks for the last
	 * page, the newest 30 messages.
	 */
	private void getGroupHistoryChat(String to) {

		LoadMessageGroup loadMessageGroup = new LoadMessageGroup();
		loadMessageGroup.setTo(to);
        loadMessageGroup.isLoadBefore = true;
		loadMessageGroup.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		loadMessageGroup.setType(IQ.Type.set);
		loadMessageGroup.setStanzaId("" + System.currentTimeMillis());

		try {
			LoadOldMessageProvider loadOldMessageProvider = new LoadOldMessageProvider();
            loadOldMessageProvider.loadHistoryCallback = historyCallback;

			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/rsm",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "urn:xmpp:mam:1",
                    loadOldMessageProvider);
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/caps",
                    loadOldMessageProvider);

			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			mConnection.registerIQRequestHandler(new LoadOldMessageHandler());

			mConnection.sendStanzaWithResponseCallback(loadMessageGroup,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {

						}
					}, 5 * 60 * 1000);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the thread list from Config.HOST_GROUP in the spartan#thread namespace, up to 500
	 * entries after the thread id "more". The provider's callback converts the items like
	 * historyCallback does and broadcasts on callback.recentThread. The other overload uses the
	 * same action.
	 */
	private void getRecentThread(String more) {
		RecentThread recentThread = new RecentThread(more);
		recentThread.setTo(Config.HOST_GROUP);
		recentThread.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		recentThread.setType(IQ.Type.get);
		recentThread.setStanzaId("" + System.currentTimeMillis());
		try {
			GetRecentThreadListProvider recentThreadListProvider = new GetRecentThreadListProvider();
            recentThreadListProvider.loadRecentCallback = new LoadRecentCallback() {
            @Override
			public void loaded(RecentThreadListIQ listIQ) {

                if (listIQ != null) {
                    ArrayList<TribeItem> tribeItems = listIQ.tribeItems;

                    if (tribeItems != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();

                        try {
                            jsonObject.put("result", true);
                            jsonObject.put("tribes", jsonArray);

                            for (int i = 0; i < tribeItems.size(); i++) {
                                TribeItem tribeItem = tribeItems.get(i);

                                JSONObject item = new JSONObject();

                                if (tribeItem.maps != null) {
                                    Iterator<String> keys = tribeItem.maps.keySet().iterator();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        item.put(key, tribeItem.maps.get(key));
                                    }
                                }
                                jsonArray.put(item);
                            }

                            String data = jsonObject.toString();

                            broadcastToEventHandler("com.talvevik.spartanrace.callback.recentThread", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

			// The provider registration is process-wide, so this provider replaces the one from
			// any previous recent-thread request.
			ProviderManager.addIQProvider("query",
                    "http://jabber.org/protocol/spartan#thread",
                    recentThreadListProvider);
			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			// Incoming IQ get requests for this namespace are taken by RecentListHandler, which
			// returns null, so they get no reply.
			mConnection.registerIQRequestHandler(new RecentListHandler());

			mConnection.sendStanzaWithResponseCallback(recentThread,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {

						}
					}, 5 * 60 * 1000);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First-page variant: RecentThread has no "after" value, so no <after> element is written and
	 * the request starts at the beginning of the list.
	 */
	private void getRecentThread() {
        RecentThread recentThread = new RecentThread();
		recentThread.setTo(Config.HOST_GROUP);
		recentThread.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		recentThread.setType(IQ.Type.get);
		recentThread.setStanzaId("" + System.currentTimeMillis());
		try {
			GetRecentThreadListProvider recentThreadListProvider = new GetRecentThreadListProvider();
            recentThreadListProvider.loadRecentCallback = new LoadRecentCallback() {
                @Override
				public void loaded(RecentThreadListIQ listIQ) {

                    if (listIQ != null) {
                        ArrayList<TribeItem> tribeItems = listIQ.tribeItems;

                        if (tribeItems != null) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();

                            try {
                                jsonObject.put("result", true);
                                jsonObject.put("tribes", jsonArray);

                                for (int i = 0; i < tribeItems.size(); i++) {
                                    TribeItem tribeItem = tribeItems.get(i);

                                    JSONObject item = new JSONObject();

                                    if (tribeItem.maps != null) {
                                        Iterator<String> keys = tribeItem.maps.keySet().iterator();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            item.put(key, tribeItem.maps.get(key));
                                        }
                                    }
                                    jsonArray.put(item);
                                }

                                String data = jsonObject.toString();

                                broadcastToEventHandler("com.talvevik.spartanrace.callback.recentThread", data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

			ProviderManager.addIQProvider("query",
                    "http://jabber.org/protocol/spartan#thread",
                    recentThreadListProvider);
			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			mConnection.registerIQRequestHandler(new RecentListHandler());

			mConnection.sendStanzaWithResponseCallback(recentThread,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {


						}
					}, 5 * 60 * 1000);

		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the room groupName, which must be a full room JID, with nickname jId. It then sends a
	 * TribePresence "join" carrying autoJoin and reports on the joingroup callback action. Returns
	 * true once both calls return without throwing. Returns false after broadcasting the exception
	 * when joining or sending fails.
	 */
	private boolean joinGroup(String groupName, final String jId,
			boolean bookmark, boolean autoJoin) throws XMPPException,
			SmackException.NotConnectedException {
		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);
		MultiUserChat groupChat = manager.getMultiUserChat(groupName);
		// The listener is registered before join so the messages a room sends right after joining,
		// such as its recent history, already reach processMessage(Message).
		groupChat.addMessageListener(this);

		if (groupChat != null) {
			try {
				groupChat.join(jId);

				TribePresence tribePresence = new TribePresence(groupName,
						"join", jId, autoJoin);
				// The success broadcast reports packet.getFrom() of whichever stanza arrives first
				// after sending, because AcceptAllFilter accepts any stanza.
				mConnection.sendStanzaWithResponseCallback(tribePresence,
						new AcceptAllFilter(), new StanzaListener() {
							@Override
							public void processPacket(Stanza packet)
									throws SmackException.NotConnectedException {

								String fromGroup = packet.getFrom();
								broadcastToEventHandler(
                                        "com.talvevik.spartanrace.callback.joingroup",
                                        "{\"result\": true, \"group\" : \""
                                                + fromGroup + "\" }");
							}
						}, new ExceptionCallback() {
							@Override
							public void processException(Exception e) {

								broadcastToEventHandler(
                                        "com.talvevik.spartanrace.callback.joingroup",
                                        "{\"result\": false, \"error\" : \""
                                                + e.toString() + "\" }");
							}
						}, 5 * 60 * 1000);

				return true;
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				broadcastToEventHandler(
                        "com.talvevik.spartanrace.callback.joingroup",
                        "{\"result\": false, \"error\" : \"" + e.toString()
                                + "\" }");
			}
		}
		return false;
	}

	/**
	 * Leaving is done only with a TribePresence "leave" carrying the isStay flag;
	 * MultiUserChat.leave is not called. The outcome goes to the leavegroup callback action: the
	 * sender of the first stanza received afterwards on success, or the exception text on failure.
	 */
	private void leaveGroup(String groupName, final String jId,
			boolean isStay) {
		try {
			TribePresence tribePresence = new TribePresence(groupName, "leave",
					jId, isStay);

			mConnection.sendStanzaWithResponseCallback(tribePresence,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {

							String fromGroup = packet.getFrom();
							broadcastToEventHandler(
                                    "com.talvevik.spartanrace.callback.leavegroup",
                                    "{\"result\": true, \"group\" : \""
                                            + fromGroup + "\" }");
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {

							broadcastToEventHandler(
                                    "com.talvevik.spartanrace.callback.leavegroup",
                                    "{\"result\": false, \"error\" : \""
                                            + e.toString() + "\" }");
						}
					}, 5 * 60 * 1000);

		} catch (SmackException.NotConnectedException e) {

			broadcastToEventHandler(
                    "com.talvevik.spartanrace.callback.leavegroup",
                    "{\"result\": false, \"error\" : \"" + e.toString() + "\" }");
		}
	}

	/**
	 * Destroys the room with a fixed reason and no alternate venue (the null argument). It reports
	 * {"result": true} or the exception text on the destroygroup callback action.
	 */
	private void destroyGroup(String groupName, final String jId) {
		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);

		MultiUserChat multiUserChat = manager.getMultiUserChat(groupName);
		try {
			multiUserChat.destroy("Destroy Group", null);
			broadcastToEventHandler(
                    "com.talvevik.spartanrace.callback.destroygroup",
                    "{\"result\": true}");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			broadcastToEventHandler(
                    "com.talvevik.spartanrace.callback.destroygroup",
                    "{\"result\": false, \"error\" : \"" + e.toString() + "\" }");
		}
	}

	/**
	 * Asks Config.HOST_GROUP for the public group list with an empty spartan#items query. The
	 * provider's callback converts the items into the "tribes" JSON and broadcasts it on
	 * callback.grouplist.
	 */
	private void getListGroupPublic() {
		SpartanTribe spartanTribe = new SpartanTribe();
		spartanTribe.setTo(Config.HOST_GROUP);
		spartanTribe.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		spartanTribe.setType(IQ.Type.get);
		spartanTribe.setStanzaId("" + System.currentTimeMillis());
		try {
			GetTribeListProvider getTribeListProvider = new GetTribeListProvider();
            getTribeListProvider.loadTribeCallback = new LoadTribeCallback() {
                @Override
				public void loaded(TribeListIQ listIQ) {

                    if (listIQ != null) {
                        ArrayList<TribeItem> tribeItems = listIQ.tribeItems;

                        if (tribeItems != null) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();

                            try {
                                jsonObject.put("result", true);
                                jsonObject.put("tribes", jsonArray);

                                for (int i = 0; i < tribeItems.size(); i++) {
                                    TribeItem tribeItem = tribeItems.get(i);

                                    JSONObject item = new JSONObject();

                                    if (tribeItem.maps != null) {
                                        Iterator<String> keys = tribeItem.maps.keySet().iterator();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            item.put(key, tribeItem.maps.get(key));
                                        }
                                    }
                                    jsonArray.put(item);
                                }

                                String data = jsonObject.toString();

                                broadcastToEventHandler("com.talvevik.spartanrace.callback.grouplist", data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

			// This replaces, process-wide, the provider for query/spartan#items installed by an
			// earlier call.
			ProviderManager.addIQProvider("query",
                    "http://jabber.org/protocol/spartan#items",
                    getTribeListProvider);
			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			mConnection.registerIQRequestHandler(new TribeListHandler());

			mConnection.sendStanzaWithResponseCallback(spartanTribe,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {


						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {


						}
					}, 5 * 60 * 1000);

		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like getListGroupPublic, but sends the keyword in a spartan#search query and broadcasts
	 * results on callback.grouplistfromsearch. A provider is registered for the search namespace
	 * so that replies in it are parsed.
	 */
	private void searchGroup(String keyword) {
		SearchSpartanTribe spartanTribe = new SearchSpartanTribe(keyword);
		spartanTribe.setTo(Config.HOST_GROUP);
		spartanTribe.setFrom(mUsername + "@" + Config.HOST + "/telnet");
		spartanTribe.setType(IQ.Type.get);
		spartanTribe.setStanzaId("" + System.currentTimeMillis());

		try {
			GetTribeListProvider getTribeListProvider = new GetTribeListProvider();

            getTribeListProvider.loadTribeCallback = new LoadTribeCallback() {
                @Override
				public void loaded(TribeListIQ listIQ) {

                    if (listIQ != null) {
                        ArrayList<TribeItem> tribeItems = listIQ.tribeItems;

                        if (tribeItems != null) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();

                            try {
                                jsonObject.put("result", true);
                                jsonObject.put("tribes", jsonArray);

                                for (int i = 0; i < tribeItems.size(); i++) {
                                    TribeItem tribeItem = tribeItems.get(i);

                                    JSONObject item = new JSONObject();

                                    if (tribeItem.maps != null) {
                                        Iterator<String> keys = tribeItem.maps.keySet().iterator();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            item.put(key, tribeItem.maps.get(key));
                                        }
                                    }
                                    jsonArray.put(item);
                                }

                                String data = jsonObject.toString();

                                broadcastToEventHandler(
                                        "com.talvevik.spartanrace.callback.grouplistfromsearch",
                                        data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

			ProviderManager.addIQProvider("query",
                    "http://jabber.org/protocol/spartan#search",
                    getTribeListProvider);
			mConnection.setPacketReplyTimeout(5 * 60 * 1000);
			mConnection.registerIQRequestHandler(new TribeListHandler());

			mConnection.sendStanzaWithResponseCallback(spartanTribe,
					new AcceptAllFilter(), new StanzaListener() {
						@Override
						public void processPacket(Stanza packet)
								throws SmackException.NotConnectedException {
						}
					}, new ExceptionCallback() {
						@Override
						public void processException(Exception e) {


						}
					}, 5 * 60 * 1000);

		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON object with "result" and "error" keys and broadcasts it on the given action. A
	 * JSONException is only printed, and nothing is sent.
	 */
	private void sendError(String action, String errorString) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", true);
			jsonObject.put("error", errorString);
			broadcastToEventHandler(action, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * MAM query for a one-to-one archive. It is serialized as <query xmlns="urn:xmpp:mam:1">
	 * holding a submitted data form with FORM_TYPE and a "with" field, then a result-set block
	 * with max 30 and a before element.
	 */
	class LoadMessagePersonalIQ extends IQ {
		public static final String ELEMENT = "query";
		public static final String NAMESPACE = "urn:xmpp:mam:1";
		/**
		 * The peer address written into the form's "with" field. This is separate from the
		 * stanza's to attribute, which getHistoryChat sets to the user's own JID.
		 */
		public String to;
		/**
		 * Page anchor. It is empty or null for the newest page, or a message id to page backwards
		 * from.
		 */
		public String messageId;

		public LoadMessagePersonalIQ() {
			super(ELEMENT, NAMESPACE);
		}

		public LoadMessagePersonalIQ(String to, String messageId) {
			super(ELEMENT, NAMESPACE);
			this.to = to;
			this.messageId = messageId;
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
				IQChildElementXmlStringBuilder xml) {

			// IQ has already written the opening <query with its namespace. This call closes that
			// start tag, so every child element must come after it.
			xml.rightAngleBracket();
			xml.halfOpenElement("x");
			xml.attribute("xmlns", "jabber:x:data");
			xml.attribute("type", "submit");
			xml.rightAngleBracket();
			xml.halfOpenElement("field");
			xml.attribute("var", "FORM_TYPE");
			xml.attribute("type", "hidden");
			xml.rightAngleBracket();
			xml.openElement("value");
			xml.append(NAMESPACE);
			xml.closeElement("value");
			xml.closeElement("field");
			xml.halfOpenElement("field");
			xml.attribute("var", "with");
			xml.rightAngleBracket();
			xml.openElement("value");
			xml.append(to);
			xml.closeElement("value");
			xml.closeElement("field");
			xml.closeElement("x");

			xml.halfOpenElement("set");
			xml.attribute("xmlns", "http://jabber.org/protocol/rsm");
			xml.rightAngleBracket();
			xml.openElement("max");
			xml.append("30");
			xml.closeElement("max");

			xml.openElement("before");
			// With no id the element is written empty, as <before></before>, which asks for the
			// last page. With id X the server returns the 30 messages that precede X.
			if (!TextUtils.isEmpty(messageId))
				xml.append(messageId);
			xml.closeElement("before");

			xml.closeElement("set");

			return xml;
		}
	}

	/**
	 * MAM query sent straight to a room JID, so no "with" form is needed. It holds only a
	 * result-set block with max 30 and a before or after anchor.
	 */
	class LoadMessageGroup extends IQ {
		public static final String ELEMENT = "query";
		public static final String NAMESPACE = "urn:xmpp:mam:1";
		public String to;
		public String messageId;
		/**
		 * When true, older messages are loaded with a before element; when false, newer ones with
		 * an after element.
		 */
		public boolean isLoadBefore;

		public LoadMessageGroup() {
			super(ELEMENT, NAMESPACE);
		}

		public LoadMessageGroup(String messageId, boolean isLoadBefore) {
			super(ELEMENT, NAMESPACE);
			this.messageId = messageId;
			this.isLoadBefore = isLoadBefore;
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
				IQChildElementXmlStringBuilder xml) {

			xml.rightAngleBracket();
			xml.halfOpenElement("set");
			xml.attribute("xmlns", "http://jabber.org/protocol/rsm");
			xml.rightAngleBracket();
			xml.openElement("max");
			xml.append("30");
			xml.closeElement("max");

			// For example, isLoadBefore false and messageId "m5" produce <set
			// ...><max>30</max><after>m5</after></set>.
			final String tag;
			if (isLoadBefore) {
				tag = "before";
			} else {
				tag = "after";
			}

			if (!TextUtils.isEmpty(messageId)) {

				xml.openElement(tag);
				xml.append(messageId);
				xml.closeElement(tag);
			} else {
				xml.openElement(tag);
				xml.closeElement(tag);
			}

			xml.closeElement("set");

			return xml;
		}
	}

    /**
     * Query for the recent-thread list in the spartan#thread namespace, asking for at most 500
     * entries.
     */
    class RecentThread extends IQ {
        public static final String ELEMENT = "query";
        public static final String NAMESPACE = "http://jabber.org/protocol/spartan#thread";
        /**
         * Paging anchor. An <after> element is written only when this value is non-empty.
         */
        String after;

        public RecentThread() {
            super(ELEMENT, NAMESPACE);
        }

        public RecentThread(String after) {
            super(ELEMENT, NAMESPACE);
            this.after = after;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
                IQChildElementXmlStringBuilder xml) {

            xml.optAttribute("node", "");
            xml.rightAngleBracket();
            xml.openElement("max");
            xml.append("500");
            xml.closeElement("max");
            if (!TextUtils.isEmpty(after)) {
                xml.openElement("after");
                xml.append(after);
                xml.closeElement("after");
            }

            return xml;
        }
    }

	/**
	 * Search query in the spartan#search namespace whose only child is <search> with the keyword
	 * as its text.
	 */
	class SearchSpartanTribe extends IQ {
		public static final String ELEMENT = "query";
		public static final String NAMESPACE = "http://jabber.org/protocol/spartan#search";
		public String keyword;

		public SearchSpartanTribe(String keyword) {
			super(ELEMENT, NAMESPACE);
			this.keyword = keyword;
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
				IQChildElementXmlStringBuilder xml) {

			xml.rightAngleBracket();
			xml.element("search", keyword);
			return xml;
		}
	}

    /**
     * Empty spartan#items query used to request the public group list.
     */
    class SpartanTribe extends IQ {
        public static final String ELEMENT = "query";
        public static final String NAMESPACE = "http://jabber.org/protocol/spartan#items";
        public SpartanTribe() {
            super(ELEMENT, NAMESPACE);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
                IQChildElementXmlStringBuilder xml) {

            xml.optAttribute("node", "");
            xml.rightAngleBracket();
            return xml;
        }
    }

    /**
     * Implemented by historyCallback. The instance is assigned to the history providers'
     * loadHistoryCallback field before they are registered.
     */
    public interface LoadHistoryCallback {
        public void loaded(LoadOldMessageListIQ listIQ);
    }

    /**
     * Implemented by anonymous classes in getListGroupPublic and searchGroup and assigned to
     * GetTribeListProvider.loadTribeCallback.
     */
    public interface LoadTribeCallback {
        public void loaded(TribeListIQ listIQ);
    }

    /**
     * Implemented by anonymous classes in both getRecentThread overloads and assigned to
     * GetRecentThreadListProvider.loadRecentCallback.
     */
    public interface LoadRecentCallback {
        public void loaded(RecentThreadListIQ listIQ);
    }


    /**
     * Generic IQ request handler whose element, namespace, type and mode come from the
     * constructor. It returns null, so Smack answers nothing to matching requests.
     */
    public class CustomIQRequestHandler extends AbstractIqRequestHandler {

        public CustomIQRequestHandler(String element, String namespace,
                                         IQ.Type type, Mode mode) {
            super(element, namespace, type, mode);
        }

        @Override
        public IQ handleIQRequest(IQ iqRequest) {
            return null;
        }

    }

    /**
     * Registered by the history methods for incoming IQ set requests on query/urn:xmpp:mam:1.
     * Async mode lets Smack run it without holding up the handling of other requests. The null
     * return means no reply is sent.
     */
    public class LoadOldMessageHandler implements IQRequestHandler {
        @Override
        public IQ handleIQRequest(IQ iqRequest) {
            return null;
        }

        @Override
        public Mode getMode() {
            return Mode.async;
        }

        @Override
        public IQ.Type getType() {
            return IQ.Type.set;
        }

        @Override
        public String getElement() {
            return "query";
        }

        @Override
        public String getNamespace() {
            return "urn:xmpp:mam:1";
        }
    }

    /**
     * Registered by getRecentThread for incoming IQ get requests on query/spartan#thread. It
     * answers nothing, because handleIQRequest returns null.
     */
    public class RecentListHandler implements IQRequestHandler {
        @Override
        public IQ handleIQRequest(IQ iqRequest) {
            return null;
        }

        @Override
        public Mode getMode() {
            return Mode.async;
        }

        @Override
        public IQ.Type getType() {
            return IQ.Type.get;
        }

        @Override
        public String getElement() {
            return "query";
        }

        @Override
        public String getNamespace() {
            return "http://jabber.org/protocol/spartan#thread";
        }
    }

    /**
     * Registered by getListGroupPublic and searchGroup for incoming IQ get requests on
     * query/spartan#items. It answers nothing.
     */
    public class TribeListHandler implements IQRequestHandler {
        @Override
        public IQ handleIQRequest(IQ iqRequest) {
            return null;
        }

        @Override
        public Mode getMode() {
            return Mode.async;
        }

        @Override
        public IQ.Type getType() {
            return IQ.Type.get;
        }

        @Override
        public String getElement() {
            return "query";
        }

        @Override
        public String getNamespace() {
            return "http://jabber.org/protocol/spartan#items";
        }
    }

    /**
     * Used as the reply filter for sendStanzaWithResponseCallback. Since it accepts every stanza,
     * the response listener fires for the first stanza received after sending, whether or not it
     * answers that request.
     */
    public class AcceptAllFilter implements StanzaFilter {

        @Override
        public boolean accept(Stanza packet) {

            // always pass so the response is handled by the stanza listener
            return true;
        }
    }

    /**
     * Rejects every stanza, so a listener using it would receive nothing.
     */
    public class PacketTypeFilter implements StanzaFilter {
        @Override
        public boolean accept(Stanza stanza) {
            return false;
        }
    }

	/**
	 * Smack calls the processPacket(Stanza) overload, whose body is empty. The Packet overload,
	 * which prints the stanza's XML, runs only when called directly with a Packet-typed argument.
	 */
	public class MyPacketListener implements PacketListener {
		@Override
		public void processPacket(Stanza packet)
				throws SmackException.NotConnectedException {
		}

		public void processPacket(Packet packet) {
			System.out.println("Recv : " + packet.toXML());
		}
	}





    /**
     * Read-only holder for the sender and timestamp of a delay element in the urn:xmpp:delay
     * namespace. toXML returns an empty string, so attaching it to an outgoing stanza adds nothing
     * to the XML.
     */
    public class DeliveryDelayReceipt implements PacketExtension {


        public static final String ELEMENT = "delay";
        public static final String NAMESPACE = "urn:xmpp:delay";

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "";
        }

        public String from = "";
        public String stamp = "";

        public DeliveryDelayReceipt(String from, String stamp) {
            this.from = from;
            this.stamp = stamp;
        }

        /**
         * Returns the sender address, not a message id.
         */
        public String getId() {

            return from;
        }

        public String getTimeStamp() {

            return stamp;
        }
    }

    /**
     * Parsed form of a MAM <result> element, filled by DeliveryReceiptProvider. id is the result's
     * id attribute; the other fields come from the forwarded message inside it. toXML returns an
     * empty string, so the class is used only for reading incoming messages, as chatCreated does.
     */
    public class DeliveryResultReceipt implements PacketExtension {

        public static final String ELEMENT = "result";
        public static final String NAMESPACE = "urn:xmpp:mam:1";

        public String id;
        public String from = "";
        public String to = "";
        public String body = "";
        public String threadId = "";
        public String stanzaId = "";
        /**
         * Stays null only if set by hand. The provider sets chat unless the forwarded message
         * supplies a type.
         */
        public Message.Type type;


        public DeliveryResultReceipt(String id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "";
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Extension named message in the jabber:client namespace. For id "abc", toXML gives <message
     * xmlns='jabber:client' id='abc'/>. DeliveryClientProvider builds it from the element's "from"
     * attribute, so id holds that address.
     */
    public class DeliveryClientReceipt implements PacketExtension {

        public static final String ELEMENT = "message";
        public static final String NAMESPACE = "jabber:client";

        private String id;

        public DeliveryClientReceipt(String id) {
            this.id = id;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "<" + ELEMENT + " " + "xmlns" + "=" + "'"
                    + NAMESPACE + "'" + " " + "id" + "=" + "'" + id + "'" + "/>";
        }

        public String getId() {

            return id;
        }
    }

    /**
     * Same shape and XML output as DeliveryClientReceipt, as a separate type with its own
     * provider, DeliveryClientMessageReceiptProvider.
     */
    public class DeliveryClientMessageReceipt implements PacketExtension {

        public static final String ELEMENT = "message";
        public static final String NAMESPACE = "jabber:client";

        private String id;

        public DeliveryClientMessageReceipt(String id) {
            this.id = id;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "<" + ELEMENT + " " + "xmlns" + "=" + "'"
                    + NAMESPACE + "'" + " " + "id" + "=" + "'" + id + "'" + "/>";
        }

        public String getId() {

            return id;
        }
    }

    /**
     * Another message/jabber:client extension with the same XML output, produced by
     * DeliveryClientForwardReceiptProvider from the "from" attribute.
     */
    public class DeliveryClientForwardReceipt implements PacketExtension {

        public static final String ELEMENT = "message";
        public static final String NAMESPACE = "jabber:client";

        private String id;

        public DeliveryClientForwardReceipt(String id) {
            this.id = id;
        }


        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "<" + ELEMENT + " " + "xmlns" + "=" + "'"
                    + NAMESPACE + "'" + " " + "id" + "=" + "'" + id + "'" + "/>";
        }

        public String getId() {

            return id;
        }
    }

    /**
     * Differs from the jabber:client variants only in its namespace, urn:xmpp:forward:0, which
     * appears in toXML: for id "abc" it writes <message xmlns='urn:xmpp:forward:0' id='abc'/>.
     */
    public class DeliveryClientForward0Receipt implements PacketExtension {

        public static final String ELEMENT = "message";
        public static final String NAMESPACE = "urn:xmpp:forward:0";

        private String id;

        public DeliveryClientForward0Receipt(String id) {
            this.id = id;
        }


        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {

            return "<" + ELEMENT + " " + "xmlns" + "=" + "'"
                    + NAMESPACE + "'" + " " + "id" + "=" + "'" + id + "'" + "/>";
        }

        public String getId() {

            return id;
        }
    }

    /**
     * Chat message listener that logs pubsub event messages. The context passed to the constructor
     * is not stored.
     */
    private class MMessageListener implements ChatMessageListener {

		public MMessageListener(Context context) {
		}

		@Override
		public void processMessage(Chat chat, Message message) {

			Log.i(TAG, "Xmpp message received:" + message);

			// getExtension(element, namespace) returns null when the message has no pubsub event,
			// in which case only the first log line is written.
			EventElement extension = (EventElement) message.getExtension(
                    "event", "http://jabber.org/protocol/pubsub#event");

			if (extension != null) {
				Log.i(TAG, "EventElement:" + extension.getEvent());


				List<ExtensionElement> itemExtensions = extension.getExtensions();
				for (int i = 0; i < itemExtensions.size(); i++) {
					// Casts each child extension of the event to ItemsExtension. The log line
					// prints the list's class rather than the item.
					ItemsExtension itemExtension = (ItemsExtension) itemExtensions.get(i);
					Log.i(TAG, "ItemExtension:" + String.valueOf(itemExtensions.getClass()));
				}
			}
		}
	}

	/**
	 * Builds a DeliveryResultReceipt from a <result xmlns="urn:xmpp:mam:1" id="..."> element. For
	 * example, a result with id "r1" wrapping a forwarded chat message from a@h to b@h with body
	 * "hi" gives id r1, from a@h, to b@h, body hi, type chat.
	 */
	public class DeliveryReceiptProvider extends
			EmbeddedExtensionProvider<DeliveryResultReceipt> {

		@Override
		protected DeliveryResultReceipt createReturnExtension(
                String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {

			String from = "";
			String to = "";
			String body = "";
			String threadId = "";
			String stanzaId = "";


			Message.Type type = Message.Type.chat;

			// Only the first child is inspected, and only if it was parsed into a Forwarded.
			// Otherwise the receipt keeps empty strings and type chat, with only the id attribute
			// filled.
			if (content != null && !content.isEmpty()) {
				ExtensionElement element = content.get(0);
				if (element instanceof Forwarded) {
					Forwarded forwarded = (Forwarded) element;

					Stanza stanza = forwarded.getForwardedPacket();
					if (stanza != null) {
						from = stanza.getFrom();
						to = stanza.getTo();
						// The forwarded stanza is cast to Message to read its body, type and
						// thread.
						body = ((Message) stanza).getBody();
						type = ((Message) stanza).getType();
						threadId = ((Message) stanza).getThread();
						stanzaId = stanza.getStanzaId();
					}
				}
			}

			DeliveryResultReceipt receipt = new DeliveryResultReceipt(
                    attributeMap.get("id"), from, to);
			receipt.body = body;
			receipt.type = type;
			receipt.threadId = threadId;
			receipt.stanzaId = stanzaId;

			return receipt;
		}

	}

	/**
	 * Builds a DeliveryClientReceipt whose id is the element's "from" attribute, or null if that
	 * attribute is absent. Child content is ignored.
	 */
	public class DeliveryClientProvider extends EmbeddedExtensionProvider<DeliveryClientReceipt> {

		@Override
		protected DeliveryClientReceipt createReturnExtension(
                String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {

			return new DeliveryClientReceipt(
                    attributeMap.get("from"));
		}

	}

	/**
	 * Same as DeliveryClientProvider, but produces DeliveryClientMessageReceipt.
	 */
	public class DeliveryClientMessageReceiptProvider extends
			EmbeddedExtensionProvider<DeliveryClientMessageReceipt> {

		@Override
		protected DeliveryClientMessageReceipt createReturnExtension(
                String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {

			return new DeliveryClientMessageReceipt(
                    attributeMap.get("from"));
		}

	}

	/**
	 * Produces DeliveryClientForward0Receipt from the element's "from" attribute. Child content is
	 * ignored.
	 */
	public class DeliveryClientForward0ReceiptProvider extends
			EmbeddedExtensionProvider<DeliveryClientForward0Receipt> {

		@Override
		protected DeliveryClientForward0Receipt createReturnExtension(
                String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {

			return new DeliveryClientForward0Receipt(
                    attributeMap.get("from"));
		}

	}

	/**
	 * Produces DeliveryClientForwardReceipt from the element's "from" attribute. Child content is
	 * ignored.
	 */
	public class DeliveryClientForwardReceiptProvider extends
			EmbeddedExtensionProvider<DeliveryClientForwardReceipt> {

		@Override
		protected DeliveryClientForwardReceipt createReturnExtension(
                String currentElement, String currentNamespace,
                Map<String, String> attributeMap,
                List<? extends ExtensionElement> content) {

			return new DeliveryClientForwardReceipt(
                    attributeMap.get("from"));
		}

	}

	/**
	 * Values stored in SmackService.sConnectionState. The connection callbacks in this class set
	 * CONNECTED, RECONNECTING and DISCONNECTED.
	 */
	public enum ConnectionState {
		CONNECTED,
		CONNECTING,
		RECONNECTING,
		DISCONNECTED
	}

	/**
	 * Closes the connection if present, drops the reference so isConnected() returns false, and
	 * unregisters the command receiver. Calling it twice is harmless: the second call finds both
	 * fields null.
	 */
	public void disconnect() {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "Disconnect");
		if (mConnection != null) {
			// Smack fires connectionClosed() during this call. That method broadcasts the
			// disconnect action, which this class's command receiver also listens for.
			mConnection.disconnect();
		}
		mConnection = null;
		if (mReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered. That exception is ignored, and the field is cleared either way.
				mApplicationContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {

			}
			mReceiver = null;
		}
	}

	/**
	 * Creates and registers the receiver that turns app broadcasts into XMPP operations. Commands
	 * read their data from the extras "b_body" (plain text or JSON), "b_data", "mapping_id" and
	 * "b_to", and they answer through the callback.* broadcasts.
	 */
	private void addListenerCommandMessageReceiver() {
		Log.d("SmackConnection", "addListenerCommandMessageReceiver");

        mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The action names in the case labels must also be added to the IntentFilter
				// below, or the receiver never gets them.
				String action = intent.getAction();

				Log.d("SmackConnection", "onReceive action = " + action);

				switch (action) {
					case "com.talvevik.spartanrace.sendmessage":
                        try {


                            if (Config.ENABLE_LOG) {
                                Log.d("CoreChat",
                                        "Mapping ID: "
                                                + intent.getStringExtra("mapping_id"));

                                Log.d("CoreChat",
                                        "BUNDLE_MESSAGE_BODY: "
                                                + intent.getStringExtra("b_body"));

                                Log.d("CoreChat",
                                        "BUNDLE_TO: " + intent.getStringExtra("b_to"));
                            }

                            // mapping_id is passed back unchanged in the sent-message broadcast.
                            // b_to must contain '@' because sendMessage splits on it.
                            sendMessage(intent.getStringExtra("mapping_id"),
                                    intent.getStringExtra("b_body"),
                                    intent.getStringExtra("b_to"));
                        } catch (XMPPException | SmackException.NotConnectedException e) {
                            e.printStackTrace();
				}

				break;

			// Fetches and removes server-stored offline messages.
			case "com.talvevik.spartanrace.getoffline":
                    getOfflineMessage();
                    break;
			case "com.talvevik.spartanrace.creategroup":

                    // Expects JSON with groupName, nickName, desc and extra_data. A missing key
                    // throws JSONException, caught below.
                    String groupData = intent.getStringExtra("b_body");

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(groupData);

                        MultiUserChat multiUserChat = createGroup(
                                jsonObject.getString("groupName"),
                                jsonObject.getString("nickName"),
                                jsonObject.getString("desc"));

                        if (multiUserChat != null) {
                            broadcastToEventHandler(
                                    "com.talvevik.spartanrace.callback.creategroup",
                                    "{\"result\": true}");

                            // extra_data is read only after the success broadcast. If the key is
                            // missing, the JSONException skips the invites, but the app has
                            // already been told the group was created.
                            String extra = jsonObject.getString("extra_data");
                            if(!TextUtils.isEmpty(extra)) {
                                // Semicolon-separated invitees. For example, "a@h;b@h" sends two
                                // invitations, each with the message "Hello". A failed invite is
                                // printed and the loop continues.
                                final String[] rs = extra.split(";");
                                for (String r : rs) {
                                    try {
                                        multiUserChat.invite(r,
                                                "Hello");
                                    } catch (SmackException.NotConnectedException e) {
                                        e.printStackTrace();

                                    }

                                }
                            }
                        } else {
                            broadcastToEventHandler(
									"com.talvevik.spartanrace.callback.creategroup",
									"{\"result\": false}");
						}
					} catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "com.talvevik.spartanrace.joingroup":

				// Expects JSON with groupName (a full room JID), jId (the nickname), bookmark and
				// autojoin. getBoolean accepts true/false or the strings "true"/"false".
				String joinGroupData = intent.getStringExtra("b_body");

				try {
					jsonObject = new JSONObject(joinGroupData);
					try {
                            joinGroup(jsonObject.getString("groupName"),
                                    jsonObject.getString("jId"),
                                    jsonObject.getBoolean("bookmark"),
									jsonObject.getBoolean("autojoin"));
                        } catch (XMPPException | SmackException.NotConnectedException e) {
                            e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case "com.talvevik.spartanrace.gethistorypersonal":

				String userJid = intent.getStringExtra("b_body");
				// An empty message id requests the newest page of the personal archive.
				getHistoryChat(userJid, "");

				break;
			case "com.talvevik.spartanrace.gethistorypersonalbefore":

                    // b_body holds the peer's local part, and b_data holds the message id to page
                    // backwards from.
                    userJid = intent.getStringExtra("b_body");
                    final String messageId = intent.getStringExtra("b_data");
                    getHistoryChat(userJid, messageId);

                    break;

			case "com.talvevik.spartanrace.gethistory":

				String to = intent.getStringExtra("b_body");

				// Newest page of the room named in b_body.
				getGroupHistoryChat(to);

				break;
			case "com.talvevik.spartanrace.gethistorybeforeid":
			case "com.talvevik.spartanrace.gethistoryfromafter":

				to = intent.getStringExtra("b_body");
				final String fromMessageId = intent.getStringExtra("b_data");
                    // The two actions share this branch. gethistorybeforeid pages backwards from
                    // b_data; gethistoryfromafter pages forwards.
                    final boolean isLoadBefore = "com.talvevik.spartanrace.gethistorybeforeid".equals(action);
				getGroupHistoryChat(to, fromMessageId, isLoadBefore);

				break;
			case "com.talvevik.spartanrace.leavegroup":
                    // These commands take plain extras instead of JSON: the room JID, a jid value
                    // and isStay. isStay defaults to true when the extra is missing.
                    String leaveGroupName = intent
					.getStringExtra("com.talvevik.com.groupmessage.jid");
                    String jId = intent.getStringExtra("com.talvevik.com.message._jid");
				boolean isStay = intent.getBooleanExtra("isStay", true);
				leaveGroup(leaveGroupName, jId, isStay);
                    break;
			case "com.talvevik.spartanrace.deletegroup":
                    // The jid extra is read and passed on, but destroyGroup does not use it in the
                    // request.
                    String destroyGroupName = intent
					.getStringExtra("com.talvevik.com.groupmessage.jid");
				String jIdDestroy = intent
					.getStringExtra("com.talvevik.com.message._jid");
				destroyGroup(destroyGroupName, jIdDestroy);
                    break;
			case "com.talvevik.spartanrace.searchGroup":

				try {
					String searchData = intent.getStringExtra("b_body");

					jsonObject = new JSONObject(searchData);

					try {
						// The "groupName" value of the JSON is used as the search keyword.
						String keyword = jsonObject.getString("groupName");

						searchGroup(keyword);
                            } catch (Exception e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
                case "com.talvevik.spartanrace.grouplist":
                    getListGroupPublic();
                    break;
                case "com.talvevik.spartanrace.recentThreadMore":
                    // b_body holds the thread id after which the next page of recent threads
                    // starts.
                    String threadId = intent.getStringExtra("b_body");
                    getRecentThread(threadId);
                    break;
                case "com.talvevik.spartanrace.recentThread":
                    getRecentThread();
                    break;

                case "com.talvevik.spartanrace.disconnect":
                    // Also reached when this class's own connectionClosed() or
                    // reconnectionFailed() broadcasts this action while the receiver is
                    // registered.
                    disconnect();
                    break;
                case "com.talvevik.spartanrace.invite":

				try {
					String inviteData = intent.getStringExtra("b_body");

					jsonObject = new JSONObject(inviteData);

					try {
						// Expects JSON with keys jid, groupJid and messsage, spelled exactly as in
						// these getString calls.
						String jidInviter = jsonObject
							.getString("jid");
                            String groupJid = jsonObject.getString("groupJid");
                            String messsage = jsonObject.getString("messsage");
						sendInvite(jidInviter, groupJid, messsage);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
            case "com.talvevik.spartanrace.senddecided":

				try {
					String rejectData = intent.getStringExtra("b_body");

					jsonObject = new JSONObject(rejectData);
					try {
                            // Expects JSON with keys groupJid, inviter and reseaon, spelled
                            // exactly as in these getString calls.
                            String groupJid = jsonObject
							.getString("groupJid");
                            String inviter = jsonObject.getString("inviter");
                            String reseaon = jsonObject.getString("reseaon");
                            sendDecicedInvation(groupJid, inviter, reseaon);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

                    break;
                // This action is accepted by the filter but has no handling.
                case "com.talvevik.spartanrace.getinvation":
				default:
					break;
				}
			}
		};
        // Lists every action handled in the switch above. A new command needs both a case and an
        // entry here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvevik.spartanrace.sendmessage");
        filter.addAction("com.talvevik.spartanrace.getoffline");
        filter.addAction("com.talvevik.spartanrace.creategroup");
        filter.addAction("com.talvevik.spartanrace.joingroup");
        filter.addAction("com.talvevik.spartanrace.leavegroup");
        filter.addAction("com.talvevik.spartanrace.deletegroup");
        filter.addAction("com.talvevik.spartanrace.grouplist");
        filter.addAction("com.talvevik.spartanrace.searchGroup");
        filter.addAction("com.talvevik.spartanrace.disconnect");
        filter.addAction("com.talvevik.spartanrace.recentThread");
        filter.addAction("com.talvevik.spartanrace.recentThreadMore");
        filter.addAction("com.talvevik.spartanrace.gethistory");
        filter.addAction("com.talvevik.spartanrace.gethistorypersonal");
        filter.addAction("com.talvevik.spartanrace.gethistorypersonalbefore");
        filter.addAction("com.talvevik.spartanrace.gethistoryfromafter");
        filter.addAction("com.talvevik.spartanrace.gethistorybeforeid");
        filter.addAction("com.talvevik.spartanrace.invite");
        filter.addAction("com.talvevik.spartanrace.getinvation");
        filter.addAction("com.talvevik.spartanrace.senddecided");

        Log.d("SmackConnection",  "----------registerReceiver----------------");

        // No Handler is passed, so onReceive and the XMPP calls it makes run on the app's main
        // thread.
        mApplicationContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Fetches offline messages stored on the server, groups them by bare sender JID, then deletes
	 * them from the server. For example, senders "a@h/phone" and "a@h/web" both go into the list
	 * under "a@h". The grouped map is not sent anywhere by this method.
	 */
	private void getOfflineMessage() {
		OfflineMessageManager offlineManager = new OfflineMessageManager(
            mConnection);
        try {

            List<Message> messages = offlineManager
                .getMessages();

            Map<String, ArrayList<Message>> offlineMsgs = new HashMap<String, ArrayList<Message>>();

        for (Message message : messages) {

                // A message without a from address would throw NullPointerException here, and the
                // outer catch would then skip the deletion below.
                String fromUser = message.getFrom().split("/")[0];

            if (offlineMsgs.containsKey(fromUser)) {
                offlineMsgs.get(fromUser).add(message);
            } else {
                    ArrayList<Message> temp = new ArrayList<>();
                temp.add(message);
                offlineMsgs.put(fromUser, temp);
            }
        }

            // Deletion runs only after every message has been read and grouped, so if reading
            // fails the messages stay on the server for a later request.
            offlineManager.deleteMessages();
        } catch (Exception e) {

            e.printStackTrace();
    }
	}

	/**
	 * Broadcasts an event with the given body to this application's package.
	 * 
	 * @param action
     * @param messageBody
	 */
	void broadcastToEventHandler(String action, String messageBody) {

		// Any exception while building or sending the intent is dropped, so a failed broadcast is
		// not reported to the caller.
		try {
			Intent intent = new Intent(action);
			// setPackage limits delivery to receivers in this app, including the command receiver
			// registered above.
			intent.setPackage(mApplicationContext.getPackageName());
			intent.putExtra("b_body", messageBody);

			// FLAG_RECEIVER_FOREGROUND exists from API 16 (Jelly Bean). It runs receivers at
			// foreground priority so callbacks are delivered with less delay. The version check
			// keeps older devices from getting the flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
					/* Android 4.1 */) {
				intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
			}

			mApplicationContext.sendBroadcast(intent);
			if (Config.ENABLE_LOG)
				Log.i(TAG, "processMessage() BroadCast send");
		} catch (Exception e) {

		}

	}

	/**
	 * Called after the stream is open but before login, yet it already records CONNECTED.
	 * authenticated() sets the same state after login.
	 */
	@Override
	public void connected(final XMPPConnection connection) {
		SmackService.sConnectionState = ConnectionState.CONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "connected()");
		broadcastToEventHandler("com.talvevik.spartanrace.connected", "");
	}

	@Override
	public void authenticated(final XMPPConnection connection,
                              boolean resumed) {
		SmackService.sConnectionState = ConnectionState.CONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "authenticated()");
		broadcastToEventHandler("com.talvevik.spartanrace.authenticated", "");

		// Automatic reconnection and the alarm-driven server ping are turned on only once a login
		// has succeeded, so a connection that never authenticated is not retried by these
		// managers.
		ReconnectionManager.getInstanceFor(mConnection)
				.enableAutomaticReconnection();
		// ServerPingWithAlarmManager schedules pings with Android's AlarmManager, so the server
		// keeps getting pinged while the device sleeps, alongside the 10-second PingManager
		// interval.
		ServerPingWithAlarmManager.getInstanceFor(connection).setEnabled(true);
	}

	@Override
	public void connectionClosed() {
		SmackService.sConnectionState = ConnectionState.DISCONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "connectionClosed()");
		// Uses the same action the command receiver handles, so a closed connection leads to
		// disconnect() being called, which unregisters that receiver.
		broadcastToEventHandler("com.talvevik.spartanrace.disconnect", "");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		SmackService.sConnectionState = ConnectionState.DISCONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "connectionClosedOnError():" + e.getLocalizedMessage());
		// A separate action from a normal close. It is not in the command filter, so it only
		// informs the app and does not trigger disconnect().
		broadcastToEventHandler(
                "com.talvevik.spartanrace.disconnect_by_error", "");
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The delay in seconds is logged nowhere and is not sent in the broadcast.
		SmackService.sConnectionState = ConnectionState.RECONNECTING;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "reconnectingIn()");
		broadcastToEventHandler("com.talvevik.spartanrace.reconnecting", "");
	}

	@Override
	public void reconnectionSuccessful() {
		SmackService.sConnectionState = ConnectionState.CONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "reconnectionSuccessful()");
		// Reports the same connected action as the first connection, so the app handles both cases
		// alike.
		broadcastToEventHandler("com.talvevik.spartanrace.connected", "");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		SmackService.sConnectionState = ConnectionState.DISCONNECTED;
		if (Config.ENABLE_LOG)
			Log.i(TAG, "reconnectionFailed()");
		// Like connectionClosed(), this broadcasts the disconnect command action, so the receiver
		// then calls disconnect().
		broadcastToEventHandler("com.talvevik.spartanrace.disconnect", "");
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "entriesAdded()");
		// All four roster callbacks forward to rebuildRoster(), whose body is empty.
		rebuildRoster();
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "entriesUpdated()");
		rebuildRoster();
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "entriesDeleted()");
		rebuildRoster();
	}

	@Override
	public void presenceChanged(Presence presence) {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "presenceChanged()");
		rebuildRoster();
	}

	/**
	 * Missed pings are only logged here.
	 */
	@Override
	public void pingFailed() {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "pingFailed()");
	}

	/**
	 * Called for each new one-to-one Chat, including those created by sendMessageToPeople
	 * (createdLocally true) and by incoming messages. It attaches a listener that forwards
	 * messages by type: groupchat to newgroupmessage, chat to newmessage, and normal to headline.
	 * Other types, such as headline or error, are not forwarded.
	 */
	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "chatCreated");
        chat.addMessageListener(new ChatMessageListener() {
			@Override
			public void processMessage(Chat chat, Message message) {

				if (Config.ENABLE_LOG) {
					Log.i(TAG, "SmackService.getType: " + message.getType());
					Log.i(TAG, "SmackService.getTo: " + message.getTo());
					Log.i(TAG, "SmackService.getFrom: " + message.getFrom());
					Log.i(TAG, "SmackService.getStanzaId: " + message.getStanzaId());
					Log.i(TAG, "SmackService.String: " + message.toString());
				}

				// Reads the first extension in the MAM namespace. The cast works because connect()
				// registered DeliveryReceiptProvider for result/urn:xmpp:mam:1, so such extensions
				// are parsed as DeliveryResultReceipt. The value is null when the message has
				// none.
				DeliveryResultReceipt deliveryReceiptExtension = (DeliveryResultReceipt) message
						.getExtension("urn:xmpp:mam:1");


				if (message.getType().equals(Message.Type.groupchat)) {
					Intent intent = new Intent(
							"com.talvevik.spartanrace.callback.newgroupmessage");
					intent.setPackage(mApplicationContext.getPackageName());
					intent.putExtra("com.talvevik.com.groupmessage.body",
							message.getBody());
					intent.putExtra("com.talvevik.com.groupmessage.jid",
							message.getFrom());
					intent.putExtra("com.talvevik.com.groupmessage.msg",
							message.getStanzaId());
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
							/* Android 4.1 */) {
						intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
					}
					
					mApplicationContext.sendBroadcast(intent);
				} else if (message.getType().equals(Message.Type.chat)) {
					Intent intent = new Intent(
							"com.talvevik.spartanrace.callback.newmessage");
					intent.setPackage(mApplicationContext.getPackageName());
					intent.putExtra("com.talvevik.com.message.body",
							message.getBody());
					intent.putExtra("com.talvevik.com.message.tojid",
							message.getTo());
					intent.putExtra("com.talvevik.com.message.jid",
							message.getFrom());
					intent.putExtra("com.talvevik.com.message.msg",
							message.getStanzaId());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
							/* Android 4.1 */) {
						intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
					}
					
					mApplicationContext.sendBroadcast(intent);
                } else if (message.getType().equals(Message.Type.normal)) {
                    Intent intent = new Intent("com.talvevik.spartanrace.callback.headline");
					intent.setPackage(mApplicationContext.getPackageName());

                    // Normal-type messages carry archived content inside the MAM result, so body,
                    // addresses, thread and id come from the extension. Without one, each value is
                    // the empty string.
                    String messageBody = deliveryReceiptExtension != null ? deliveryReceiptExtension.body : "";
                    String fromJid = deliveryReceiptExtension != null ? deliveryReceiptExtension.from : "";
                    String toJid = deliveryReceiptExtension != null ? deliveryReceiptExtension.to : "";
                    String threadID = deliveryReceiptExtension != null ? deliveryReceiptExtension.threadId : "";
                    String messageId = deliveryReceiptExtension != null ? deliveryReceiptExtension.id : "";

                    // Nothing is broadcast when the archived body is empty, for example for a
                    // normal message without a MAM result.
                    if(!TextUtils.isEmpty(messageBody)) {
						intent.putExtra("com.talvevik.com.headline.body",
                                messageBody);
						intent.putExtra("com.talvevik.com.headline.tojid",
								toJid);
						intent.putExtra("com.talvevik.com.headline.jid",
                                fromJid);
						intent.putExtra("com.talvevik.com.headline.thread",
                                threadID);
						intent.putExtra("com.talvevik.com.headline.msg",
                                messageId);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
									/* Android 4.1 */) {
							intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
						}

						mApplicationContext.sendBroadcast(intent);
					}
				}
			}
		});
	}

	/**
	 * Routes a message by the domain of toJid. If the domain, lower-cased and trimmed, equals
	 * Config.HOST_GROUP, it goes to a group; otherwise it goes to a person. For example, "room1@"
	 * plus the group host sends to the room, and any other domain sends directly. toJid must
	 * contain '@', because split("@")[1] is read without a check.
	 */
	private void sendMessage(final String mappingId, String body, String toJid)
                    throws XMPPException, SmackException.NotConnectedException {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "sendMessage");

		String serviceName = toJid.split("@")[1];

		if (Config.HOST_GROUP.toLowerCase().equals(
				serviceName.toLowerCase().trim())) {
			sendMessageToGroup(mappingId, body, toJid);
		} else {
			sendMessageToPeople(mappingId, body, toJid);
		}
	}

	/**
	 * Sends only when this client has joined the room; otherwise it broadcasts an error on the
	 * newgroupmessage action. If the message is sent, commitSentMessage reports the stanza id.
	 */
	private void sendMessageToGroup(final String mappingId, String body,
                                    String toJid) throws XMPPException,
                    SmackException.NotConnectedException {
		if (Config.ENABLE_LOG)
			Log.i(TAG, "sendMessageToGroup");

		MultiUserChatManager manager = MultiUserChatManager
				.getInstanceFor(mConnection);
		MultiUserChat chat = manager.getMultiUserChat(toJid);

		if (chat != null) {
			if (chat.isJoined()) {

				org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                // DeliveryReceiptRequest.addTo adds a receipt request and returns the message's
                // stanza id. Setting that same id explicitly keeps the id reported to the app
                // equal to the one on the wire.
                String messageId = DeliveryReceiptRequest.addTo(message);
                message.setBody(body);
                message.setStanzaId(messageId);
                chat.sendMessage(message);
                commitSentMessage(toJid, mappingId, messageId, body);
			} else {
				broadcastToEventHandler(
                                "com.talvevik.spartanrace.callback.newgroupmessage",
                                "{\"result\": false, \"error\" : \"Join group before send chat\" }");
			}
		}
	}

	/**
	 * Sends a one-to-one message with a receipt request and reports it through commitSentMessage.
	 * NotConnectedException is printed, and no sent broadcast follows.
	 */
	private void sendMessageToPeople(final String mappingId, String body,
                                     String toJid) {
		if (Config.ENABLE_LOG) {
			Log.d("sendMessageToPeople", "Mapping ID: " + mappingId);
			Log.d("sendMessageToPeople", "BUNDLE_MESSAGE_BODY: " + body);
			Log.d("sendMessageToPeople", "BUNDLE_TO: " + toJid);
		}

		// A new Chat is created for each send, so chatCreated runs each time and attaches another
		// message listener to that chat.
		Chat chat = ChatManager.getInstanceFor(mConnection)
				.createChat(toJid);
		try {

			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
			String messageId = DeliveryReceiptRequest.addTo(message);
			message.setBody(body);
			message.setStanzaId(messageId);
			chat.sendMessage(message);
			commitSentMessage(toJid, mappingId, messageId, body);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts a sent confirmation on callback.sentmesage. It carries the caller's mapping_id
	 * together with the server-visible stanza id, body and recipient JID, so the two ids are
	 * linked for the app.
	 */
	void commitSentMessage(final String jid, final String mappingId, final String messageId, final String body) {
		final Intent intent = new Intent("com.talvevik.spartanrace.callback.sentmesage");
		intent.setPackage(mApplicationContext.getPackageName());
		intent.putExtra("mapping_id", mappingId);
		intent.putExtra("com.talvevik.com.message._jid", jid);
		intent.putExtra("com.talvevik.com.message.msg", messageId);
        intent.putExtra("com.talvevik.com.message.body", body);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
		/* Android 4.1 */) {
			intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
		}

		mApplicationContext.sendBroadcast(intent);
		if (Config.ENABLE_LOG)
			Log.i(TAG, "processMessage() BroadCast send");
	}

	/**
	 * MessageListener for group rooms, registered in joinGroup. Room messages go out on the same
	 * newmessage action as one-to-one chat. The sender is the room's occupant address, typically
	 * room@host/nick.
	 */
	@Override
	public void processMessage(Message message) {

		Log.d("MUC", message.toString());

		Intent intent = new Intent("com.talvevik.spartanrace.callback.newmessage");
		intent.setPackage(mApplicationContext.getPackageName());
		String messageBody = message.getBody();
		String fromJid = message.getFrom();
		String toJid = message.getTo();
		intent.putExtra("com.talvevik.com.message.body", messageBody);
		intent.putExtra("com.talvevik.com.message.tojid", toJid);
		intent.putExtra("com.talvevik.com.message.jid", fromJid);
		intent.putExtra("com.talvevik.com.message.msg",message.getStanzaId());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
		/* Android 4.1 */) {
			intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
		}
		
		mApplicationContext.sendBroadcast(intent);
	}

	/**
	 * False after disconnect() or before the first connect(). Otherwise it returns Smack's view of
	 * the socket, which can still be true while login has not happened.
	 */
	public boolean isConnected() {
		if (mConnection == null) {
			return false;
		}
		return mConnection.isConnected();
	}

	private void rebuildRoster() {
	}
}

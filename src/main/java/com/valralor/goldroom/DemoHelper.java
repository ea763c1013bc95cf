/*
 * Singleton that, after init, holds the settings model, the contact table and an in-memory contact
 * map filled lazily from that table. Contacts reach both stores through saveContact, called when
 * the chat SDK reports an added contact and for each name in loadContactsFromServer; logout signs
 * out and empties both. init must run before the other methods, as DemoApplication.onCreate does.
 */
package com.valralor.goldroom;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMContactListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.valralor.goldroom.db.UserDao;

import java.util.Hashtable;
import java.util.Map;

/**
 * 聊天相关的帮助类：设置、联系人列表
 */
public class DemoHelper {
	private static DemoHelper instance;
	private DemoModel demoModel;
	private UserDao userDao;
	private Map<String, EaseUser> contactList;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		demoModel = new DemoModel(context);
		userDao = new UserDao(context);
		// Null makes the next getContactList read the database again.
		contactList = null;
		// 好友添加成功后保存到本地
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(String username) {
				saveContact(username);
			}
		});
	}

	public DemoModel getModel() {
		return demoModel;
	}

	/**
	 * 联系人列表，第一次使用时从数据库读取
	 */
	public synchronized Map<String, EaseUser> getContactList() {
		if (contactList == null) {
			// A Hashtable copy, so later puts from saveContact go into this map and not the one
			// UserDao returned.
			contactList = new Hashtable<>(userDao.getContactList());
		}
		return contactList;
	}

	/**
	 * 登录聊天服务器后，从服务器取联系人存到本地
	 */
	public synchronized void loadContactsFromServer() {
		// Table and map are emptied first so contacts gone from the server do not linger locally.
		userDao.deleteAll();
		contactList = new Hashtable<>();
		for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
			saveContact(username);
		}
	}

	private void saveContact(String username) {
		EaseUser user = new EaseUser(username);
		userDao.saveContact(user);
		// Goes through getContactList so the map is loaded from the database before the new entry
		// is added.
		getContactList().put(username, user);
	}

	/**
	 * 联系人的信息，不是联系人时新建一个
	 */
	public EaseUser getUserInfo(String username) {
		EaseUser user = getContactList().get(username);
		// The fallback is not added to the map, so each call for a non-contact builds a new
		// object.
		return user != null ? user : new EaseUser(username);
	}

	/**
	 * 是否为名片消息
	 */
	public boolean ismingpian(EMMessage message) {
		// Any message whose MY_USERID attribute is non-empty counts; ChatActivity sets it when
		// sending a card.
		return !TextUtils.isEmpty(message.getStringAttribute(Constant.MY_USERID, ""));
	}

	/**
	 * 退出登录
	 */
	public synchronized void logout() {
		EMClient.getInstance().logout();
		userDao.deleteAll();
		contactList = null;
	}
}
